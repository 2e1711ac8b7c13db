/*
 * Reads and deletes DataengineConfiguration rows, whose composite key includes a machine IP; one
 * read keeps only rows whose IP appears as a primaryIp in MonitoringDataengine. Deletes are bulk
 * JPQL statements run after flushing the shared entity manager.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.model.workgroup.DataengineConfiguration;
import com.elverel.model.workgroup.dao.IDataengineConfigurationDao;

import java.util.Date;
import java.util.List;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

/**
 * DataengineConfiguration Data Access Object (DAO).
 */
@Repository
public class DataengineConfigurationDaoJpa extends BaseDaoJpa<DataengineConfiguration>
                                 implements IDataengineConfigurationDao 
{
    protected DataengineConfigurationDaoJpa()
    {
        super(DataengineConfiguration.class);
    }

    /**
     * Get all configurations for primary engines.
     */
    @Override
    public List<DataengineConfiguration> getConfigurationsForPrimary()
    {
        return super.queryForMultipleResults(
                " select dc from DataengineConfiguration dc "
              + " where dc.compositeKey.machineIp in "
              + "  (select md.primaryIp from MonitoringDataengine md)");
    }

    /**
     * Get all configuration.
     */
    @Override
    public List<DataengineConfiguration> getAllConfigurations()
    {
        return super.queryForMultipleResults("select dc from DataengineConfiguration dc");
    }

    /**
     * Get the most recently updated DataengineConfiguration, or null if there is none.
     */
    @Override
    public DataengineConfiguration getLastUpdatedConfiguration()
    {
      // All rows are fetched newest first and only the first is returned; a null or empty list
      // gives null.
      List<DataengineConfiguration> configs = super.queryForMultipleResults(
                                    "select dc from DataengineConfiguration dc "
                                    +"order by dc.updatedAt desc");
        if (configs != null && !configs.isEmpty()) {
            return configs.get(0);
        }

        return null;
    }

    /**
     * Delete all configurations updated before the passed-in date
     */
    @Override
    public int deleteConfigurationsUpdatedBefore(Date date)
    {
        m_entityManager.flush();

        Query query = m_entityManager.createQuery(
                "DELETE FROM DataengineConfiguration dc WHERE dc.updatedAt < :date");
        // The comparison is strict, so a row updated exactly at date is kept; the returned int is
        // the number of rows deleted, as reported by executeUpdate.
        query.setParameter("date", date);

        return query.executeUpdate();
    }

    @Override
    public void deleteAllConfigurations()
    {
        // Flushing first makes pending inserts and updates visible to the bulk delete, which runs
        // in the database and skips the persistence context.
        m_entityManager.flush();

        Query query = m_entityManager.createQuery("DELETE FROM DataengineConfiguration dc");

        query.executeUpdate();
    }
}

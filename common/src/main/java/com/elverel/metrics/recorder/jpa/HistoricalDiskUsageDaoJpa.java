/*
 * Deletes disk usage rows older than a cutoff with one bulk JPQL statement, on top of the generic
 * entity operations inherited from BaseDaoJpa.
 */
package com.elverel.metrics.recorder.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.metrics.recorder.dao.IHistoricalDiskUsageDao;

import java.util.Date;

import javax.persistence.Query;

import org.springframework.stereotype.Repository;

@Repository
public class HistoricalDiskUsageDaoJpa extends BaseDaoJpa<HistoricalDiskUsage> implements IHistoricalDiskUsageDao {

    public HistoricalDiskUsageDaoJpa() {
        super(HistoricalDiskUsage.class);
    }

    @Override
    public int deleteRecordsCreatedBefore(Date date) {
        // Bulk deletes bypass the persistence context, so pending inserts are flushed first and
        // the delete can see them.
        m_entityManager.flush();
        Query query = m_entityManager.createQuery("DELETE FROM HistoricalDiskUsage record WHERE record.timestamp < :date");
        query.setParameter("date", date);
        return query.executeUpdate();
    }
}

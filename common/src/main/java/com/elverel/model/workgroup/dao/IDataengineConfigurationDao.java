package com.elverel.model.workgroup.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.model.workgroup.DataengineConfiguration;

import java.util.Date;
import java.util.List;

/**
 * Dao for performing CRUD operations on DataengineConfigurations
 */
public interface IDataengineConfigurationDao extends IBaseDao<DataengineConfiguration> {
    
    /**
     * Gets a list of the Dataengines configurations, ordered by time created, for usage on the primary cluster.
     * @return list of DataengineConfigurations.
     */
    List<DataengineConfiguration> getConfigurationsForPrimary();
    
    /**
     * Gets a list of all of the Dataengines configurations, ordered by time created.
     * @return list of DataengineConfigurations.
     */
    List<DataengineConfiguration> getAllConfigurations();
        
    /**
     * Retrieves the dataengine configuration that has the latest updated_at timestamp
     * @return 
     */
    DataengineConfiguration getLastUpdatedConfiguration();
    
    /**
     * Deletes configurations that have a updated_at timestamp before the given date.
     * @return The number of deleted configurations.
     */
    int deleteConfigurationsUpdatedBefore(Date timestamp);

    /**
     * Deletes all configurations
     */
    void deleteAllConfigurations();    
}

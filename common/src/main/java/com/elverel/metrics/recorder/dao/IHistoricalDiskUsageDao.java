package com.elverel.metrics.recorder.dao;

import com.elverel.core.basedao.IBaseDao;
import com.elverel.metrics.recorder.jpa.HistoricalDiskUsage;

import java.util.Date;

/**
 * Data access layer for disk usage information
 *
 */
public interface IHistoricalDiskUsageDao extends IBaseDao<HistoricalDiskUsage> {

    /**
     * Deletes historical disk usage records created before a given date
     *
     * @param date cutoff date for deletion of records
     * @return number of records deleted
     */
    int deleteRecordsCreatedBefore(Date date);
}

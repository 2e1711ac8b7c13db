/*
 * Turns disk usage measurements into stored rows and removes rows past a configured age. Creation
 * converts enums to integer codes, persists a new entity inside a transaction and returns a
 * snapshot copy; reaping reads the retention in days from configuration and runs a
 * timestamp-cutoff delete.
 */
package com.elverel.metrics.recorder.service;

import com.elverel.core.configuration.IApp;
import com.elverel.cluster.storage.ResourceType;
import com.elverel.cluster.storage.State;
import com.elverel.metrics.recorder.dao.IHistoricalDiskUsageDao;
import com.elverel.metrics.recorder.domain.HistoricalDiskUsageImpl;
import com.elverel.metrics.recorder.domain.IHistoricalDiskUsage;
import com.elverel.metrics.recorder.jpa.HistoricalDiskUsage;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HistoricalDiskUsageService implements IHistoricalDiskUsageService {

    private final IApp m_app;
    private final IHistoricalDiskUsageDao m_dao;
    private final Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    public HistoricalDiskUsageService(IApp app, IHistoricalDiskUsageDao dao) {
        m_app = app;
        m_dao = dao;
    }

    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public IHistoricalDiskUsage createDiskUsageRecord(String workerId, ResourceType resourceType,
            String path, long totalSpaceBytes, long usedSpaceBytes, State state, Date timestamp) {
        HistoricalDiskUsage newRecord = new HistoricalDiskUsage(workerId, resourceType.getValue(), path, totalSpaceBytes, usedSpaceBytes, state.getValue(), timestamp);
        // Persisting assigns the id, and the returned HistoricalDiskUsageImpl copies the values,
        // so callers never hold the managed entity.
        m_dao.persist(newRecord);
        return new HistoricalDiskUsageImpl(newRecord);
    }

    @Override
    public void reapDiskUsageRecords() {
        // Any exception from reading the setting or from deleting is logged and swallowed, so the
        // caller never sees a failed reap.
        try {
            int expirationDays = m_app.getInt("wgserver.audit_history_expiration_days");
            deleteOldEvents(expirationDays);
        } catch(Exception exc) {
            m_logger.error("Error deleting old disk usage records", exc);
        }
    }


    // Transaction handling on this private method relies on AspectJ weaving.
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void deleteOldEvents(int daysOld) {
        // The cutoff is now minus daysOld: with 30, a record stamped 30 days and one second ago is
        // deleted, while one stamped exactly at the cutoff stays because the comparison is strict.
        DateTime dt = new DateTime().minusDays(daysOld);
        int count = m_dao.deleteRecordsCreatedBefore(dt.toDate());
        m_logger.info("Deleted " + count + " old disk usage records");
    }
}

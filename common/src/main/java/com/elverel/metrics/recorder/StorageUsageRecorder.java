/*
 * Adapts disk usage data points to the recorder contract: the registry files it under
 * STORAGE_USAGE, and each added point is unpacked and handed to the disk usage service, which
 * persists it as a new record.
 */
package com.elverel.metrics.recorder;

import com.elverel.metrics.domain.IMetricDataPoint;
import com.elverel.metrics.recorder.domain.IHistoricalDiskUsage;
import com.elverel.metrics.recorder.service.IHistoricalDiskUsageService;
import com.elverel.metrics.service.MetricsType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class StorageUsageRecorder implements IMetricsDataRecorder<IHistoricalDiskUsage> {

    private final IHistoricalDiskUsageService m_historicalDiskUsageService;

    @Autowired
    public StorageUsageRecorder(IHistoricalDiskUsageService historicalDiskUsageService) {
        m_historicalDiskUsageService = historicalDiskUsageService;
    }

    @Override
    public void addDataPoint(MetricsType type, IMetricDataPoint<IHistoricalDiskUsage> dataPoint) {
        // Every field of the usage value, including its own timestamp, is passed on; a null data
        // point fails with NullPointerException here, and a null value fails on the next call.
        IHistoricalDiskUsage usage = dataPoint.getValue();

        m_historicalDiskUsageService.createDiskUsageRecord(usage.getWorker(), usage.getResourceType(), usage.getPath(),
                usage.getTotalSpaceBytes(), usage.getUsedSpaceBytes(), usage.getState(), usage.getTimestamp());
    }

    @Override
    public MetricsType getType() {
        return MetricsType.STORAGE_USAGE;
    }
}

package com.elverel.metrics.recorder;

import com.elverel.metrics.domain.IMetricDataPoint;
import com.elverel.metrics.service.MetricsType;

/**
 * Records metrics about a certain type of system resource
 *
 * @param <T> the underlying data type
 */
public interface IMetricsDataRecorder<T> {

    /**
     * Adds a data point to the underlying metrics source.
     *
     * @param type the {@link MetricsType} to add the data point to
     * @param dataPoint the {@link IMetricDataPoint} to add
     */
    void addDataPoint(MetricsType type, IMetricDataPoint<T> dataPoint);

    /**
     * Returns the type of metrics this recorder accepts data points for
     * @return the {@link MetricsType} handled by this recorder
     */
    MetricsType getType();
}

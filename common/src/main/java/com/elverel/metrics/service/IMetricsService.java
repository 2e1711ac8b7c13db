package com.elverel.metrics.service;

import com.elverel.metrics.domain.IMetricDataPoint;

/**
 * Implementations receive the metrics type alongside the data point, so one recorder can serve
 * several types and still tell them apart.
 */
public interface IMetricsService
{
    /**
     * Adds a metrics data point for the specified metrics type.
     * 
     * @param metricsType
     *            The metrics type.
     * @param dataPoint
     *            The data point.
     * @param <T>
     *            The datatype of the data point.
     */
    <T> void addDataPoint(final MetricsType metricsType, final IMetricDataPoint<T> dataPoint);
}

package com.elverel.metrics.service;

import com.google.common.base.Preconditions;
import com.elverel.metrics.domain.IMetricDataPoint;
import com.elverel.metrics.recorder.IMetricsDataRecorder;
import com.elverel.metrics.recorder.RecorderRegistry;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The metrics service validates data points and hands them to the recorder registered for their metrics type.
 */
@Component("ServerMetricsService")
public class MetricsService implements IMetricsService
{
    private final RecorderRegistry m_recorderRegistry;

    /**
     * The constructor for the metrics service.
     * 
     * @param recorderRegistry
     *            The recorder registry associated with this service
     */
    @Autowired
    public MetricsService(final RecorderRegistry recorderRegistry)
    {
        m_recorderRegistry = recorderRegistry;
    }

    @Override
    public <T> void addDataPoint(final MetricsType metricsType, final IMetricDataPoint<T> dataPoint)
    {
        // All four checks run before the registry lookup, so a rejected data point never reaches a
        // recorder and throws IllegalArgumentException instead.
        Preconditions.checkArgument(metricsType != null, "the metrics type cannot be null");
        Preconditions.checkArgument(dataPoint != null, "the data point cannot be null");
        // The value and timestamp are read through the data point's getters here, so a point that
        // returns null from either is rejected.
        Preconditions.checkArgument(dataPoint.getValue() != null, "the value cannot be null");
        Preconditions.checkArgument(dataPoint.getRecordedAt() != null, "the timestamp cannot be null");

        // The recorder's type parameter is taken from the call site; the registry is trusted to
        // map each metrics type to a recorder accepting that value type.
        final IMetricsDataRecorder<T> recorder = m_recorderRegistry
                .getRecorder(metricsType);

        // The metrics type is passed again because recorders are keyed by it and may record
        // several types.
        recorder.addDataPoint(metricsType, dataPoint);
    }
}

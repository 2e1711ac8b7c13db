/*
 * Pairs a measured value with the Date it was recorded; both sit in final fields set by the
 * constructor and are returned exactly as given.
 */
package com.elverel.metrics.domain;

import java.util.Date;

public class MetricDataPoint<T> implements IMetricDataPoint<T> {

    private final T m_value;
    private final Date m_recordedAt;

    public MetricDataPoint(T value, Date recordedAt) {
        m_value = value;
        m_recordedAt = recordedAt;
    }

    @Override
    public T getValue() {
        return m_value;
    }

    @Override
    public Date getRecordedAt() {
        return m_recordedAt;
    }
}

package com.elverel.metrics.domain;

import java.util.Date;

/**
 * Represents a point of historical data
 *
 * @param <T> the underlying data type
 */
public interface IMetricDataPoint<T> {

    /**
     * Returns the associated value of this data point. This value represents whatever
     * was measured by this data point in time.
     *
     * @return the value of this data point
     */
    T getValue();

    /**
     * Returns the date that this data point was recorded on.
     *
     * @return the date that this data point was recorded on
     */
    Date getRecordedAt();
}

/*
 * Carries the id that saveMetricsData gets back after storing the metrics workbook.
 */
package com.elverel.model.vizql.service.metrics;

public class SaveMetricsDataResponse
{
    /**
     * Copied from the saved MetricsData record's getId().
     */
    public Integer metricsDataId;
}

package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.MetricsData;

/**
 * Saves, fetches and removes MetricsData rows.
 */
public interface IMetricsDataService
{
    MetricsData saveMetricsData(String srcPath, String sessionId);
    void retreiveMetricsData(MetricsData metricsData, String targetPath);
    void destroyMetricsData(MetricsData metricsData);
    /**
     * A row is looked up by both its id and its session id.
     */
    MetricsData findMetricsData(int id, String sessionId);
}

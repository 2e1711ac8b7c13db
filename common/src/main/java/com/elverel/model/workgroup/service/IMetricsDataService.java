package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.MetricsData;

/**
 * Saves, fetches and removes MetricsData rows.
 */
public interface IMetricsDataService
{
    MetricsData saveMetricsData(String class_name, String command_string);
    void retreiveMetricsData(MetricsData callback_data, String log_event);
    void destroyMetricsData(MetricsData old_data);
    /**
     * A row is looked up by both its id and its key.
     */
    MetricsData findMetricsData(int id, String key);
}

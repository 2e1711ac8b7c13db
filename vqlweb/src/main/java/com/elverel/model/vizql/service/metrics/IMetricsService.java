package com.elverel.model.vizql.service.metrics;

import com.elverel.model.vizql.SaveMetricsException;
import com.elverel.model.vizql.service.VizqlParams;

/**
 * Both save paths fail with unchecked exceptions when the session has no metrics info or metrics
 * is disabled.
 */
public interface IMetricsService
{
    /**
     * Retrieves the metrics data collected for a session, writes it into
     * a metrics workbook and then stores that workbook in the workgroup server.
     * 
     * @param vizqlParams
     *        Contains the session id
     * @param wgSessionId
     *        Workgroup session id
     * @return A {@link SaveMetricsDataResponse}
     * @throws SaveMetricsException
     *        if errors were recorded for the session's metrics
     */
    public SaveMetricsDataResponse saveMetricsData(VizqlParams vizqlParams,String wgSessionId) throws SaveMetricsException;
    
    /**
     * Saves the metrics visualization as a twbx
     * @param vizqlParams
     *        Contains the session id
     * @return A {@link DownloadMetricsViewResponse}
     */
    public DownloadMetricsViewResponse downloadMetricsView(VizqlParams vizqlParams);
    
    /**
     * Saves a set of profiling events collected on the client side into a session profile
     * @param vizqlParams Indicates the session to save the profiling events into
     * @param metricsJsonData A JSON list of profile events captured on the client side.
     */
    public void recordMetricsFromJson(VizqlParams vizqlParams, String metricsJsonData);
}

/*
 * Metrics-view load parameters, holding a session id and a metrics data id, with workbook and view
 * left null.
 */
package com.elverel.model.vizql.service.viewer;

public class SetupForMetricsViewParams extends SetupForViewParams {

    public String metricsDataId;

    public SetupForMetricsViewParams(String sessionId, String metricsDataId)
    {
        super(sessionId);
        this.metricsDataId = metricsDataId;
    }
}

package com.elverel.model.vizql.service.viewer.workbookpayload;

/**
 * Payload params for metrics worksheet
 */
public class MetricsPayloadParams extends AbstractFetchPayloadParams {
    /**
     * Parsed as an int when fetching, so a non-numeric value throws NumberFormatException.
     */
    public String metricsDataId;

}

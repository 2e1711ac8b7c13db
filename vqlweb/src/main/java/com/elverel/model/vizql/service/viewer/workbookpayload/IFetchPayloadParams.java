package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.model.workgroup.Session;

/**
 * Generic params marker interface for parameters passed to IWorkbookPayloadService.fetchPayload (to fetch a view)
 */
public interface IFetchPayloadParams {
    /**
     * Implementations must accept the session before fetchPayload, since the metrics service reads
     * it directly.
     */
    void setWgSession(Session session);
}

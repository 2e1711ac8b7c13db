package com.elverel.model.vizql.service.viewer.workbookpayload;

/**
 * Service that provides payload (names and parameters) for rendering a workbook in the viewer
 */
public interface IWorkbookPayloadService<T extends IFetchPayloadParams> {
    /**
     * Callers should expect any checked or runtime exception, including a missing data error.
     */
    FetchViewResponse fetchPayload(T fetchViewParams) throws Exception;
}

/*
 * Parameters for a workbook authoring request, adding a data source repository URL.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

public class WorkbookAuthoringPayloadParams extends AbstractFetchPayloadParams {
    public String dataSourceRepoUrl;
}

/*
 * Carries the identifying fields for fetching an ordinary or authoring workbook view, and turns
 * some of them into a cache key.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.model.workgroup.util.CacheKeyGenerator;

/**
 * Params needed for "normal" view payload generator from authoring/archived workbooks.
 */
public class NormalWorkbookPayloadParams extends AbstractFetchPayloadParams {
    public String workbookName;
    public String sheetId;
    public boolean isAuthoring;
    public boolean isWorkbookOwner;
    public String authoringSheet;
    public Integer viewId;

    public CacheKeyGenerator<Object> getCacheKey() {
        CacheKeyGenerator<Object> cacheKeyGenerator = CacheKeyGenerator.newGenerator();
        // viewId is stored under "sharedGuid" and sheetId under "sheetName"; isWorkbookOwner is
        // left out, so owner and non-owner requests with otherwise equal fields produce the same
        // key.
        cacheKeyGenerator.add("sharedGuid", this.viewId).add("authoring", this.isAuthoring).add("workbookName", this.workbookName).add("sheetName", this.sheetId).add("authoringSheet", this.authoringSheet);
        return cacheKeyGenerator;
    }
}

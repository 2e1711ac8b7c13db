/*
 * Request parameters for a shared-view thumbnail, built from a session id alone; guid and sheetId
 * are set through setters that return this, so the calls chain.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class ThumbnailParams extends VizqlParams {

    public ThumbnailParams(String sessionId) {
        super(sessionId);
    }

    public String guid;
    public String sheetId;

    public ThumbnailParams setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public ThumbnailParams setSheetId(String sheetId) {
        this.sheetId = sheetId;
        return this;
    }
}

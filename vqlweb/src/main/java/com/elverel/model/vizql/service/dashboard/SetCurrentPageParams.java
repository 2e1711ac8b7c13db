/*
 * Request parameters for changing the current page, optionally for a sheet located by a
 * SheetLocator; both int fields are zero unless assigned.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class SetCurrentPageParams extends VizqlParams {

    public SetCurrentPageParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    public SetCurrentPageParams(String sessionId, String layoutId, SheetLocator sheetLoc) {
        super(sessionId, layoutId, sheetLoc);
    }

    public int m_currentPage;
    public int m_source;
}

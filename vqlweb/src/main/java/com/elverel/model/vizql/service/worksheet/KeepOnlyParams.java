/*
 * Keep-only parameters for one sheet in a session; the boolean m_exclude defaults to false.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class KeepOnlyParams extends VizqlParams {

    public boolean m_exclude;

    public KeepOnlyParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

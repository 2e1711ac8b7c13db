/*
 * Crosstab export parameters for one sheet in a session, plus a charset name in m_charset, which
 * is null until set.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class ExportCrossTabParams extends VizqlParams {
    public String m_charset;

    public ExportCrossTabParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

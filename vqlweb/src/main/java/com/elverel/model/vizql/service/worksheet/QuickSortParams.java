/*
 * Quick sort parameters for one sheet; m_ascending is false unless set.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class QuickSortParams extends VizqlParams {
    public boolean m_ascending;

    public QuickSortParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

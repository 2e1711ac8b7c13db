/*
 * Pan parameters for one sheet: four int fields that default to zero, and the string m_r, which is
 * null until set.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class PanParams extends VizqlParams {

    public int m_x;
    public int m_y;
    public int m_dx;
    public int m_dy;
    public String m_r;

    public PanParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

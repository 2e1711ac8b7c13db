/*
 * Parameters for the vud listing of one sheet. fileFormat and separator default to empty strings,
 * while the row limit and the selection point are boxed and null when unset.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class VudParams extends VizqlParams
{
    public String fileFormat = "";
    public String separator = "";       /// (TAB, comma, etc)
    public boolean summary;             /// summary or not
    public String m_csv;
    public Long m_maxrows;
    public String m_showall;
    public Integer selectX;
    public Integer selectY;

    public VudParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

/*
 * Label drill parameters for one sheet: a region rectangle and a direction string, both null until
 * set.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.WorksheetRegionRect;

public class LabelDrillParams extends VizqlParams
{
    public WorksheetRegionRect m_region;
    public String m_direction;

    public LabelDrillParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }

}

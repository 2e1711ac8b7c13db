/*
 * Highlight toggle parameters for one sheet: a region name and a field name, both null until set.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class ToggleHighlightParams extends VizqlParams
{
    public ToggleHighlightParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }

    public String m_region;
    public String m_fieldName;
  
}

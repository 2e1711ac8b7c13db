/*
 * Parameters for asking whether a sheet's view supports the underlying data dialog, with an
 * optional selection point that is null when unset.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class VudStateParams extends VizqlParams
{
    public Integer selectX;
    public Integer selectY;
        
    public VudStateParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

/*
 * Parameters for the layout ensure action: the session, the sheet to ensure, and whether the view
 * is embedded.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class EnsureParams extends VizqlParams
{
    public SheetLocator sheetLocator;
    public boolean embedded;

    public EnsureParams(String vizqlSessionId, SheetLocator locator, boolean isEmbedded)
    {
        super(vizqlSessionId);
        sheetLocator = locator;
        embedded = isEmbedded;
    }
}

/*
 * Selection parameters: every tooltip field plus a modifier string, which is null by default.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.nativeapi.dll.SheetLocator;

public class SelectParams extends FetchTooltipParams
{
    public String modifier = null;

    public SelectParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, sheetLocator);
    }
}

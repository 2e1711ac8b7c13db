/*
 * Session-scoped parameters that also name one sheet by its id string.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

public class SheetParams extends VizqlParams
{
    public String sheetId;

    public SheetParams(String vizqlSessionId, String sheetId)
    {
        super(vizqlSessionId);
        this.sheetId = sheetId;
    }
}

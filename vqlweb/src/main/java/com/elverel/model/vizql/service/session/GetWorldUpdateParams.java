package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

public class GetWorldUpdateParams extends VizqlParams
{
    /**
     * @param vizqlSessionId The vizql session ID
     * @param layoutId      The GUID for the dashboard.
     * @param dashboardLocator The locator for the sheet that we are on
     */
    public GetWorldUpdateParams(String vizqlSessionId, String layoutId, SheetLocator dashboardLocator)
    {
        // Uses the two-argument base constructor to store the layout id; sheetLocator is
        // inherited.
        super(vizqlSessionId, layoutId);
        sheetLocator = dashboardLocator;
    }
}

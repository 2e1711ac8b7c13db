package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

/**
 * Hit-test parameters: x and y locate the point, and w and h stay 0 for a point rather than an
 * area.
 */
public class FetchTooltipParams extends VizqlParams
{
    public String regionName;
    public int x;
    public int y;
    public String fieldName = null;  // if we are fetching dimension tooltip
    public int w = 0;
    public int h = 0;
    
    /** 
    ** Whether to wait for native API work to complete before 
    ** returning the response
    */
    public boolean doWork = true;

    /**
     * Defaults to true, so images are embedded unless the caller turns this off.
     */
    public boolean useInlineImages = true;

    public FetchTooltipParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

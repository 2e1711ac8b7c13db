/*
 * Holds request parameters for zoom calls: the session id and sheet locator go to VizqlParams with
 * null as its second argument, and the public fields carry the zoom details.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.WorksheetRegionRect;

public class ZoomParams extends VizqlParams {
    public boolean in;
    public boolean focus;
    public int paneResolverX;
    public int paneResolverY;
    public String r;
    public WorksheetRegionRect region;

    public ZoomParams(String sessionid, SheetLocator sheet) {
        super(sessionid, null, sheet);
    }
}

/*
 * Parameters used by both the region and the tile image exporters; m_rect is null until the caller
 * sets it.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;
import com.elverel.nativeapi.dll.WorksheetRegionRect;

public class ImageParams extends VizqlParams
{
    // Rectangle of coordinates for region or tile
    public WorksheetRegionRect m_rect;

    public ImageParams(String sessionId, SheetLocator sheetLocator) {
        super(sessionId, null, sheetLocator);
    }
}

/*
 * Request parameters for exporting a layout, optionally for one sheet located by a SheetLocator;
 * output options are assigned to the public fields after construction.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.core.util.MimeType;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.nativeapi.dll.SheetLocator;

import java.util.Map;

public class ExportParams extends VizqlParams {

    public ExportParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    public ExportParams(String sessionId, String layoutId, SheetLocator sheetLoc) {
        super(sessionId, layoutId, sheetLoc);
    }

    public Map<String, Integer> pointMap;
    public MimeType mimeType;
    /**
     * Null zoneId, watermarkType and watermarkMargin mean unset, and the Boolean caption and title
     * flags may also be null, while showOverlay starts false.
     */
    public String zoneId = null;
    public String watermarkType = null;
    public Long watermarkMargin = null;
    public boolean showOverlay = false;

    public Boolean hasCaption;

    public Boolean hasTitle;
}

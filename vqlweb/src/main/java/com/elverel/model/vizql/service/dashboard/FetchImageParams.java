/*
 * Request parameters for fetching a layout image; the constructor requires the format, while zone,
 * watermark and overlay options keep null or false defaults and setOptions starts true.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class FetchImageParams extends VizqlParams {

    /**
     * Image format.
     */
    public String format;
    public String zoneId = null;
    public String  watermarkType = null;
    public boolean showOverlay = false;
    public boolean setOptions = true;

    public FetchImageParams(String sessionId, String layoutId, String format) {
        super(sessionId, layoutId);
        this.format = format;
    }
}

/*
 * Request parameters for web layout, with an optional options string assigned after construction.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class LayoutParams extends VizqlParams {

    public LayoutParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    public String opts;
}

/*
 * Request parameters for applying a link: session and layout go to the base class, and the four
 * link fields are assigned afterward.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class ApplylinkParams extends VizqlParams {

    public ApplylinkParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    public String target;
    public String source;
    public String protocol;
    public String query;
}

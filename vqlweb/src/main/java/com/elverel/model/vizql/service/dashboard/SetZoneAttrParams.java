/*
 * Request parameters for setting a zone attribute, with the zone id, name, param and a free-form
 * map assigned after construction.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

import java.util.Map;

public class SetZoneAttrParams extends VizqlParams {

    public SetZoneAttrParams(String sessionId, String layoutId) {
        super(sessionId, layoutId);
    }

    // zone ID
    public String zid;
    public String r;
    public String name;
    public String param;
    public Map<String, Object> map;
}

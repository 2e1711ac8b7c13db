/*
 * Request parameters carrying the auto-update state to set; being a primitive boolean, the state
 * is always present.
 */
package com.elverel.model.vizql.service.dashboard;

import com.elverel.model.vizql.service.VizqlParams;

public class AutoUpdateParams extends VizqlParams {

    public AutoUpdateParams(String sessionId, String layoutId, boolean state) {
        super(sessionId, layoutId);
        m_state = state;
    }

    public boolean m_state;
}

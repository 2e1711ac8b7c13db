/*
 * Parameters naming which capabilities to query for a session; the list reference is stored as
 * given, not copied.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.util.Capabilities;

import java.util.List;

public class GetCapabilitiesParams extends VizqlParams
{
    public List<Capabilities> capabilities;

    public GetCapabilitiesParams(String sessionId, List<Capabilities> cap)
    {
        super(sessionId);
        capabilities = cap;
    }
}

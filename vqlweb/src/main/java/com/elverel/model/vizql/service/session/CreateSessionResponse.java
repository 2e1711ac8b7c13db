/*
 * Pairs the core and full identifiers of a created VizQL session, both set once in the
 * constructor.
 */
package com.elverel.model.vizql.service.session;

public class CreateSessionResponse
{
    public String coreSessionId;
    public String fullSessionId;

    public CreateSessionResponse(String coreSessionId, String fullSessionId)
    {
        this.coreSessionId = coreSessionId;
        this.fullSessionId = fullSessionId;
    }
}

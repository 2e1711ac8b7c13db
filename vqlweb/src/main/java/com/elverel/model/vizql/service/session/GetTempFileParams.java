/*
 * Names a session temp file by key; keepfile defaults to false.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

public class GetTempFileParams extends VizqlParams
{
    public String  key;
    public boolean keepfile = false;

    /**
     * Only the session id is set here; key stays null until the caller assigns it.
     */
    public GetTempFileParams(String vizqlSessionId)
    {
        super(vizqlSessionId);
    }
}

/*
 * Holds the fields that save and update requests share: the session id, the base view name, the
 * user cookie and an optional customized view id.
 */
package com.elverel.model.vizql.service.customizedview;

import com.elverel.model.vizql.service.VizqlParams;

public class BaseCustomizedViewParams extends VizqlParams
{
    public BaseCustomizedViewParams( String sid, String viewName, String userCookie, Integer cvId)
    {
        super( sid);
        this.viewName = viewName;
        this.userCookie = userCookie;
        this.cvId = cvId;
    }

    public String viewName;
    public String userCookie;
    /**
     * When null, a save creates a new customized view and an update fails as unknown.
     */
    public Integer cvId;
}

/*
 * Request parameters naming a customized view to make the default; passes all four values straight
 * to the base class.
 */
package com.elverel.model.vizql.service.customizedview;

public class SetDefaultCustomizedViewParams extends BaseCustomizedViewParams {

    public SetDefaultCustomizedViewParams(String sessionId, String viewName, String userCookie, Integer cvId) {
        super(sessionId, viewName, userCookie, cvId);
    }
}

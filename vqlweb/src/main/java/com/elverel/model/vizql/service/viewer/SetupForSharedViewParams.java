/*
 * Shared-view load parameters keyed by guid, with an optional user cookie and user id, while
 * workbook and view stay null.
 */
package com.elverel.model.vizql.service.viewer;

public class SetupForSharedViewParams extends SetupForViewParams
{
    public String guid;

    public String userCookie;
    public Integer userId;

    public SetupForSharedViewParams(String sessionId, String guid)
    {
        super(sessionId);
        this.guid = guid;
    }
}

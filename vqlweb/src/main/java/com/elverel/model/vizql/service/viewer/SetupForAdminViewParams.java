/*
 * Admin-view load parameters, which add request host, forwarded host, port, referer and a nullable
 * view id to the base session, workbook and view.
 */
package com.elverel.model.vizql.service.viewer;

public class SetupForAdminViewParams extends SetupForViewParams
{
    public String requestHost;
    public String xforwardedHost;
    public String requestPort;
    public String httpReferer;
    public Integer viewId;

    public SetupForAdminViewParams(String sessionId, String workbookName, String viewName)
    {
        super(sessionId, workbookName, viewName);
    }
}

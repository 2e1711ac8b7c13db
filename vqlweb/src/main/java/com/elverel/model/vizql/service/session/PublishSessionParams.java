/*
 * Options for publishing a session's workbook; the constructor sets only the session id, and the
 * boxed fields stay null until assigned.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.model.vizql.service.VizqlParams;

public class PublishSessionParams extends VizqlParams
{
    public Integer projectId;
    public String workbookName;
    public Boolean noOverwrite;
    public Boolean saveDbPasswords;
    public Boolean displayTabs;
    public String requestUrl;

    public PublishSessionParams(String vizqlSessionId)
    {
        super(vizqlSessionId);
    }
}

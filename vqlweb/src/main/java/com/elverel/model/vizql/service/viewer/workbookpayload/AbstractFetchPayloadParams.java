/*
 * Holds the workgroup session, passed in through setWgSession, in a public field.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

import com.elverel.model.workgroup.Session;

public class AbstractFetchPayloadParams implements IFetchPayloadParams
{
    public Session wgsession;

    @Override
    public void setWgSession(Session session)
    {
        this.wgsession = session;
    }
}

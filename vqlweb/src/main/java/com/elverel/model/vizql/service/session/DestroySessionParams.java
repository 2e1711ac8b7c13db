/*
 * Request to destroy a session; remote and workgroup checks are on by default.
 */
package com.elverel.model.vizql.service.session;

public class DestroySessionParams
{
    public String session;
    public String remoteIp;
    public boolean skipRemoteCheck = false;
    public boolean verifyWgSession = true;
}

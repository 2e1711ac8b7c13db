/*
 * Admin payload parameters: host, port and referer shape the template's host and protocol, and
 * adminViewId, with -1 meaning none, drives an owner check.
 */
package com.elverel.model.vizql.service.viewer.workbookpayload;

public class AdminViewPayloadParams extends NormalWorkbookPayloadParams
{
    public String requestHost;
    public String xforwardedHost;
    public String requestPort;
    public String httpReferer;
    public Integer adminViewId;

}

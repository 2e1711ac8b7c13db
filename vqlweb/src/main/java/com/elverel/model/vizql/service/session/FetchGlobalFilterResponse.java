/*
 * Wraps a session's global filter state as an XML string.
 */
package com.elverel.model.vizql.service.session;

public class FetchGlobalFilterResponse
{
    public String   filterStateXml;
}

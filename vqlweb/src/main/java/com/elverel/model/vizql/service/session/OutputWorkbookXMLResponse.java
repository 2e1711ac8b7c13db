/*
 * Holds the workbook XML text produced for a session.
 */
package com.elverel.model.vizql.service.session;

public class OutputWorkbookXMLResponse
{
    public String xml;
}

package com.elverel.model.vizql.service.worksheet;

/**
 * Crosstab text plus the file name to offer for download.
 */
public class ExportCrossTabResponse {

    /**
     * crosstab content.
     */
    public String text;

    /**
     * file name generated
     */
    public String filename;

}

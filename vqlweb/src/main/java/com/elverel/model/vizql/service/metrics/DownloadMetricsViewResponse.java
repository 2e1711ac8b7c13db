package com.elverel.model.vizql.service.metrics;

import java.io.File;

/**
 * Plain result holder; the file name offered for download may differ from the name of the
 * temporary file.
 */
public class DownloadMetricsViewResponse
{
    /** The name of the created file */
    public String filename;
    
    /** The File where the workbook view was saved */
    public File twbxFile;
}

/*
 * Holds the file an export yields, in one final field set at construction.
 */
package com.elverel.model.vizql.service.viewer;

import java.io.File;

public class GetExportInfoResponse
{
    public final File file;
    public GetExportInfoResponse(File file)
    {
        this.file = file;
    }
}

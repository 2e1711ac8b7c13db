/*
 * Result of a sheet-image request: the image file and the time it was generated, both final and
 * set once at construction.
 */
package com.elverel.model.vizql.service.viewer;

import java.io.File;
import java.util.Date;

public class SheetImageResponse
{
    public final File sheetImageFile;
    public final Date generatedAt;

    public SheetImageResponse(File sheetImageFile, Date generatedAt)
    {
        this.sheetImageFile = sheetImageFile;
        this.generatedAt = generatedAt;
    }
}

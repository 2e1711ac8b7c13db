/*
 * The outcome of an export: the inherited result state plus the zip file that was written.
 */
package com.elverel.model.workgroup.export;

import java.io.File;

public class ExportResult extends AbstractResult {
    public File m_outputFile;
}

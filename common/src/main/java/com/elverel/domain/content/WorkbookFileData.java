package com.elverel.domain.content;

import java.io.File;
import java.util.Collections;

/**
 * A workbook's file, ready to download, with the workbook and the file name to offer.
 */
public class WorkbookFileData {
    private final File m_file;
    private final IWorkbook m_workbook;
    /**
     * Not final, because setFilename may replace the download name after construction.
     */
    private String m_filename;

    public WorkbookFileData(File file, IWorkbook workbook) {
        m_file = file;
        m_workbook = workbook;
        // Defaults to the file's own name. Callers that want another download name use the other
        // constructor or call setFilename.
        m_filename = file.getName();
    }

    /**
     * The workbook is taken from its entity without its tags.
     */
    public WorkbookFileData(com.elverel.model.workgroup.Workbook entity, String filename, String filePath) {
        // The path is wrapped as given. Whether the file exists is not checked here.
        m_file = new File(filePath);
        m_workbook = new Workbook(entity, Collections.<String>emptySet());
        m_filename = filename;
    }

    public File getFile() {
        return m_file;
    }

    public IWorkbook getWorkbook() {
        return m_workbook;
    }

    public String getFilename() {
        return m_filename;
    }

    public void setFilename(String filename) {
        m_filename = filename;
    }
}

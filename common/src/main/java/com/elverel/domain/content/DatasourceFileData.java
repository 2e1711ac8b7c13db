package com.elverel.domain.content;

import java.io.File;

/**
 * A published datasource's file, ready to download, with the datasource and the file name to offer.
 */
public class DatasourceFileData {
    private final File m_file;
    private final IDatasource m_datasource;
    private String m_filename;

    /**
     * The download name starts as the file's own name. setFilename changes only the name offered
     * for download; the file on disk keeps its name.
     */
    public DatasourceFileData(File file, IDatasource datasource) {
        m_file = file;
        m_datasource = datasource;
        m_filename = file.getName();
    }

    public File getFile() {
        return m_file;
    }

    public IDatasource getDatasource() {
        return m_datasource;
    }

    public String getFilename() {
        return m_filename;
    }

    public void setFilename(String filename) {
        m_filename = filename;
    }
}

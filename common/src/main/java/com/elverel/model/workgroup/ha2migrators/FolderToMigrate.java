/*
 * Mutable holder pairing a folder id with where its folder currently sits and where it is expected
 * to be; each field can be reset through its setter.
 */
package com.elverel.model.workgroup.ha2migrators;

/**
 * Information about a folder that needs to be migrated
 */
public class FolderToMigrate {
    private String m_folderId;
    private String m_folderPath;
    /**
     * MigrationFolderVisitor fills this with FileStoreServiceHelper's expected path for the id
     * under "extract".
     */
    private String m_expectedFolderPath;


    public FolderToMigrate(String folderId, String folderPath, String expectedFolderPath){
        m_folderId = folderId;
        m_folderPath = folderPath;
        setExpectedFolderPath(expectedFolderPath);
        
    }
    
    public String getFolderPath() {
        return m_folderPath;
    }
    public void setFolderPath(String folderPath) {
        this.m_folderPath = folderPath;
    }
    public String getFolderId() {
        return m_folderId;
    }
    public void setFolderId(String folderId) {
        this.m_folderId = folderId;
    }
    public String getExpectedFolderPath() {
        return m_expectedFolderPath;
    }
    public void setExpectedFolderPath(String expectedFolderPath) {
        m_expectedFolderPath = expectedFolderPath;
    }
}

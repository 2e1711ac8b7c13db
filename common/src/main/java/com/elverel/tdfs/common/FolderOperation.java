package com.elverel.tdfs.common;

/**
 * An operation on one folder that a folder list asks the file store to carry out.
 */
public class FolderOperation {
    /**
     * The constant name is what appears in the list file, so renaming it changes the file format.
     */
    public enum Type {
        Delete
    }

    private final Type m_type;
    private final String m_folderId;

    public FolderOperation(Type type, String folderId) {
        m_type = type;
        m_folderId = folderId;
    }

    public Type getType() {
        return m_type;
    }

    public String getFolderId() {
        return m_folderId;
    }
}

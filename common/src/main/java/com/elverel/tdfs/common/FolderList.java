package com.elverel.tdfs.common;

import java.util.List;

/**
 * A list of the valid folders of one file type, taken at a file store time, with the folder
 * operations to carry out; uploaded to the file store as a list file (see FolderListHelper).
 */
public class FolderList {
    private final String m_fileType;
    private final long m_timestamp;
    private final ListType m_listType;
    /**
     * The count is stored as given and is not checked against folderIds.size(). Both values go
     * into the list file.
     */
    private final int m_folderCount;
    private final List<String> m_folderIds;
    private final List<FolderOperation> m_folderOperations;

    /**
     * The lists are kept as passed, not copied, so later changes made by the caller show through
     * here and in the written file.
     */
    public FolderList(String fileType, long timestamp, ListType listType, int folderCount,
                      List<String> folderIds, List<FolderOperation> folderOperations) {
        m_fileType = fileType;
        m_timestamp = timestamp;
        m_listType = listType;
        m_folderCount = folderCount;
        m_folderIds = folderIds;
        m_folderOperations = folderOperations;
    }

    public String getFileType() {
        return m_fileType;
    }

    public long getTimestamp() {
        return m_timestamp;
    }

    public ListType getListType() {
        return m_listType;
    }

    public int getFolderCount() {
        return m_folderCount;
    }

    public List<String> getFolderIds() {
        return m_folderIds;
    }

    /**
     * May be null when there are no operations.
     */
    public List<FolderOperation> getFolderOperations() {
        return m_folderOperations;
    }
}

package com.elverel.tdfs.common;

import com.elverel.tdfs.thrift.interfaces.filestore.FolderInfo;

import java.nio.file.Paths;

import org.apache.commons.codec.digest.DigestUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Where the file store keeps a folder on disk: under the root, in the directory of its file type,
 * two levels of two hex digits (the first two bytes of the MD5 of the folder id), then the folder
 * id, e.g. {@code <root>/extract/3f/a2/<folderId>}.
 */
@Component
public class FileStorePath {
    private final FileStoreSettings m_fileStoreSettings;

    @Autowired
    public FileStorePath(FileStoreSettings fileStoreSettings) {
        m_fileStoreSettings = fileStoreSettings;
    }

    /**
     * The same folder id and file type always give the same path.
     */
    public String getFinalFolderPath(FolderInfo folderInfo) {
        // The hash spreads folders over 256 × 256 subdirectories. The last level is still the full
        // folder id, so two ids never share a directory. Only the first four hex digits are used.
        String hash = DigestUtils.md5Hex(folderInfo.getFolderId());
        return Paths.get(m_fileStoreSettings.getFileStoreRoot(), folderInfo.getFileType(),
                hash.substring(0, 2), hash.substring(2, 4), folderInfo.getFolderId()).toString();
    }
}

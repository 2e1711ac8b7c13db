package com.elverel.model.workgroup.ha2migrators;

import com.elverel.tdfs.client.FileStoreServiceHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Object for crawling a folder and returning the FolderToMigrate objects to be processed
 */
@Component
public final class FolderCrawler {
    private final FileStoreServiceHelper m_fileStoreServiceHelper;

    @Autowired
    public FolderCrawler(FileStoreServiceHelper fileStoreServiceHelper){
        m_fileStoreServiceHelper = fileStoreServiceHelper;
    }
    
    /**
     * A missing root, checked without following links, gives an empty list rather than an
     * exception.
     */
    public List<FolderToMigrate> getFoldersToMigrate(String root) throws IOException{
        Path rootPath = Paths.get(root);

        // Walk the resource folder, passing it a visitor to handle the directory traversal
        MigrationFolderVisitor visitor = new MigrationFolderVisitor(root, m_fileStoreServiceHelper);
        
        if (Files.exists(rootPath, LinkOption.NOFOLLOW_LINKS)) {
            // The visitor collects results as the walk runs, so a fresh visitor per call keeps
            // calls independent.
            Files.walkFileTree(rootPath, visitor);
        }
        return visitor.getFoldersToMigrate();
    }
    
    /**
     * Returns folder id to directory; if the root does not exist the map is empty.
     */
    public Map<String, File> getHA2Folders(String root) throws IOException{
        Path rootPath = Paths.get(root);

        // Walk the resource folder, passing it a visitor to handle the directory traversal
        HA2FormatFolderVisitor visitor = new HA2FormatFolderVisitor(root);
        
        if (Files.exists(rootPath, LinkOption.NOFOLLOW_LINKS)) {
            Files.walkFileTree(rootPath, visitor);
        }
        return visitor.getFolders();
    }

}

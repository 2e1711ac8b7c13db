/*
 * Walks a directory tree to find folders that directly hold files and whose path below the root
 * contains a folder id. For each one, it asks FileStoreServiceHelper for the expected path and
 * records a FolderToMigrate; folders with no id or a failing lookup go to the unparseable list.
 * Each directory is judged by its first file, and three named subdirectories of the root are never
 * entered.
 */
package com.elverel.model.workgroup.ha2migrators;

import com.elverel.tdfs.client.FileStoreServiceHelper;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A walker for crawling the directory tree.
 */
public class MigrationFolderVisitor extends SimpleFileVisitor<Path> {

    /**
     * list of LUID and path objects.
     */
    protected List<FolderToMigrate> m_foldersToMigrate = new ArrayList<FolderToMigrate>();

    /**
     * list of paths(Strings) that were unparseable
     */
    protected List<String> m_unparseableFolders = new ArrayList<String>();

    /**
     * Class Logger
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Given path root.
     */
    protected String m_root;

    private static Pattern s_folderIdPattern = Pattern.compile("[\\{]*[0-9a-fA-F]{8}-"
        + "[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}[\\}]*");

        private HashMap<String, Boolean> m_directoriesToIgnoreLookup;
        private FileStoreServiceHelper m_fileStoreServiceHelper;
    
    public MigrationFolderVisitor(String root, FileStoreServiceHelper fileStoreServiceHelper) {
        m_fileStoreServiceHelper = fileStoreServiceHelper;
        m_root = Paths.get(root).normalize().toString();


        // Directories under the root whose subtrees are not walked
        m_directoriesToIgnoreLookup = new HashMap<String, Boolean>();
        // The lookup compares exact path strings, so these keys match only when the walk spells a
        // directory the same way as root joined with the name.
        m_directoriesToIgnoreLookup.put(FilenameUtils.concat(root, "extract"), true);
        m_directoriesToIgnoreLookup.put(FilenameUtils.concat(root, "someValidFolderIds"), true);
        m_directoriesToIgnoreLookup.put(FilenameUtils.concat(root, "allValidFolderIds"), true);
    }

    @Override
        public FileVisitResult preVisitDirectory(Path directory, BasicFileAttributes attrs) throws IOException {

            // Skip the ignored directories; walk everything else
            if (m_directoriesToIgnoreLookup.containsKey(directory.toString())) {
                return FileVisitResult.SKIP_SUBTREE;
            }

            return FileVisitResult.CONTINUE;
        }

    @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {

            // This is the parent's path with the normalized root prefix cut off; for example, root
            // /data and parent /data/abc/x give /abc/x.
            String existingFolderPath = file.getParent().toString().substring(m_root.length());
            // Files directly in the root are not classified and fall through to the default
            // CONTINUE.
            if (file.getParent().toString().compareTo(m_root) != 0){    

                // Only the part below the root is searched, so an id in the root path itself does
                // not count.
                Matcher folderIdMatcher = s_folderIdPattern.matcher(existingFolderPath);

                // if we found the guid
                if (folderIdMatcher.find()){

                    String folderId = folderIdMatcher.group();

                    try {
                        // Any exception from this lookup sends the folder to the unparseable list
                        // instead.
                        String expectedPath = m_fileStoreServiceHelper.getExpectedPathForFolder(folderId, "extract");
                        m_foldersToMigrate.add(new FolderToMigrate(folderId, file.getParent().toString(), expectedPath));

                        // SKIP_SIBLINGS skips the rest of this directory, including subdirectories
                        // not yet visited, so each folder is classified once from its first file.
                        return FileVisitResult.SKIP_SIBLINGS;
                    }catch(Exception e) {
                        if (m_logger.isErrorEnabled()) {
                            m_logger.debug("Failed to parse folder " + file.toString(), e);
                        }
                        m_logger.info("Failed to parse folder " + file.toString() + " skipping");
                    }
                }else{
                    m_logger.info("Skipping folder " + file.toString() + " as it does not match an extract folder");
                }
                // This is reached both when no id matches and when the lookup fails; the stored
                // value is the path relative to the root.
                m_unparseableFolders.add(existingFolderPath);
                return FileVisitResult.SKIP_SIBLINGS;
            }
            return super.visitFile(file, attrs);
        }

    public List<String> getUnparseableFolList() {
        return m_unparseableFolders;
    }

	public List<FolderToMigrate> getFoldersToMigrate() {
		return m_foldersToMigrate;
	}

}

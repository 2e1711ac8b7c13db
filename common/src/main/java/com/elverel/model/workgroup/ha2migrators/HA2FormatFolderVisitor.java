/*
 * Walks a directory tree and maps each folder id found in a directory path to that directory. Once
 * a directory's path contains an id-shaped string, that directory is recorded and its subtree
 * skipped, so nothing nested under it is reported.
 */
package com.elverel.model.workgroup.ha2migrators;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HA2FormatFolderVisitor extends SimpleFileVisitor<Path> {


    /**
     * Map of LUID->File.
     */
    protected Map<String, File> m_folders = new HashMap<String, File>();

    /**
     * Class Logger
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    /**
     * Given path root.
     */
    protected String m_root;

    /**
     * Matches a hyphenated 8-4-4-4-12 hex id; any surrounding braces are kept in the matched key.
     */
    private static Pattern s_folderIdPattern = Pattern.compile("[\\{]*[0-9a-fA-F]{8}-"
        + "[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}[\\}]*");

    public HA2FormatFolderVisitor(String root) {
        m_root = Paths.get(root).normalize().toString();
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {

        // The whole path is searched, so an id in the root path itself maps the root and ends the
        // walk there.
        Matcher folderIdMatcher = s_folderIdPattern.matcher(dir.toString());
        // if we found the guid
        if (folderIdMatcher.find()){
            String folderId = folderIdMatcher.group();

            // A duplicate id replaces the directory recorded earlier.
            m_folders.put(folderId, dir.toFile());
            
            return FileVisitResult.SKIP_SUBTREE;
        }

        return super.preVisitDirectory(dir, attrs);
    }

    public Map<String, File> getFolders() {
        return m_folders;
    }

}

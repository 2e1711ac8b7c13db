/*
 * Repairs packaged workbook and datasource files whose extract references do not match the extract
 * files actually stored on disk. fixMangledExtractNamesInFiles walks each extract folder, finds
 * the workbooks and datasources tied to it, and sends each packaged file through
 * fixFileForMalformedExtractNames. That method unzips the file and runs three line-based passes
 * over every twb/tds entry: find unreferenced disk files, match them to datasources exactly, then
 * rewrite the connection lines using exact or closest-name matches. Repaired packages are stored
 * as new repository items, and the old item is replaced inside a transaction. Results collect in
 * instance lists that feed one summary log.
 */
package com.elverel.model.workgroup.ha2migrators;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.regex.Pattern.CASE_INSENSITIVE;

import com.google.common.io.Files;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.service.IDatasourceService;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.IWorkbookService;
import com.elverel.tdfs.common.FileStoreSettings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Fixes mangled extract names if unicode characters were involved.
 * Any workbook/datasource with unicode characters in extract names can reference the wrong name
 * .tde in the twb/tds, compared to what is on disk.
 * There is an assumed order to the items in the twb/tds. Every time a datasource connection is
 * listed in the twb/tds, there should be a name attriibute before the connection block that lists
 * the name of the datasource. The connection information has a dbName attribute which has
 * the mangled extract name. This goes through all HA2 workbooks/datasources and makes sure
 * that extracts match what is on disk.
 */
@Service
public class MangledExtractNameFixingService {
    /**
     * Join point descriptors for updateWorkbook and updateDatasource. ajc$preClinit fills them,
     * and they are handed to the transaction aspect on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // This block comes before the other static block, so the descriptors exist before anything
        // else in the class runs.
        ajc$preClinit();
    }

    private static final Logger S_LOGGER = Logger.getLogger(MangledExtractNameFixingService.class);
    /**
     * The first pass skips lines longer than 1000 characters, and the second and third passes skip
     * lines longer than 1000 - 100 = 900. A 950-character connection line is therefore counted in
     * the first pass but left untouched by the later two.
     */
    private static final int MAX_LINE_LENGTH_TO_MATCH = 1000;
    private IWorkbookService m_workbookService;
    private IDatasourceService m_datasourceService;
    private IExtractService m_extractService;
    private IRepositoryService m_repositoryService;
    private final FolderCrawler m_folderCrawler;
    private final FileStoreSettings m_fileStoreSettings;

    /**
     * These matchers are shared static objects that are reset on each line before use. A caller
     * must read group() or replaceFirst from a matcher before calling any method that resets the
     * same matcher.
     */
    private static Matcher s_extractConnectionMatcher;
    private static Matcher s_extractFileNameMatcher;
    private static Matcher s_datasourceMatcher;

    /**
     * Every line the third pass writes ends with this platform separator, whatever separator the
     * input used. The summary report uses it too.
     */
    private static String s_newLine;

    /**
     * These lists and the scan counter grow across every call on this instance, because nothing
     * clears them. The report therefore covers all runs of this bean so far.
     */
    private List<String> m_fixedItems = new ArrayList<>();
    private List<String> m_fixedItemsNeedingVisualVerification = new ArrayList<>();
    private List<String> m_failedToFixItems = new ArrayList<>();

    /**
     * Incremented once for each twb or tds entry found inside a package, not once per workbook or
     * datasource.
     */
    private int m_totalScannedItems;

    static {
        // Matches a whole line containing a dataengine connection with a dbname attribute. Quote
        // style is free: for example, connection class="dataengine" dbname=... also matches.
        s_extractConnectionMatcher = Pattern.compile(".*connection class=['\"]dataengine['\"] dbname=.*").matcher("");
        // Finds the first run of characters with no slash or backslash that ends in .tde. For
        // dbname='C:\Data\Sales.tde' the match is Sales.tde, because every earlier run stops at a
        // separator before reaching .tde.
        s_extractFileNameMatcher = Pattern.compile("[^\\\\/]+\\.tde", CASE_INSENSITIVE).matcher("");
        // Group 1 captures the name attribute of a datasource tag at the start of a line. For
        // example, the line <datasource caption='x' name='Sales'> yields Sales.
        s_datasourceMatcher = Pattern.compile("^[ \\t]*<datasource[^<\\n]*name=['\"]([^'\"]*)['\"]", CASE_INSENSITIVE).matcher("");
        s_newLine = System.getProperty("line.separator");
    }

    @Autowired
    public MangledExtractNameFixingService(IWorkbookService workbookService, IDatasourceService datasourceService, IExtractService extractService, 
            IRepositoryService repositoryService, FolderCrawler folderCrawler, FileStoreSettings fileStoreSettings) {
        m_workbookService = workbookService;
        m_datasourceService = datasourceService;
        m_extractService = extractService;
        m_repositoryService = repositoryService;
        m_folderCrawler = folderCrawler;
        m_fileStoreSettings = fileStoreSettings;
    }

    /**
     * Returns the number of folders whose processing threw an exception, or -1 if the run failed
     * before or outside the per-folder loop, for example while listing folders.
     */
    public int fixMangledExtractNamesInFiles() {
        int failedCount = 0;
        try {
            S_LOGGER.info("Looking for potentially mangled extract filenames.");
            // Each key is the folder's descriptor, which is used below to look up extracts. Each
            // value is the folder holding the extract files on disk.
            Map<String, File> foldersToCheck = m_folderCrawler.getHA2Folders(
                    FilenameUtils.concat(m_fileStoreSettings.getFileStoreRoot(), "extract"));

            S_LOGGER.info("Found " + foldersToCheck.size() + " folders to check.");

            for (Map.Entry<String, File> entry : foldersToCheck.entrySet()) {
                try {
                    //The folderName/descriptor
                    String folderId = entry.getKey();
                    File folderLocation = entry.getValue();

                    List<Extract> extracts = m_extractService.getExtractsByDescriptor(folderId);

                    // An extract can point to a workbook, a datasource, both or neither. Only the
                    // non-null ids are collected, and duplicates are kept as they come.
                    List<Integer> associatedWorkbookIds = new ArrayList<>();
                    List<Integer> associatedDatasourceIds = new ArrayList<>();
                    for (Extract extract : extracts) {
                        if (extract.getWorkbookId() != null) {
                            associatedWorkbookIds.add(extract.getWorkbookId());
                        }

                        if (extract.getDatasourceId() != null) {
                            associatedDatasourceIds.add(extract.getDatasourceId());
                        }
                    }

                    //skip folders that have no workbooks/datasources associated with it.
                    if (associatedWorkbookIds.size() == 0 && associatedDatasourceIds.size() == 0) {
                        S_LOGGER.info("Skipping folder '" + folderLocation.getPath() + "' as it has no workbooks/datasources associated with it");
                        continue;
                    }

                    S_LOGGER.info("Looking at folder '" + folderLocation.getPath() + "' for mangled unicode names.");

                    if (associatedWorkbookIds.size() > 0) {
                        // Every package belonging to this folder is checked against the same
                        // folder's extract files.
                        Collection<Workbook> associatedWorkbooks = m_workbookService.findByIds(associatedWorkbookIds);
                        for (Workbook workbook : associatedWorkbooks) {
                            File workbookFile = m_workbookService.getWorkbookFile(workbook);

                            // A fresh temp target is made for each item. It only receives content
                            // when fixFileForMalformedExtractNames reports a fix.
                            File tempFixedRepoFile = File.createTempFile("tempFixedRepoFile", ".tmp");
                            boolean repoItemFixedForUnicodeIssues = fixFileForMalformedExtractNames(workbookFile, tempFixedRepoFile,
                                    "workbook '" + workbook.getName() + "'", folderLocation);

                            if (repoItemFixedForUnicodeIssues) {
                                // The repaired package is inserted as a new repository item under
                                // the item's URL plus /extract. updateWorkbook then deletes the
                                // old item and records the new id.
                                String extractRepoUrl = workbook.getRepositoryUrl() + "/extract";
                                long newRepoItemId = m_repositoryService.insertFile(tempFixedRepoFile.getAbsolutePath(), extractRepoUrl);
                                updateWorkbook(workbook, newRepoItemId);
                            }
                        }
                    }

                    if (associatedDatasourceIds.size() > 0) {
                        List<Datasource> associatedDatasources = m_datasourceService.findByIds(associatedDatasourceIds);
                        for (Datasource datasource : associatedDatasources) {
                            File datasourceFile = m_datasourceService.getDatasourceFile(datasource);

                            File tempFixedRepoFile = File.createTempFile("tempFixedRepoFile", ".tmp");
                            boolean repoItemFixedForUnicodeIssues = fixFileForMalformedExtractNames(datasourceFile, tempFixedRepoFile,
                                    "datasource '" + datasource.getName() + "'", folderLocation);

                            // Same flow as for workbooks: insert the repaired package, then swap
                            // the repository id inside a transaction.
                            if (repoItemFixedForUnicodeIssues) {
                                String extractRepoUrl = datasource.getRepositoryUrl() + "/extract";
                                long newRepoItemId = m_repositoryService.insertFile(tempFixedRepoFile.getAbsolutePath(), extractRepoUrl);
                                updateDatasource(datasource, newRepoItemId);
                            }
                        }
                    }
                } catch (Exception e) {
                    failedCount++;
                    S_LOGGER.error("Failed to check/fix potential unicode issues in folder " + entry.getValue(), e);
                }
            }

            // The summary uses the instance lists, so it includes items failed or fixed in earlier
            // calls on this instance.
            StringBuilder cumulativeReport = new StringBuilder(s_newLine);
            cumulativeReport.append("Finished checking folders for mangled unicode names").append(s_newLine);
            cumulativeReport.append("Looked at " + m_totalScannedItems + " workbook/datasources.").append(s_newLine);
            cumulativeReport.append("Fixed " + m_fixedItems.size() + " workbook/datasources.").append(s_newLine);
            cumulativeReport.append("Failed to fix " + m_failedToFixItems.size() + " items listed below.").append(s_newLine);
            for (String itemName : m_failedToFixItems) {
                cumulativeReport.append("\t-").append(itemName).append(s_newLine);
            }

            cumulativeReport.append(m_fixedItemsNeedingVisualVerification.size() + 
                    " workbook/datasources listed below may need visual verification to ensure correctness.").append(s_newLine);
            for (String itemName : m_fixedItemsNeedingVisualVerification) {
                cumulativeReport.append("\t-").append(itemName).append(s_newLine);
            }
            S_LOGGER.info(cumulativeReport.toString());
            return failedCount;
        } catch (Exception e) {
            S_LOGGER.fatal(e.getMessage(), e);
            return -1;
        }
    }

    /**
    * Fixes the workbook/datasource repoitem and extract names in the workbook/datasource file.
    * Returns true if there was a fix made.
    */
    private boolean fixFileForMalformedExtractNames(File originalRepoFile, File fixedRepoFile, String itemName, File extractsLocation)
            throws Exception {
        // Extract file names in the folder are looked up by exact, case-sensitive name. The map
        // holds every folder entry, not only .tde files, and is null when the folder lists no
        // entries.
        Map<String, File> extractFilesLookup = getExtractFileNamesOnDisc(extractsLocation);
        Map<String, File> unreferencedExtractFileNamesLookup = null;
        boolean zipFileFixedForUnicodeIssues = false;
        File tempExtractDir = null;
        // The whole package is unpacked into a temp directory so that fixed entries can replace
        // originals in place before re-zipping.
        try (ZipFile zFile = new ZipFile(originalRepoFile)) {
            tempExtractDir = Files.createTempDir();
            String tempExtractDirPath = tempExtractDir.getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File extractedEntry = new File(tempExtractDir, entry.getName());
                // Any entry whose canonical path falls outside the temp directory aborts the whole
                // item with an IOException. An example is a name containing ../ segments.
                if (!extractedEntry.getCanonicalPath().startsWith(tempExtractDirPath)) {
                    throw new IOException("Zip entry '" + entry.getName() + "' in " + itemName
                            + " resolves outside of the extraction directory.");
                }
                // Parent directories are created first, because file entries can appear before
                // their directory entries or without any.
                extractedEntry.getParentFile().mkdirs();
                if (entry.isDirectory()) {
                    extractedEntry.mkdirs();
                    continue;
                }

                InputStream in = zFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(extractedEntry);
                IOUtils.copy(in, out);
                IOUtils.closeQuietly(in);
                IOUtils.closeQuietly(out);

                // Only entries with a twb or tds extension, compared case-insensitively, are
                // scanned. All other entries are copied out unchanged and included when the
                // directory is re-zipped.
                String extension = Files.getFileExtension(entry.getName()).toLowerCase();
                if (extension.matches("tds|twb")) {
                    m_totalScannedItems++;
                    //first pass, get the extract files on disc that no datasource references correctly
                    unreferencedExtractFileNamesLookup = firstPass(extractFilesLookup, extractedEntry, itemName);

                    if (unreferencedExtractFileNamesLookup.size() == 0) {
                        S_LOGGER.info(itemName + " does not have any mangled/unreferenced extract names.");
                        continue;
                    }
                    S_LOGGER.info(itemName + " may have some mangled/unreferenced extract names that need to be corrected.");

                    File tempModifiedFile = File.createTempFile("modifiedTwb", ".tmp");
                    //second pass, look for datasources that have inconclusive/mangled extractnames
                    Map<String, String> matchedExtractNames = secondPass(extractedEntry, itemName, extractFilesLookup, unreferencedExtractFileNamesLookup);

                    boolean needsVisualVerification = false;
                    // Leftovers mean at least one datasource will get a name chosen only by
                    // Levenshtein distance, so the item is flagged for visual checking.
                    if (unreferencedExtractFileNamesLookup.size() > 0) {
                        S_LOGGER.info(itemName + " has the following extracts that could not be definitively matched with a datasource in the workbook. "
                                + "A closest match by name will be tried for each");
                        for (String extractName : unreferencedExtractFileNamesLookup.keySet()) {
                            S_LOGGER.info("unmatched extract:" + extractName);
                        }
                        needsVisualVerification = true;
                    }

                    // The rewritten entry goes to tempModifiedFile. That file then replaces the
                    // extracted entry, so the later compression picks up the fixed text.
                    thirdPass(extractedEntry, tempModifiedFile, itemName,
                            extractsLocation.getAbsolutePath(), extractFilesLookup, unreferencedExtractFileNamesLookup, matchedExtractNames);

                    zipFileFixedForUnicodeIssues = true;
                    extractedEntry.delete();
                    FileUtils.moveFile(tempModifiedFile, extractedEntry);

                    m_fixedItems.add(itemName);
                    if (needsVisualVerification) {
                        m_fixedItemsNeedingVisualVerification.add(itemName);
                    }
                }
            }
        } catch (Exception e) {
            // The item is recorded as failed and the temp directory is removed before rethrowing.
            // The caller then counts the whole folder as failed.
            m_failedToFixItems.add(itemName);
            FileUtils.deleteQuietly(tempExtractDir);
            throw e;
        }

        try {
            if (zipFileFixedForUnicodeIssues) {
                // This runs after the try-with-resources has closed the zip file. tempExtractDir is
                // deleted once compression is done.
                FileStoreMigrationService.compressZipfile(tempExtractDir.getAbsolutePath(), fixedRepoFile.getAbsolutePath());
                S_LOGGER.info("fixed " + itemName + " for potential mangled extract file names");
            }
        } finally {
            // Runs whether or not compression succeeded, so the unpacked directory never outlives
            // this call.
            FileUtils.deleteQuietly(tempExtractDir);
        }
        return zipFileFixedForUnicodeIssues;
    }

    /**
    * Returns a list of files on disc that are not referenced correctly by datasources in the twb. 
    */
    private Map<String, File> firstPass(Map<String, File> extractFilesOnDisc, File inputFile, String itemName) throws Exception {
        // Names seen in matching connection lines are collected first. Every disk name not among
        // them is returned, so each returned name is one the file never references exactly.
        // Example: disk {A.tde, B.tde}, with lines naming A.tde and X.tde, returns {B.tde}.
        Map<String, File> extractFilesOnDiscToConsider = new HashMap<>();
        Map<String, Boolean> filesOnDiscNotMangledInTwb = new HashMap<>();

        try(FileInputStream fis = new FileInputStream(inputFile); 
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, UTF_8));) {
            for (String line; (line = reader.readLine()) != null;) {
                // no datasources that this check is interested in, are longer.
                if (line.length() > MAX_LINE_LENGTH_TO_MATCH) {
                    continue;
                }
                s_extractConnectionMatcher.reset(line);
                if (s_extractConnectionMatcher.find()) {
                    s_extractFileNameMatcher.reset(line);
                    if (s_extractFileNameMatcher.find()) {
                        String extractFileName = s_extractFileNameMatcher.group();
                        // Only names that exist on disk are recorded. A connection naming a file
                        // that is not on disk adds nothing, so that disk file stays in the
                        // returned set.
                        if (extractFilesOnDisc.containsKey(extractFileName) && 
                                !filesOnDiscNotMangledInTwb.containsKey(extractFileName)) {
                            filesOnDiscNotMangledInTwb.put(extractFileName, true);
                        }
                    }
                }
            }
        }

        for (Map.Entry<String, File> extractFile : extractFilesOnDisc.entrySet()) {
            if (!filesOnDiscNotMangledInTwb.containsKey(extractFile.getKey())) {
                extractFilesOnDiscToConsider.put(extractFile.getKey(), extractFile.getValue());
            }
        }
        return extractFilesOnDiscToConsider;
    }

    /**
    * Parses the workbook and tries to match any repoitems in ther twb/tds that have extracts associated with them.
    * For each repo item in the twb/tds, it will try to find an extract that belongs to it.
    * This is done by going through the unreferencedExtractFileNamesLookup generated by the first pass and
    * trying to find a perfect match in the datasources of the workbook.
    * All unreferenced extracts that end up with a perfect match will be added to matchedExtractNames.
    * The remaining unreferenced extracts (in unreferencedExtractFileNamesLookup) will be attempted matched in
    * the 3rd pass by examine the closest extracts to the original name that was used in the twb/tds.
    */
    private Map<String, String> secondPass(File inputWorkbookFile, String itemName,
        Map<String, File> extractFilesOnDisc, Map<String, File> unreferencedExtractFileNamesLookup) throws Exception {
        // This relies on each datasource line coming before its connection line. The most recent
        // datasource name is carried forward, and it stays null if a connection line appears
        // before any datasource line.
        String currentDatasourceName = null;
        Map<String, String> matchedExtractNames = new HashMap<>();
        try(FileInputStream fis = new FileInputStream(inputWorkbookFile); 
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis, UTF_8));) {
            for (String line; (line = reader.readLine()) != null;) {
                // no datasources that this check is interested in, are longer.
                if (line.length() > (MAX_LINE_LENGTH_TO_MATCH - 100)) {
                    continue;
                }
                // A line that opens a datasource is never also examined as a connection line,
                // because the else branch is skipped.
                s_datasourceMatcher.reset(line);
                if (s_datasourceMatcher.find()) {
                    currentDatasourceName = s_datasourceMatcher.group(1);
                } else {
                    s_extractConnectionMatcher.reset(line);
                    if (s_extractConnectionMatcher.find()) {
                        String matchedExtractName = null;
                        s_extractFileNameMatcher.reset(line);
                        if (s_extractFileNameMatcher.find()) {
                            String extractFileName = s_extractFileNameMatcher.group();
                            // Connections whose file name already exists on disk are left alone.
                            // Only names missing on disk are matched against the unreferenced
                            // files.
                            if (!extractFilesOnDisc.containsKey(extractFileName)) {
                                matchedExtractName = findExtractForDatasource(
                                        currentDatasourceName, extractFileName, unreferencedExtractFileNamesLookup, inputWorkbookFile.getAbsolutePath());

                                if (matchedExtractName != null) {
                                    matchedExtractNames.put(currentDatasourceName, matchedExtractName);
                                    // Removing the matched file stops it from being matched to a
                                    // later datasource, and it shrinks the pool that thirdPass
                                    // chooses from.
                                    unreferencedExtractFileNamesLookup.remove(matchedExtractName);
                                    S_LOGGER.info("Matched datasource '" + currentDatasourceName + "' in " + itemName + " with " + matchedExtractName);
                                } else {
                                    S_LOGGER.warn("Did not find an abosolute match for the datasource " + currentDatasourceName + " in workbook/datasource " 
                                        + itemName + ". A match based on closeness to the original name will be tried in the next pass.");
                                }
                            } 
                        } else {
                            // A dataengine connection line with no .tde file name stops the whole
                            // item, because it cannot be safely rewritten.
                            throw new RuntimeException("Could not get the extract file name for the repo item from "
                                + itemName + " for line '" + line + "'");
                        }
                    }
                }
            }
        }
        return matchedExtractNames;
    }

    /**
    * Does a find/replace on the file of the datasources that we can match.
    * The datasources that we cannot easily match between the twb/tds and a file on disk
    * is picked based on the closeness to the current name from the twb/tds
    */
    private void thirdPass(File inputWorkbookFile, File outputWorkbookFile, String itemName, String extractsLocation, 
        Map<String, File> extractFilesOnDisc, Map<String, File> unreferencedExtractFileNamesLookup, Map<String, String> matchedExtractNames) throws FileNotFoundException, IOException {
        // Tracks the current datasource the same way secondPass does, so the keys of
        // matchedExtractNames line up with the names seen here.
        String currentDatasourceName = null;
        try(FileInputStream fis = new FileInputStream(inputWorkbookFile); 
                FileOutputStream fos = new FileOutputStream(outputWorkbookFile);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis, UTF_8));
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, UTF_8));) {
            for (String line; (line = reader.readLine()) != null;) {
                // no datasources that this check is interested in, are longer.
                if (line.length() > (MAX_LINE_LENGTH_TO_MATCH - 100)) {
                    // Long lines are copied through unchanged, but each still gets the platform
                    // line separator.
                    writer.write(line);
                    writer.write(s_newLine);
                    continue;
                }
                String lineToWrite = line;
                s_datasourceMatcher.reset(line);
                if (s_datasourceMatcher.find()) {
                    currentDatasourceName = s_datasourceMatcher.group(1);
                } else {
                    s_extractConnectionMatcher.reset(line);
                    if (s_extractConnectionMatcher.find()) {
                        s_extractFileNameMatcher.reset(line);
                        if (s_extractFileNameMatcher.find()) {
                            String extractFileName = s_extractFileNameMatcher.group();
                            String potentialName = null;
                            // Each missing name is replaced either by the exact match from
                            // secondPass for this datasource or by the closest remaining
                            // unreferenced file name.
                            if (!extractFilesOnDisc.containsKey(extractFileName)) {
                                //first check if we could find a match in the earlier two passes
                                if (matchedExtractNames.containsKey(currentDatasourceName)) {
                                    potentialName = matchedExtractNames.get(currentDatasourceName);
                                } else {
                                    // The closest name is taken from the pool that is left.
                                    // Removing it stops two datasources from claiming the same
                                    // file. When the pool is empty the result is null, and the
                                    // removal has no effect.
                                    potentialName = findClosestExtractFilename(extractFileName, unreferencedExtractFileNamesLookup);

                                    unreferencedExtractFileNamesLookup.remove(potentialName);
                                    S_LOGGER.info("Matched the datasource " + currentDatasourceName + " in " + itemName 
                                        + ". based on closeness to the original name. The correctness can be verified by loading the workbook."
                                        + "If found incorrect, it can be fixed by connecting to the workbook and fixing the datasources.");
                                }
                                if (potentialName == null) {
                                    throw new RuntimeException("Could not match file '" +extractFileName 
                                        + "'.tde in the twb/tds with any files on the disc in the folder '" + extractsLocation + "'.");
                                }
                                // This works only because s_extractFileNameMatcher was reset on
                                // this line above and nothing in between resets it again. Only the
                                // first .tde name on the line is replaced.
                                lineToWrite = s_extractFileNameMatcher.replaceFirst(potentialName);
                            }
                        }
                    }
                }
                // Datasource lines and unmatched lines are written exactly as they were read.
                writer.write(lineToWrite);
                writer.write(s_newLine);
            }
        }
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void updateWorkbook(Workbook wb, long newRepoItemId) {
        // Runs updateWorkbook_aroundBody0 inside the transaction around-advice, passing this
        // instance and the arguments in a closure. The delete and the save therefore commit or
        // roll back together.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MangledExtractNameFixingService$AjcClosure1(new Object[] {this, wb, newRepoItemId}), ajc$tjp_0);
    }

    static final void updateWorkbook_aroundBody0(MangledExtractNameFixingService ajc$this, Workbook wb, long newRepoItemId)
    {
        // Removes the repository item the workbook currently points to. That is the extract-data
        // item if one exists, and the plain data item otherwise.
        if (wb.getRepositoryExtractDataId() != null) {
            ajc$this.m_repositoryService.delete(wb.getRepositoryExtractDataId());
        } else {
            ajc$this.m_repositoryService.delete(wb.getRepositoryDataId());
        }
        // Points the workbook at the new repository item and passes its current revision,
        // first-published time and size along with it.
        ajc$this.m_workbookService.saveRepoExtractId(wb.getId(), newRepoItemId, wb.getRevision(), wb.getFirstPublishedAt(), wb.getSize());
        S_LOGGER.info("Fixed mangled extract name issues in workbook with name = '" + wb.getName() + "', Id = '" + wb.getId() + "'");
    }

    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void updateDatasource(Datasource ds, long newRepoItemId) {
        // Runs updateDatasource_aroundBody2 inside the same transaction advice, so the delete and
        // the save happen as one unit.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new MangledExtractNameFixingService$AjcClosure3(new Object[] {this, ds, newRepoItemId}), ajc$tjp_1);
    }

    static final void updateDatasource_aroundBody2(MangledExtractNameFixingService ajc$this, Datasource ds, long newRepoItemId)
    {
        // As with workbooks, the extract-data item is deleted if present and the plain data item
        // otherwise.
        if (ds.getRepositoryExtractDataId() != null) {
            ajc$this.m_repositoryService.delete(ds.getRepositoryExtractDataId());
        } else {
            ajc$this.m_repositoryService.delete(ds.getRepositoryDataId());
        }
        ajc$this.m_datasourceService.saveRepoExtractId(ds.getId(), newRepoItemId, ds.getRevision(), ds.getSize());
        S_LOGGER.info("Fixed unicode issues in the datasource with name = '" + ds.getDbName() + "', Id = '" + ds.getId() + "'");
    }

    private Map<String, File> getExtractFileNamesOnDisc(File location) {
        HashMap<String, File> extractFileNamesFromDisc = null;
        // The map is keyed by plain file name, so lookups compare the bare names that
        // s_extractFileNameMatcher pulls from connection lines.
        File[] extractFiles = location.listFiles();
        if (extractFiles.length > 0) {
            extractFileNamesFromDisc = new HashMap<>(extractFiles.length);
            for (File extractFile : extractFiles) {
                extractFileNamesFromDisc.put(extractFile.getName(), extractFile);
            }
            return extractFileNamesFromDisc;
        }
        return extractFileNamesFromDisc;
    }

    /**
    * Returns the file in unreferencedExtractFileNamesLookup whose name is closest in distance to the original extract filename.
    * mangledExtractName is the filename used in the datasource that did not have a match on the disk.
    * @return The filename that is closest in Levenshtein distance to mangledExtractName.
    */
    private String findClosestExtractFilename(String mangledExtractName, Map<String, File> unreferencedExtractFileNamesLookup) {
        // Starts at Integer.MAX_VALUE so that the first entry always becomes the candidate.
        int currentClosestDistance = Integer.MAX_VALUE;
        String closestName = null;
        for (Map.Entry<String, File> entry : unreferencedExtractFileNamesLookup.entrySet()) {
            int distance = StringUtils.getLevenshteinDistance(entry.getKey(), mangledExtractName);
            // Because the test uses >=, a tie goes to the entry visited later in HashMap order.
            // Example: for Sales.tde, the candidate Sale.tde (distance 1) beats Costs.tde
            // (distance 4).
            if (currentClosestDistance >= distance) {
                currentClosestDistance = distance;
                closestName = entry.getKey();
            }
        }
        return closestName;
    }

    /**
    * Finds a potential extract/extract filename that matches the datasource's original name.
    * @return Filename that is most likely to match the name in the twb/tds.
    */
    private String findExtractForDatasource(String datasourceName, String existingExtractName, 
            Map<String, File> unreferencedExtractFileNamesLookup, String workbookFile) throws Exception {
        //if there's only one extract, that is most likely the extract to use
        if (unreferencedExtractFileNamesLookup.size() == 1) {
            // With only one unreferenced file left it is returned without checking any content,
            // whatever the datasource name is.
            return unreferencedExtractFileNamesLookup.keySet().iterator().next();
        }

        // Candidates are tried from the smallest edit distance upward, and the first one that
        // contains the datasource name wins.
        List<PotentialExtractFileName> filesInOrderOfCloseness = getPotentialExtractFilenamesByCloseness(existingExtractName, unreferencedExtractFileNamesLookup);

        for (PotentialExtractFileName extractFile : filesInOrderOfCloseness) {
            // Each candidate's file is read until a datasource tag with exactly this name is
            // found. The search returns null only if no candidate contains it.
            if (extractHasMatchingDatasourceInfo(datasourceName, extractFile.getAbsolutePath())) {
                return extractFile.getName();
            }
        }
        return null;
    }

    /**
     * Finds the specified dbName/datasource in the extractFile.
     * Returns true if found.
     */
    private boolean extractHasMatchingDatasourceInfo(String datasourceName, String extractFile) throws Exception {
        // The extract file is read as UTF-8 text through LineByLineReader, which is given the same
        // 1000 limit. Each line is tested for a datasource tag with an exactly matching name.
        try (FileInputStream fis = new FileInputStream(extractFile);
            LineByLineReader reader = new LineByLineReader(new InputStreamReader(fis, UTF_8), MAX_LINE_LENGTH_TO_MATCH);) {
            String line;
            while ((line = reader.readLine()) != null) {
                s_datasourceMatcher.reset(line);
                if (s_datasourceMatcher.find() && s_datasourceMatcher.group(1).equals(datasourceName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
    * Gets the extracts listed in unreferencedExtractFileNamesLookup ordered by how close they are to extractName 
    * in levenshtein distance.
    */
    private List<PotentialExtractFileName> getPotentialExtractFilenamesByCloseness(
            String extractName, Map<String, File> unreferencedExtractFileNamesLookup) throws Exception {
        // One entry is built per unreferenced file, holding its distance to extractName, its name
        // and its absolute path.
        List<PotentialExtractFileName> extractsInThisFolder = new ArrayList<>(unreferencedExtractFileNamesLookup.size());

        for (Map.Entry<String, File> entry : unreferencedExtractFileNamesLookup.entrySet()) {
            extractsInThisFolder.add(new PotentialExtractFileName(
                    StringUtils.getLevenshteinDistance(entry.getKey(), extractName), entry.getKey(), entry.getValue().getAbsolutePath()));
        }

        // The sort is stable, so files at equal distance keep the map's iteration order.
        Collections.sort(extractsInThisFolder);
        return extractsInThisFolder;
    }

    /**
    * Represents a possible extract filename and its levenshtein distance from a particular extract name.
    */
    private class PotentialExtractFileName implements Comparable<PotentialExtractFileName> {
        /**
         * The name is the map key that callers remove from the lookup. The path is used to open
         * the file for the content check.
         */
        private String m_name;
        private int m_distanceFromSpecifiedName;
        private String m_fileAbsolutePath; 

        public PotentialExtractFileName(int distanceFromSpecifiedFileName, String name, String absolutePath) {
            m_distanceFromSpecifiedName = distanceFromSpecifiedFileName;
            m_name = name;
            m_fileAbsolutePath = absolutePath;
        }

        public String getName() {
            return m_name;
        }

        public String getAbsolutePath() {
            return m_fileAbsolutePath;
        }

        public int getDistanceFromSpecifiedFilename() {
            return m_distanceFromSpecifiedName;
        }

        @Override
        public int compareTo(PotentialExtractFileName o) {
            // Distances are never negative, so subtracting them gives the right sign without
            // overflow. Example: 1 - 4 = -3 puts the distance-1 entry first.
            return this.getDistanceFromSpecifiedFilename() - o.getDistanceFromSpecifiedFilename();
        }
    }

    private static void ajc$preClinit() {
        // Builds the descriptors for the two private update methods. They are stored in the static
        // fields that each transactional call passes to the aspect.
        Factory factory = new Factory("MangledExtractNameFixingService.java", MangledExtractNameFixingService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateWorkbook", "com.elverel.model.workgroup.ha2migrators.MangledExtractNameFixingService", "com.elverel.model.workgroup.Workbook:long", "wb:newRepoItemId", "", "void"), 493);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateDatasource", "com.elverel.model.workgroup.ha2migrators.MangledExtractNameFixingService", "com.elverel.model.workgroup.Datasource:long", "ds:newRepoItemId", "", "void"), 506);
    }
}

/*
 * Moves old-layout extract folders in the file store to their expected locations and rewrites the
 * extract paths inside the workbook and datasource packages that point at them. execute gets
 * candidate folders under the file store root from the FolderCrawler and finds the extracts whose
 * descriptor is each folder's id. For each linked workbook or datasource it unzips the repository
 * file, rewrites old-format dataengine connection lines, rezips the result and inserts it as a new
 * repository item. updateWbAndDsAndMoveFiles then swaps the records to the new items and moves the
 * folder in one transaction. The static regex matchers are shared state, reset to the current line
 * before every use, and a propagation task is queued after the folder loop.
 */
package com.elverel.model.workgroup.ha2migrators;

import com.google.common.io.Files;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.Extract;
import com.elverel.model.workgroup.Schedule;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.Workbook;
import com.elverel.model.workgroup.dao.IScheduleDao;
import com.elverel.model.workgroup.dao.ITaskDao;
import com.elverel.model.workgroup.service.IDatasourceService;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.IWorkbookService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.workers.AbstractWorker;
import com.elverel.model.workgroup.workers.WorkerRegistry;
import com.elverel.tdfs.client.FileStoreServiceHelper;
import com.elverel.tdfs.common.FileStoreSettings;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
@Service
public class FileStoreMigrationService
{
    /**
     * Static join point for updateWbAndDsAndMoveFiles, handed to the transaction aspect on every
     * call; it must be built in class initialization, before any instance runs that method.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Pairs a datasource with the id of its rewritten package; all such pairs for a folder are
     * gathered, and their repository inserts finished, before any record is changed.
     */
    private class DatasourceToMigrate
    {
        private Datasource m_datasource;
        private long m_newRepoItemId;
        public DatasourceToMigrate(Datasource ds, long newRepoItemId)
        {
            m_datasource = ds;
            m_newRepoItemId = newRepoItemId;
        }
        public Datasource getDatasource()
        {
            return m_datasource;
        }
        public long getNewRepoItemId()
        {
            return m_newRepoItemId;
        }
    }

    /**
     * Pairs a workbook with the id of its rewritten package; the constructor argument is that new
     * repository item id.
     */
    private class WorkbookToMigrate
    {
        private Workbook m_workbook;
        private long m_newRepoItemId;
        public WorkbookToMigrate(Workbook wb, long newRepoExtractItemId)
        {
            m_workbook = wb;
            m_newRepoItemId = newRepoExtractItemId;
        }
        public Workbook getWorkbook()
        {
            return m_workbook;
        }
        public long getNewRepoItemId()
        {
            return m_newRepoItemId;
        }
    }

    private IWorkbookService m_workbookService;
    private IDatasourceService m_datasourceService;
    private IExtractService m_extractService;
    private IRepositoryService m_repositoryService;
    private IScheduleDao m_scheduleDao;
    private ITaskDao m_taskDao;
    private WorkerRegistry m_workerRegistry;
    private FileStoreSettings m_fileStoreSettings;
    private FileStoreServiceHelper m_fileStoreServiceHelper;
    private final FolderCrawler m_folderCrawler;
    private static final Logger S_LOGGER = Logger.getLogger(FileStoreMigrationService.class);

    /**
     * Each Matcher is compiled once and reused by calling reset(line), which replaces its input
     * and clears the previous match state before matches() or find().
     */
    private static Matcher s_extractConnectionMatcher;
    private static Matcher s_newFormatLocationMatcher;
    private static Matcher s_folderIdMatcher;
    private static Matcher s_extractFileNameMatcher;
    private static Matcher s_extractLocationMatcher;
    static
    {
        // Used with matches(), so the pattern must cover the whole line: any line containing
        // connection class='dataengine' dbname= with single or double quotes counts as an extract
        // connection.
        s_extractConnectionMatcher = Pattern.compile(".*connection class=['\"]dataengine['\"] dbname=.*").matcher("");
        // New-format location: extract, two hex digits, two hex digits, then a GUID with optional
        // braces, each separated by either slash, ending in .tde; found anywhere in the line. A
        // dataengine line without it is treated as old format.
        s_newFormatLocationMatcher = Pattern.compile("extract[\\\\/][0-9a-fA-F]{2}[\\\\/][0-9a-fA-F]{2}[\\\\/][\\{]*[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}[\\}]*[\\\\/].*.tde").matcher("");
        // First GUID on the line, with any braces included in the match; its text is passed as the
        // folder id when the new path is built.
        s_folderIdMatcher = Pattern.compile("[\\{]*[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}[\\}]*").matcher("");
        // Finds the first run of non-slash characters ending in .tde, so in
        // dbname='x\{GUID}\Data.tde' the match is Data.tde; with no slash before .tde it starts at
        // the line's first character.
        s_extractFileNameMatcher = Pattern.compile("[^\\\\/][^\\\\/]*\\.tde").matcher("");
        // Matches the quoted path value itself, a run without quote characters ending in .tde,
        // which is the text replaced by the new location.
        s_extractLocationMatcher = Pattern.compile("[^\"']*\\.tde").matcher("");
    }

    @Autowired
    public FileStoreMigrationService(IWorkbookService workbookService,
                                     IDatasourceService datasourceService,
                                     IExtractService extractService,
                                     IRepositoryService repositoryService,
                                     IScheduleDao scheduleDao,
                                     ITaskDao taskDao,
                                     WorkerRegistry workerRegistry,
                                     FileStoreSettings fileStoreSettings,
                                     FileStoreServiceHelper fileStoreServiceHelper,
                                     FolderCrawler folderCrawler)
    {
        m_workbookService = workbookService;
        m_datasourceService = datasourceService;
        m_extractService = extractService;
        m_repositoryService = repositoryService;
        m_scheduleDao = scheduleDao;
        m_taskDao = taskDao;
        m_workerRegistry = workerRegistry;
        m_fileStoreSettings = fileStoreSettings;
        m_fileStoreServiceHelper = fileStoreServiceHelper;
        m_folderCrawler = folderCrawler;
    }

    /**
     * Returns the number of folders whose migration threw, or -1 if crawling, queueing the
     * propagation job or anything else outside the per-folder try fails.
     */
    public int execute()
    {
        int failedMigrationCount = 0;
        try
        {
            S_LOGGER.info("Starting Migration by checking for folders to migrate");
            // Find extract folders to be migrated.
            List<FolderToMigrate> foldersToMigrate = m_folderCrawler.getFoldersToMigrate(m_fileStoreSettings.getFileStoreRoot());
            S_LOGGER.info("Found " + foldersToMigrate.size() + " folders to migrate.");

            for (FolderToMigrate folder : foldersToMigrate)
            {
                try
                {
                    // One extract may reference a workbook, a datasource or both, so a single
                    // extract can add an id to each list.
                    List<Extract> extracts = m_extractService.getExtractsByDescriptor(folder.getFolderId());
                    List<Integer> associatedWorkbookIds = new ArrayList<Integer>();
                    List<Integer> associatedDatasourceIds = new ArrayList<Integer>();
                    for (Extract extract : extracts)
                    {
                        if (extract.getWorkbookId() != null)
                            associatedWorkbookIds.add(extract.getWorkbookId());

                        if (extract.getDatasourceId() != null)
                            associatedDatasourceIds.add(extract.getDatasourceId());
                    }

                    // Folders nothing references are neither moved nor counted as failures.
                    if (associatedWorkbookIds.size() == 0 && associatedDatasourceIds.size() == 0)
                    {
                        S_LOGGER.info("Skipping folder " + folder.getFolderPath() + " as it has no workbooks/datasources associated with it");
                        continue;
                    }
                    S_LOGGER.info("Migrating folder " + folder.getFolderPath());

                    List<WorkbookToMigrate> workbooksToMigrate = new ArrayList<WorkbookToMigrate>();
                    List<DatasourceToMigrate> datasourcesToMigrate = new ArrayList<DatasourceToMigrate>();
                    // Update workbooks for file store migration.
                    if (associatedWorkbookIds.size() > 0)
                    {
                        Collection<Workbook> associatedWorkbooks = m_workbookService.findByIds(associatedWorkbookIds);
                        for (Workbook workbook : associatedWorkbooks)
                        {
                            File workbookFile = m_workbookService.getWorkbookFile(workbook);
                            // A temp file is created for every item, but it only receives content
                            // when the rewrite below changes something.
                            File tempFixedRepoFile = File.createTempFile("tempFixedRepoFile", ".tmp"); 
                            // True only when at least one connection line was rewritten; items
                            // whose packages hold no old-format line are left out of the
                            // migration.
                            if (fixFileForMigratedExtractLocations(workbookFile, tempFixedRepoFile, "workbook " + workbook.getName()))
                            {
                                // The new package is filed under the item's repository URL plus
                                // "/extract", for example "/wb/42" becomes "/wb/42/extract".
                                String extractRepoUrl = workbook.getRepositoryUrl() + "/extract";
                                // The insert happens before the transaction below; if a later item
                                // throws, the folder is counted as failed and no records are
                                // switched.
                                long newRepoItemId = m_repositoryService.insertFile(tempFixedRepoFile.getAbsolutePath(), extractRepoUrl);
                                workbooksToMigrate.add(new WorkbookToMigrate(workbook, newRepoItemId));
                            }
                        }
                    }

                    // Update datasources for file store migration.
                    if (associatedDatasourceIds.size() > 0)
                    {
                        List<Datasource> associatedDatasources = m_datasourceService.findByIds(associatedDatasourceIds);
                        for (Datasource datasource : associatedDatasources)
                        {
                            File datasourceFile = m_datasourceService.getDatasourceFile(datasource);
                            File tempFixedRepoFile = File.createTempFile("tempFixedRepoFile", ".tmp"); 
                            if (fixFileForMigratedExtractLocations(datasourceFile, tempFixedRepoFile, "datasource " + datasource.getName()))
                            {
                                String extractRepoUrl = datasource.getRepositoryUrl() + "/extract";
                                long newRepoItemId = m_repositoryService.insertFile(tempFixedRepoFile.getAbsolutePath(), extractRepoUrl);
                                datasourcesToMigrate.add(new DatasourceToMigrate(datasource, newRepoItemId));
                            }
                        }
                    }

                    // Reached when every associated item was already in the new format or had no
                    // rewritable line; the folder stays where it is.
                    if (workbooksToMigrate.size() <= 0 && datasourcesToMigrate.size() <= 0)
                    {
                        S_LOGGER.info("Could not migrate " + folder.getFolderPath() + " as it has no workbooks or datasources using it.");
                        continue;
                    }

                    // Record updates and the folder move run together in one transaction, so a
                    // failed move rolls back the record changes.
                    updateWbAndDsAndMoveFiles(workbooksToMigrate, datasourcesToMigrate, folder);
                }
                catch (Exception e)
                {
                    // A failing folder does not stop the loop; the stack trace goes only to the
                    // debug log, the error log gets just the path.
                    failedMigrationCount += 1;
                    S_LOGGER.debug("Failed to migrate " + folder.getFolderPath(), e);
                    S_LOGGER.error("Failed to migrate " + folder.getFolderPath());
                }
            }

            S_LOGGER.info("Finished migration");

            // Queue up propagation job
            enqueuePropagationJob();

            return failedMigrationCount;
        }
        catch (Exception e)
        {
            S_LOGGER.debug("Fatal error ", e);
            S_LOGGER.fatal(e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Takes the first task of the schedule found by its fixed name; an empty task list makes
     * get(0) throw, which execute turns into -1. With no worker for the job type nothing is queued
     * and nothing is logged.
     */
    private void enqueuePropagationJob()
    {
        Schedule schedule = m_scheduleDao.findByName("List Extracts for TDFS Propagation Schedule");
        Task task = m_taskDao.findBySchedule(schedule).get(0);
        BackgroundJobType jobType = task.getType().getBackgroundJobType();
        AbstractWorker worker = m_workerRegistry.getWorker(jobType);
        if (worker != null)
        {
            worker.addTaskToBackgroundJobQueue(task);
            S_LOGGER.info("Queued File Store Propagation job");
        }
    }

    /**
     * rollbackFor covers checked exceptions too, so an IOException from the folder move also rolls
     * back; REQUIRED joins a running transaction or starts one.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void updateWbAndDsAndMoveFiles(List<WorkbookToMigrate> workbooksToMigrate, List<DatasourceToMigrate> datasourcesToMigrate, FolderToMigrate folder) throws Exception
    {
        // Packs this and the three arguments into a closure and passes it with the static join
        // point to AnnotationTransactionAspect's around advice, which runs the body within the
        // transaction.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new FileStoreMigrationService$AjcClosure1(new Object[] {this, workbooksToMigrate, datasourcesToMigrate, folder}), ajc$tjp_0);
    }

    /**
     * Static, so the instance arrives as ajc$this. Each item's previous repository item is
     * deleted, the extract data id when set, else the repository data id. The new id is then saved
     * with revision, size and, for workbooks, first-published date carried over. The folder move
     * comes last, so a failed move throws after the record changes and triggers the rollback;
     * moveDirectory throws if the destination already exists.
     */
    static final void updateWbAndDsAndMoveFiles_aroundBody0(FileStoreMigrationService ajc$this, List<WorkbookToMigrate> workbooksToMigrate, List<DatasourceToMigrate> datasourcesToMigrate, FolderToMigrate folder)
    {
        try {
            S_LOGGER.info("Beginning to migrate " + workbooksToMigrate.size() + " workbooks and " + datasourcesToMigrate.size() + " datasources for folder '" + folder.getFolderId() + "'");
            // Migrate workbooks.
            for (WorkbookToMigrate wbToMigrate : workbooksToMigrate)
            {
                Workbook wb = wbToMigrate.getWorkbook();
                if (wb.getRepositoryExtractDataId() != null)
                    ajc$this.m_repositoryService.delete(wb.getRepositoryExtractDataId());
                else
                    ajc$this.m_repositoryService.delete(wb.getRepositoryDataId());

                ajc$this.m_workbookService.saveRepoExtractId(wb.getId(), wbToMigrate.getNewRepoItemId(), wb.getRevision(), wb.getFirstPublishedAt(), wb.getSize());
                S_LOGGER.info("Migrated workbook name = \'" + wb.getName() + "\', Id = \'" + wb.getId() + "\'");
            }

            // Migrate Datasources.
            for (DatasourceToMigrate dsToMigrate : datasourcesToMigrate)
            {
                Datasource ds = dsToMigrate.getDatasource();
                if (ds.getRepositoryExtractDataId() != null)
                    ajc$this.m_repositoryService.delete(ds.getRepositoryExtractDataId());
                else
                    ajc$this.m_repositoryService.delete(ds.getRepositoryDataId());

                ajc$this.m_datasourceService.saveRepoExtractId(ds.getId(), dsToMigrate.getNewRepoItemId(), ds.getRevision(), ds.getSize());
                S_LOGGER.info("Migrated datasource dbName = '" + ds.getDbName() + "', name = '" + ds.getName() + "', Id = '" + ds.getId() +"'");
            }
            FileUtils.moveDirectory(new File(folder.getFolderPath()), new File(folder.getExpectedFolderPath()));
            S_LOGGER.info("Moved folder '" + folder.getFolderPath() + "' to '" + folder.getExpectedFolderPath() + "'");
            S_LOGGER.info("Finished migrating workbooks and datasources for folder '" + folder.getFolderId() + "'");
        } catch (Throwable thrown) {
            // rethrow$ passes the original throwable on unchanged, checked ones included, so the
            // transaction aspect sees the real exception type.
            throw rethrow$(thrown);
        }
    }

    /**
     * Unzips the original package into a temp directory and rewrites the tds and twb entries
     * holding old-format extract connections. It rezips everything into fixedRepoFile only when a
     * line changed, and returns whether it did. The temp directory is deleted on every path. A
     * file that is not a zip makes the ZipFile constructor throw.
     */
    private boolean fixFileForMigratedExtractLocations(File originalRepoFile, File fixedRepoFile, String itemName) throws Exception
    {
        boolean zipFileFixedForLocations = false;
        File tempExtractDir = null;
        try (ZipFile zFile = new ZipFile(originalRepoFile))
        {
            tempExtractDir = Files.createTempDir();
            String extractDirPath = tempExtractDir.getCanonicalPath();
            Enumeration entries = zFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry)entries.nextElement();

                File entryDestination = new File(tempExtractDir, entry.getName());
                String entryDestinationPath = entryDestination.getCanonicalPath();
                // Rejects entries whose canonical path leaves the temp directory, such as
                // "../a.twb"; appending the separator keeps a sibling like "/tmp/d12" from passing
                // as a prefix of "/tmp/d1".
                if (!entryDestinationPath.equals(extractDirPath) && !entryDestinationPath.startsWith(extractDirPath + File.separator))
                {
                    throw new IOException("Zip entry '" + entry.getName() + "' from " + itemName + " resolves outside of the extraction directory");
                }
                // Parents are created for every entry, since a file entry may come before, or
                // without, its directory entry.
                entryDestination.getParentFile().mkdirs();
                if (entry.isDirectory())
                {
                    entryDestination.mkdirs();
                }

                else
                {
                    InputStream in = zFile.getInputStream(entry);
                    OutputStream out = new FileOutputStream(entryDestination);
                    IOUtils.copy(in, out);
                    IOUtils.closeQuietly(in);
                    IOUtils.closeQuietly(out);

                    // Lower-casing lets "Book.TWB" qualify; matches() needs the whole extension to
                    // be tds or twb, and any other entry is kept exactly as unzipped.
                    String extension = Files.getFileExtension(entry.getName()).toLowerCase();
                    // The pre-scan skips the rewrite pass for files with no old-format connection
                    // line.
                    if (extension.matches("tds|twb") && fileContainsOldFormatExtractDataSource(entryDestination))
                    {
                        // Go through file, line by line and fix the extract location.
                        String newLine = System.getProperty("line.separator");
                        // Every line written, the last included, ends with the platform separator,
                        // whatever endings the original used.
                        File tempModifiedFile = File.createTempFile("modifiedTwb", ".tmp");
                        try (FileInputStream fis = new FileInputStream(entryDestination);
                             FileOutputStream fos = new FileOutputStream(tempModifiedFile);
                             BufferedReader reader = new BufferedReader(new InputStreamReader(fis, StandardCharsets.UTF_8)); 
                             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8)))
                        {
                            String line;
                            while ((line = reader.readLine()) != null)
                            {
                                String lineToWrite = line;
                                s_extractConnectionMatcher.reset(line);
                                if (s_extractConnectionMatcher.matches())
                                {
                                    s_newFormatLocationMatcher.reset(line);
                                    // Lines that already hold a new-format location are written
                                    // unchanged.
                                    if (!s_newFormatLocationMatcher.find())
                                    {
                                        s_folderIdMatcher.reset(line);
                                        // A missing GUID only logs a warning and keeps the line as
                                        // it is; the item can still be migrated if another line
                                        // was rewritten.
                                        if (s_folderIdMatcher.find())
                                        {
                                            String folderId = s_folderIdMatcher.group();
                                            s_extractFileNameMatcher.reset(line);
                                            // A GUID without a .tde file name throws, which fails
                                            // the whole folder in execute.
                                            if (s_extractFileNameMatcher.find())
                                            {
                                                String extractFileName = s_extractFileNameMatcher.group();
                                                // The expected "extract" path for this GUID is made
                                                // relative to the file store root, and the bare file
                                                // name is appended.
                                                String modifiedPath = m_fileStoreServiceHelper.getExpectedPathForFolder(folderId, "extract");
                                                String newExtractLocation = FilenameUtils.concat(m_fileStoreServiceHelper.getPathRelativeToRoot(modifiedPath), extractFileName);
                                                s_extractLocationMatcher.reset(line);
                                                // replaceFirst reads backslashes in the replacement
                                                // as escapes, so each is doubled:
                                                // "extract\0a\1b\{id}\Data.tde" goes in as
                                                // "extract\\0a\\1b\\{id}\\Data.tde" and is written
                                                // with single backslashes.
                                                lineToWrite = s_extractLocationMatcher.replaceFirst(newExtractLocation.replace("\\", "\\\\"));
                                                // One rewritten line in any entry is enough for the
                                                // package to be rezipped and the method to return
                                                // true.
                                                zipFileFixedForLocations = true;
                                            }
                                            else
                                            {
                                                throw new RuntimeException("Could not get the extract file name for the repo item from " + itemName + " for line '" + line + "'");
                                            }
                                        }
                                        else
                                        {
                                            S_LOGGER.warn("Could not get the folder Id for the repo item from " + itemName + " for line '" + line + "'");
                                        }
                                    }
                                }
                                writer.write(lineToWrite);
                                writer.write(newLine);
                            }
                        }

                        // Replace original file with fixed file.
                        entryDestination.delete();
                        // The original is deleted first because moveFile fails when the
                        // destination already exists.
                        FileUtils.moveFile(tempModifiedFile, entryDestination);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // tempExtractDir is still null if opening the zip failed; deleteQuietly accepts null,
            // and the exception is rethrown to execute.
            FileUtils.deleteQuietly(tempExtractDir);
            throw e;
        }

        try
        {
            // When nothing changed no zip is written, and fixedRepoFile stays as the empty temp
            // file.
            if (zipFileFixedForLocations)
            {
                compressZipfile(tempExtractDir.getAbsolutePath(), fixedRepoFile.getAbsolutePath());
                return true;
            }
            return false;
        }
        finally
        {
            FileUtils.deleteQuietly(tempExtractDir);
        }
    }

    /**
     * Applies the same two-matcher test as the rewrite loop and returns true at the first
     * dataengine line lacking a new-format location; it reads with the platform default charset,
     * whereas the rewrite reads UTF-8.
     */
    private static boolean fileContainsOldFormatExtractDataSource(File fileToCheck) throws Exception
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(fileToCheck)))
        {
            String line;
            while ((line = reader.readLine()) != null)
            {
                s_extractConnectionMatcher.reset(line);
                if (s_extractConnectionMatcher.matches())
                {
                    s_newFormatLocationMatcher.reset(line);
                    if (!s_newFormatLocationMatcher.find())
                    {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Zips the contents of sourceDir, not the directory itself, so entry names are relative to it.
     */
    public static void compressZipfile(String sourceDir, String outputFile) throws IOException, FileNotFoundException
    {
        ZipOutputStream zipFile = new ZipOutputStream(new FileOutputStream(outputFile));
        compressDirectoryToZipfile(sourceDir, sourceDir, zipFile);
        zipFile.close();
    }

    /**
     * Recurses with rootDir fixed while sourceDir descends. With rootDir /t, sourceDir /t/a and
     * file b.twb on a '/' system, the substring is "/a", concat gives "/a/b.twb" and substring(1)
     * yields "a/b.twb"; in rootDir itself the plain file name is used.
     */
    public static void compressDirectoryToZipfile(String rootDir, String sourceDir, ZipOutputStream out) throws IOException, FileNotFoundException
    {
        for (File file : new File(sourceDir).listFiles())
        {
            String fileName = null;
            if (FilenameUtils.equals(sourceDir, rootDir))
                fileName = file.getName();
            else
                fileName = FilenameUtils.concat(sourceDir.substring(rootDir.length()), file.getName()).substring(1);

            if (file.isDirectory())
            {
                // The trailing slash marks a directory entry, so empty directories survive; the
                // entry is written before the directory's contents.
                ZipEntry entry = new ZipEntry(fileName + "/");
                out.putNextEntry(entry);
                out.closeEntry();
                compressDirectoryToZipfile(rootDir, FilenameUtils.concat(sourceDir, file.getName()), out);
            }
            else 
            {
                ZipEntry entry = new ZipEntry(fileName);
                out.putNextEntry(entry);

                FileInputStream in = new FileInputStream(FilenameUtils.concat(sourceDir, file.getName()));
                IOUtils.copy(in, out);
                out.closeEntry();
                IOUtils.closeQuietly(in);
            }
        }
    }

    /** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds the static join point describing updateWbAndDsAndMoveFiles, with its parameter types,
     * names, declared exception and return type, once from the static initializer.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("FileStoreMigrationService.java", FileStoreMigrationService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "updateWbAndDsAndMoveFiles", "com.elverel.model.workgroup.ha2migrators.FileStoreMigrationService", "java.util.List:java.util.List:com.elverel.model.workgroup.ha2migrators.FolderToMigrate", "workbooksToMigrate:datasourcesToMigrate:folder", "java.lang.Exception", "void"), 284);
    }
}

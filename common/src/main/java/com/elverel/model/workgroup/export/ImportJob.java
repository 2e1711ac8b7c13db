package com.elverel.model.workgroup.export;

import com.elverel.model.workgroup.ExportableRepositoryIdColumn;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * class used to describe the location from which the import/export scripts work
 */
public class ImportJob {

    private static final String MAPPING_ERROR_FILE_NAME_EXTENSION = ".txt";
    private static final String MAPPING_ERROR_FILE_NAME_PREFIX = "mappingErrors";
    private static final String MIGRATED_EXPORT_SQL = "migratedExport.sql";
    private static final String RAW_EXPORT_SQL = "rawExport.sql";
    private static final String FAILED_REPO_ITEMS_FILE = "failedRepoItems.csv";

    private final File m_workingDir;
    private final String m_importName;
    private final String m_context;
    /**
     * Stays null for a new job until setTempDBName is called.
     */
    private String m_dbName = null;

    /**
     * @param parentDirectory - where this import-job is stored
     * @param importName - the user-provided (or default) name of the import-job to be performed
     * @param context - the context that will be imported into
     */
    public ImportJob(final File parentDirectory, final String importName, final String context) {
        this.m_importName = importName;
        // The import name becomes a directory name under the parent directory, so it must be
        // usable as a file name.
        this.m_workingDir = new File(parentDirectory, importName);
        this.m_context = context;
    }

    /**
     * @param workingDirectory - where the user has setup a (probably partially finished) import-job
     */
    public ImportJob(final File workingDirectory) {
        this.m_workingDir = workingDirectory;
        // These read importName.txt, context.txt and tempDBName.txt; a missing file raises a
        // RuntimeException, so setTempDBName must have run before the job is reopened this way.
        this.m_importName = retrieveImportName();
        this.m_context = retrieveContext();
        this.m_dbName = retrieveTempDBName();
    }

    /**
     * @return the working directory for this import-job
     */
    public File getWorkingDirectory() {
        return this.m_workingDir;
    }

    /**
     * initializes the import-job with the given exportFile
     * @param exportFile - exportFile to be used to configure the import-job
     */
    void init(final ExportFile exportFile) {

        // makeDirectories throws if mkdirs returns false, which includes the case where the
        // directory already exists, so init fails for a job directory that is already present.
        makeDirectories(this.m_workingDir);
        // This creates the repo files directory first; the mkdirs call before extracting repo
        // files then returns false without effect.
        makeDirectories(getRepoFilesDirectory());
        makeDirectories(getMappingFilesDirectory());
        makeDirectories(getMappingErrorsDirectory());
        // The name and context files must be written before anything can reopen this job through
        // the working-directory constructor.
        persistImportName(this.m_importName);
        persistContext(this.m_context);
        exportFile.extractSqlDump(getRawSqlDumpFile());
        final File dir = getRepoFilesDirectory();
        dir.mkdirs();
        exportFile.extractRepoFiles(dir);
        exportFile.extractFailedRepoItems(getFailedRepoItemsFile());
    }

    /**
     * @return repo files directory
     */
    public File getRepoFilesDirectory() {
        return new File(this.m_workingDir, "repoFiles");
    }

    /**
     * @return mapping files directory
     */
    public File getMappingFilesDirectory() {
        return new File(m_workingDir, "mappings");
    }

    /**
     * @return mapping errors directory
     */
    private File getMappingErrorsDirectory() {
        return new File(getMappingFilesDirectory(), "errors");
    }

    /**
     * @return raw dump file
     */
    File getRawSqlDumpFile() {
        return new File(this.m_workingDir, RAW_EXPORT_SQL);
    }

    /**
     * @return migrated dump file
     */
    File getMigratedSqlDumpFile() {
        return new File(this.m_workingDir, MIGRATED_EXPORT_SQL);
    }

    /**
     * @param name name of mapper used to describe the particular info file location desired
     * @return source mapping info file
     */
    File getSourceMappingInfoFile(final String name) {
        // Example: the name "User" gives sourceUserEntries.txt in the working directory.
        return new File(this.m_workingDir, String.format("source%sEntries.txt", name));
    }

    /**
     * @param name name of mapper used to describe the particular info file location desired
     * @return built-in info file
     */
    File getBuiltInInfoFile(final String name) {
        return new File(this.m_workingDir, String.format("builtIn%sEntries.txt", name));
    }

    /**
     * @return failed repo items file
     */
    File getFailedRepoItemsFile() {
        return new File(this.m_workingDir, FAILED_REPO_ITEMS_FILE);
    }

    /**
     * @param mappingFileName name of mapping file used to describe the particular mapping file desired
     * @return mapping file
     */
    public File getMappingFile(final String mappingFileName) {
        // Example: the name "User" gives mappingsUser.csv in the mappings directory.
        return new File(this.getMappingFilesDirectory(), String.format("mappings%s.csv", mappingFileName));
    }

    /**
     * @param mappingFileName name of mapping file requiring an error file
     * @return mapping error file
     */
    public File getMappingErrorsFile(final String mappingFileName) {
        // Example: the name "User" gives mappingErrorsUser.txt in mappings/errors.
        return new File(this.getMappingErrorsDirectory(),
                        String.format("%s%s%s", MAPPING_ERROR_FILE_NAME_PREFIX, mappingFileName, MAPPING_ERROR_FILE_NAME_EXTENSION));
    }

    /**
     * Removes any error files in the mapping errors directory
     */
    void deleteMappingErrorsFiles() {
        final File dir = getMappingErrorsDirectory();
        final FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String name) {
                // Only files using the prefix and extension from getMappingErrorsFile match, so
                // other files in the errors directory stay untouched.
                if (name.startsWith(MAPPING_ERROR_FILE_NAME_PREFIX) && name.endsWith(MAPPING_ERROR_FILE_NAME_EXTENSION)) {
                    return true;
                }
                return false;
            }
        };
        // listFiles returns null if the directory is missing or unreadable, which makes this loop
        // throw a NullPointerException.
        for (final File errorFile : dir.listFiles(filter)) {
            // The first file that cannot be deleted stops the loop and leaves the remaining error
            // files in place.
            if (!errorFile.delete()) {
                throw new RuntimeException(String.format("unable to delete the file %s", errorFile.getAbsolutePath()));
            }
        }
    }

    /**
     * @return the name of the import-job
     */
    public String getImportName() {
        return this.m_importName;
    }

    /**
     * @return the context of the import-job
     */
    String getContext() {
        return this.m_context;
    }

    /**
     * used to get a file containing all of the ids to import
     * @param column
     *            {@link ExportableRepositoryIdColumn} that corresponds to the
     *            repo ids we want from the file
     * @return ids file
     */
    File getRepoIdsFile(final ExportableRepositoryIdColumn column) {
        // The file name is built from the table name and the column name, so each id column gets
        // its own file.
        return new File(this.m_workingDir, String.format("repoIds_%s_%s.txt", column.getExportableTable().getName(), column.getName()));
    }
/**
 * set internal temp db name and write it to a flat file called tempDBName.txt
 *
 * @param dbName the temp db name
 */
    void setTempDBName(final String dbName) {
        this.m_dbName = dbName;
        // The name is written to disk so a job reopened from its directory gets the same temporary
        // database.
        writeStringToFile(dbName, getTempDBNameFile());
    }

    /**
     * @return tempDBName
     */
    public String getTempDBName() {
        return this.m_dbName;
    }

/**
 * retrieve the tempDBName from the tempDBName.txt file that is saved in our jobs directory
 *
 * @return tempDBName retrieved from tempDBName.txt file in our job directory
 */
    private String retrieveTempDBName() {
        return readFileToString(getTempDBNameFile());
    }

/**
 * get the tempDBName.txt file in our jobs directory
 *
 * @return tempDBName.txt file in our jobs dir
 */
    private File getTempDBNameFile() {
        return new File(this.m_workingDir, "tempDBName.txt");
    }

/**
 * retrieve import name from the importName.txt file in our jobs directory
 *
 * @return import name
 */
    private String retrieveImportName() {
        return readFileToString(getImportNameFile());
    }

    /**
     * persist the importName.txt file in our jobs directory
     * @param importName import job name
     */
    private void persistImportName(final String importName) {
        writeStringToFile(importName, getImportNameFile());
    }

    /**
     * @return import name file
     */
    private File getImportNameFile() {
        return new File(this.m_workingDir, "importName.txt");
    }

    /**
     * retrieve context from the context.txt file in our jobs directory
     *
     * @return context
     */
    private String retrieveContext() {
        return readFileToString(getContextFile());
    }

    /**
     *persist the context.txt file in our jobs directory
     * @param context context to save
     */
    private void persistContext(final String context) {
        writeStringToFile(context, getContextFile());
    }

    /**
     * @return context file
     */
    private File getContextFile() {
        return new File(this.m_workingDir, "context.txt");
    }

    private void makeDirectories(final File dir) {
        if (!dir.mkdirs()) {
            throw new RuntimeException("failed to create the directory " + dir.getAbsolutePath());
        }
    }

    /**
     * @param content content to write out
     * @param file file to write out to
     */
    private void writeStringToFile(final String content, final File file) {
        try {
            // This overload writes with the platform default encoding, while readFileToString
            // reads UTF-8; names using non-ASCII characters may not read back unchanged.
            FileUtils.writeStringToFile(file, content);
        } catch (final IOException e) {
            throw new RuntimeException(String.format("caught exception while trying to write the file %s", file.getAbsolutePath()), e);
        }
    }

    /**
     * @param file file to read from
     * @return string represented by the provided file
     */
    private String readFileToString(final File file) {
        try {
            return FileUtils.readFileToString(file, "UTF-8");
        } catch (final IOException e) {
            throw new RuntimeException(String.format("caught exception while trying to read the file %s", file.getAbsolutePath()), e);
        }
    }
}

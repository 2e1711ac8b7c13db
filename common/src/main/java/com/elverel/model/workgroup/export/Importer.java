/*
 * Imports an exported data set into PostgreSQL in stages that must run in order, with an ImportJob
 * carrying temp database name, import name and file locations between them. startImport loads the
 * raw SQL dump into a temporary database and renames its exported schema to the production schema
 * name. continueAfterMigration writes each mapper's source data to files, renames the schema to
 * the import name, dumps it and then drops the temporary database. generateMappingFiles and
 * validateMappingFiles build and check one CSV mapping file per mapper. finishImport loads the
 * migrated dump into the main database, negates and remaps ids, imports repository files, applies
 * the mappings and copies rows into production, always dropping the import schema at the end.
 */
package com.elverel.model.workgroup.export;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.FileUtil;
import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.ExportableTable;
import com.elverel.model.workgroup.ExportableType;
import com.elverel.model.workgroup.ImportMappableTable;
import com.elverel.model.workgroup.ImportMappableTableImplicitFK;
import com.elverel.model.workgroup.ImportableTable;
import com.elverel.model.workgroup.ImportableTableImplicitFK;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelper;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelperFactory;
import com.elverel.model.workgroup.export.util.SequenceReader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Spring bean whose instance fields are all final collaborators set by the constructor, so
 * per-import state lives in the ImportJob and Config passed to each call, not in this object.
 */
@Component
class Importer
{
    /**
     * One static join-point descriptor per transactional method, filled by ajc$preClinit and
     * handed by that method's wrapper to the transaction aspect.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;

    static {
        // Runs when the class initialises, so every descriptor is set before any wrapper can pass
        // it to the aspect.
        ajc$preClinit();
    }

    private final Log m_logger;
    private final IExportableTypeDao m_exportableTypeDao;
    private final RepositoryItemHelperFactory m_repoItemHelperFactory;
    /**
     * Its begin and end calls bracket the body of finishImport, with end in a finally so the pair
     * stays balanced on failure.
     */
    private final ExtractReapPreventer m_extractReapPreventer;
    private final IColumnTransformationHelperFactory m_columnTransformationHelperFactory;
    /**
     * Supplies the query timeout given to every PostgresUtils built in this class.
     */
    private final ConfigurationSupportService m_configurationSupportService;

    @Autowired
    public Importer(IExportableTypeDao exportableTypeDao,
                    RepositoryItemHelperFactory repoItemHelperFactory,
                    ExtractReapPreventer extractReapPreventer,
                    IColumnTransformationHelperFactory columnTransformationHelperFactory,
                    ConfigurationSupportService configurationSupportService)
    {
        m_exportableTypeDao = exportableTypeDao;
        m_repoItemHelperFactory = repoItemHelperFactory;
        m_logger = LogFactory.getLog(getClass());
        m_extractReapPreventer = extractReapPreventer;
        m_columnTransformationHelperFactory = columnTransformationHelperFactory;
        m_configurationSupportService = configurationSupportService;
    }

    /**
     * Creates the job, loads the job's raw dump into a new temporary database and prepares its
     * schema names; on success the temporary database is kept and its name stored in the job for
     * continueAfterMigration. A RuntimeException after the load drops that database and propagates
     * unchanged.
     */
    public ImportJob startImport(Config config,
                                 final IImportHelper importHelper,
                                 String importName,
                                 ExportFile exportFile) throws InterruptedException
    {
        // A new PostgresUtils is built per call from the configured psql, pg_dump and createdb
        // tools and the site timeout; no instance is shared between stages.
        PostgresUtils pgUtils = new PostgresUtils(
            m_configurationSupportService.getSiteIEPGQueryTimeoutInMills(),
            config.m_psql,
            config.m_pgdump,
            config.m_createdb);

        ImportJob importJob = new ImportJob(config.m_tempDirectory, importName, importHelper.getContext());
        importJob.init(exportFile);
        PostgresUtils.DBInfo dbInfo = config.getDBInfo();
        // The load sits outside the try, so a failure here has no database name yet and nothing is
        // dropped by this method.
        String tempDBName = pgUtils.loadDumpIntoTempDB(importJob.getRawSqlDumpFile(), dbInfo);

        try
        {
            pgUtils.fixSequences(config.m_tempDirectory, tempDBName, dbInfo);

            // Drop the production-named schema from the temp DB, then rename the exported schema to the production schema name.
            pgUtils.dropSchema(dbInfo, tempDBName, config.m_productionSchema);

            // continueAfterMigration later queries the temporary database under
            // config.m_productionSchema, which relies on this rename having happened.
            pgUtils.renameSchema(
                    exportFile.getManifest().getExportSchema(),
                    config.m_productionSchema,
                    dbInfo,
                    tempDBName);

            // Set only on success; builtInsTablePopulated and continueAfterMigration read this
            // name back from the job.
            importJob.setTempDBName(tempDBName);
            return importJob;
        }
        catch (RuntimeException ex)
        {
            // Drops the half-prepared temporary database before rethrowing, so a failed start
            // leaves no database behind.
            pgUtils.dropDB(dbInfo, tempDBName);
            throw ex;
        }
    }


    /**
     * For each mapper, runs its source-data query against the temporary database into that
     * mapper's source mapping info file, then renames the schema to the import name and dumps it
     * to the job's migrated dump file for finishImport. The finally drops the temporary database
     * on success and failure alike, so the temp name in the job is only usable until this method
     * returns.
     */
    public MappingSourceResult continueAfterMigration(Config config, SiteImportHelper importHelper, ImportJob importJob) throws InterruptedException
    {
        PostgresUtils pgUtils = new PostgresUtils(
            m_configurationSupportService.getSiteIEPGQueryTimeoutInMills(),
            config.m_psql,
            config.m_pgdump,
            config.m_createdb);
        PostgresUtils.DBInfo dbInfo = config.getDBInfo();

        String tempDBName = importJob.getTempDBName();
        
        try {
            String schema = config.m_productionSchema;
            MappingSourceResult results = new MappingSourceResult(importJob);

            for (IImportMapper mapper : importHelper.getImportMappers()) {

                String sql = mapper.getSourceDataQuery(schema);
                
                File mappingInfoFile = importJob.getSourceMappingInfoFile(mapper.getName());
                pgUtils.runQuery(dbInfo, tempDBName, sql, mappingInfoFile);

                // An empty or unreadable built-ins table only adds a warning to the results; the
                // loop and the import go on.
                if (mapper.hasBuiltInItems() && !builtInsTablePopulated(importJob, dbInfo, schema, pgUtils, mapper)) {
                    results.warnAboutMissingBuiltIns(mapper.getName());
                }
            }

            String importName = importJob.getImportName();
            // finishImport loads this dump into the main database, so the rename makes it land in
            // a schema named after the import rather than in the production schema.
            pgUtils.renameSchema(schema, importName, dbInfo, tempDBName);

            pgUtils.dumpSchema(importName, tempDBName, dbInfo, importJob.getMigratedSqlDumpFile());

            return results;
        } finally {
            // Runs whether or not the loop or dump threw, so the temporary database never outlives
            // this stage.
            pgUtils.dropDB(dbInfo, tempDBName);
        }
    }
    
    /**
     * Runs the mapper's built-ins query into its built-in info file and returns true as soon as
     * that file has any line. Mappers without built-ins count as populated. Any exception, from
     * the query or from opening the file, is logged and turned into false, which the caller
     * reports as missing built-ins.
     */
    private boolean builtInsTablePopulated(ImportJob importJob, PostgresUtils.DBInfo dbInfo, String schema,
                    PostgresUtils pgUtils, IImportMapper mapper) {
        if (mapper.hasBuiltInItems()) {
            File outfile = importJob.getBuiltInInfoFile(mapper.getName());
            String tempDBName = importJob.getTempDBName();
            String sql = mapper.getBuiltIns().getBuiltInsQuery(schema);
            Scanner sc = null;
            try {
                pgUtils.runQuery(dbInfo, tempDBName, sql, outfile);
                sc = new Scanner(new FileReader(outfile));
                // Only the presence of a first line is checked; the content is not parsed.
                return sc.hasNextLine();
            } catch (Exception e) {
                m_logger.error(
                    String.format("Error while trying to determine whether built-in reference tables for %s are populated",
                    mapper.getName()), e);
                return false;
            } finally {
                if (sc != null) {
                    // Closing the Scanner also closes the FileReader it wraps.
                    sc.close();
                }
            }
        }
        return true;
    }
    
    /**
     * For each mapper, the DAO reads the mapper's source mapping info file and writes its mapping
     * file, both as UTF-8, against the production schema. The first IOException is rethrown as a
     * RuntimeException and stops the loop, leaving files of earlier mappers in place.
     */
    public void generateMappingFiles(Config config,
                                        final IImportHelper importHelper,
                                        ImportJob importJob) throws InterruptedException
    {
        for (IImportMapper mapper : importHelper.getImportMappers()) {
            File sourceFile = importJob.getSourceMappingInfoFile(mapper.getName());
            File mappingFile = importJob.getMappingFile(mapper.getName());

            Writer out = null;
            Reader sourceData = null;
            try
            {
                out = FileUtil.newUTF8FileWriter(mappingFile);
                sourceData = FileUtil.newUTF8FileReader(sourceFile);
                m_exportableTypeDao.createEntityMappingFile(mapper, sourceData, out, config.m_productionSchema);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            finally
            {
                // Both streams are closed quietly, so a close failure never hides the exception
                // from the DAO call; either may still be null if opening failed.
                IOUtils.closeQuietly(out);
                IOUtils.closeQuietly(sourceData);
            }
        }
    }

    /**
     * Clears old error files first so a mapper that now passes keeps no stale errors. Each mapping
     * file is parsed and re-serialised in memory, validated against the source data, and the DAO
     * writes any errors to the mapper's errors file. Every mapper is checked even after a failure,
     * so the result lists all failing mapping files with their error files; an IOException aborts
     * the whole run instead.
     */
    public ValidationResult validateMappingFiles(Config config,
                                                 IImportHelper importHelper,
                                                 ImportJob importJob) throws InterruptedException
    {
        importJob.deleteMappingErrorsFiles();
        ValidationResult result = new ValidationResult();
        for (IImportMapper mapper : importHelper.getImportMappers()) {
            File sourceFile = importJob.getSourceMappingInfoFile(mapper.getName());
            File mappingFile = importJob.getMappingFile(mapper.getName());
            File errorsFile = importJob.getMappingErrorsFile(mapper.getName());

            // Always assigned before use, because the catch below never falls through.
            boolean success;
            Reader sourceData = null;
            Reader mappings = null;
            String sanitizedMappingCSV = null;
            Writer errors = null;
            try
            {
                sanitizedMappingCSV = getSanitizedCSV(mappingFile);
                // The sanitised text is validated from memory, so the file on disk is only changed
                // once validation has passed.
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(sanitizedMappingCSV.getBytes("UTF-8"));
                mappings = new InputStreamReader(byteArrayInputStream, "UTF-8");
                sourceData = FileUtil.newUTF8FileReader(sourceFile);
                errors = FileUtil.newUTF8FileWriter(errorsFile);
                success = m_exportableTypeDao.validateEntityMappings(mapper, sourceData, mappings, errors, config.m_productionSchema);
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
            finally
            {
                IOUtils.closeQuietly(mappings);
                IOUtils.closeQuietly(sourceData);
                IOUtils.closeQuietly(errors);
            }

            // The streams are already closed here, so overwriting the mapping file cannot clash
            // with the reader opened on it.
            if (success)
            {
                writeSanitizedCSV(mappingFile, sanitizedMappingCSV);
            }
            else
            {
                // A failing mapping file is left exactly as the user wrote it.
                result.addError(mappingFile, errorsFile);
            }
        }

        return result;
    }

    /**
     * Called only from the success branch of validateMappingFiles; an IOException is rethrown as a
     * RuntimeException and the writer is closed quietly.
     */
    private void writeSanitizedCSV(File mappingFile, String sanitizedMappingCSV)
    {
        // Overwrite the mapping file with the re-serialized CSV produced by getSanitizedCSV().
         
        Writer sanitizedCSVWriter = null;
        try
        {
            sanitizedCSVWriter = FileUtil.newUTF8FileWriter(mappingFile);
            sanitizedCSVWriter.write(sanitizedMappingCSV);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            IOUtils.closeQuietly(sanitizedCSVWriter);
        }
    }

    /**
     * Parses the mapping file with '\0' as quote character, which turns quoting off, so every
     * comma splits a field and quote marks stay as text. It writes the rows back with no quoting
     * or escaping, so field text comes back as read, while line endings are rewritten by the
     * writer: a file with rows "a,b\r\n" and "c,d" with no final newline becomes "a,b\n" and
     * "c,d\n".
     */
    private String getSanitizedCSV(File mappingFile) throws IOException
    {
        CSVReader csvReader = null;
        CSVWriter csvWriter = null;

        try
        {
            csvReader = new CSVReader(FileUtil.newUTF8FileReader(mappingFile), ',', '\0');
            List<String[]> allLines = validateCSV(csvReader);

            StringWriter stringWriter = new StringWriter();
            // No quote and no escape character, so the writer adds nothing to fields that the
            // reader split as plain text.
            csvWriter = new CSVWriter(stringWriter, ',', '\0', '\0');
            csvWriter.writeAll(allLines);

            return stringWriter.toString();
        }
        finally
        {
            // Close failures are ignored so they never replace the returned text or an exception
            // already on its way out.
            try
            {
                if (csvReader != null)
                {
                    csvReader.close();
                }
                
                if (csvWriter != null)
                {
                    csvWriter.close();
                }
            }
            catch (IOException e) { }
        }
    }

    /**
     * Returns the rows in file order, one String array per line; the caller keeps ownership of the
     * reader and closes it.
     */
    private List<String[]> validateCSV(CSVReader csvReader) throws IOException
    {
        // Reads all rows; the reader does not verify that all rows have the same number of columns.
        return csvReader.readAll();
    }

    /**
     * Hands the DAO the mapper's mapping rows, from its file plus any generated built-in rows, to
     * apply between the import schema named after the job and the production schema. finishImport
     * passes the job's import name as importSchema, so both schema arguments name the same schema
     * there. IOException becomes a RuntimeException, and the reader is closed in every case.
     */
    private void applyMappingFile(IImportMapper mapper, ImportJob importJob, String importSchema, String prodSchema)
    {
        Reader mappings = null;
        try
        {
            mappings = getMappingsReader(mapper, importJob, importSchema, prodSchema);

            m_exportableTypeDao.applyEntityMappings(mapper, mappings, importJob.getImportName(), prodSchema);
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            IOUtils.closeQuietly(mappings);
        }
    }

    /**
     * Without built-ins, returns a reader on the mapper's mapping file. With built-ins, the DAO
     * writes built-in mappings for the two schemas to a string, and a SequenceReader serves the
     * file's content first and then that string, so the DAO reads both as one stream. The caller
     * closes the returned reader.
     */
    private Reader getMappingsReader(IImportMapper mapper, ImportJob importJob,
            String importSchema, String prodSchema) throws FileNotFoundException
    {
        File mappingFile = importJob.getMappingFile(mapper.getName());
        Reader mappingsFromFile = FileUtil.newUTF8FileReader(mappingFile);
        if (mapper.hasBuiltInItems()) {
            Writer writer = new StringWriter();
            m_exportableTypeDao.createBuiltinEntityMappingFile(
                mapper.getBuiltIns(),
                writer,
                importSchema,
                prodSchema);
            Reader mappingsBuiltIn = new StringReader(writer.toString());
            return new SequenceReader(mappingsFromFile, mappingsBuiltIn);
        }
        return mappingsFromFile;
    }


    /**
     * Loads the migrated dump into the main database, which creates the import-name schema, then
     * runs the id and data steps on it in a fixed order and copies rows into production. Each
     * transactional step uses REQUIRED propagation, joining a caller's transaction if one is
     * active and otherwise running in its own. The import schema is dropped in the finally whether
     * or not the steps succeed.
     */
    public ImportResult finishImport(Config config,
                                     final IImportHelper importHelper,
                                     ImportJob importJob) throws InterruptedException
    {
        PostgresUtils pgUtils = new PostgresUtils(
            m_configurationSupportService.getSiteIEPGQueryTimeoutInMills(),
            config.m_psql,
            config.m_pgdump,
            config.m_createdb);

        String importSchema = importJob.getImportName();
        ImportResult result = new ImportResult();
        
        pgUtils.loadDump(importJob.getMigratedSqlDumpFile(), config.getDBInfo(), config.m_databaseName);

        // While we are in this try block, extracts can not be reaped.
        m_extractReapPreventer.begin();
        try {
	        // Column transformations work on the freshly loaded rows, before any ids are negated
	        // or remapped.
	        handleColumnModifications(importHelper.getExportableType(), importSchema);
	        handleRepositoryFiles(config, importHelper, importJob, result);
	        // Negating primary and implicit FK ids here gives makeIdsImportable negative ids to
	        // map from, after repository ids were already replaced.
	        makeIdColumnsCollisionProof(importHelper.getExportableType(), importSchema);
	        String productionSchema = config.m_productionSchema;
	        for (IImportMapper mapper : importHelper.getImportMappers()) {
	            applyMappingFile(mapper, importJob, importSchema, productionSchema);
	        }
	        // importRows copies only after this step has rewritten every importable table's ids
	        // except datasource_refresh_properties.
	        makeIdsImportable(importHelper.getExportableType(), productionSchema, importSchema);
	        importRows(importHelper, productionSchema, importSchema, importHelper.getExportableType());
        }
        finally {
	        // Ended before the drop, so extracts can be reaped again even if dropping the schema
	        // fails.
	        m_extractReapPreventer.end();
        	// The import-name schema is temporary; dropping it on success and failure alike keeps
        	// the main database free of leftovers.
        	pgUtils.dropSchema(config.getDBInfo(), config.m_databaseName, importSchema);
        }

        // Reached only when all steps succeeded; the helper gets null as its argument.
        importHelper.afterImport(null);
        return result;
    }

    // rollbackFor = Exception.class so that checked exceptions also roll back the DB changes made in this method.
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void importRows(IImportHelper importHelper, String productionSchema, String importSchema, ExportableType exportableType)
    {
        // Hands a closure holding this object and the arguments to the transaction aspect, which
        // runs importRows_aroundBody0 inside the transaction it manages for this method.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new Importer$AjcClosure1(new Object[] {this, importHelper, productionSchema, importSchema, exportableType}), ajc$tjp_0);
    }

    /**
     * Lets the helper prepare the production schema, then, with constraint checking deferred,
     * updates each importable table's index column in the import schema and copies all its rows
     * into the production table of the same name.
     */
    static final void importRows_aroundBody0(Importer ajc$this, IImportHelper importHelper, String productionSchema, String importSchema, ExportableType exportableType)
    {
        importHelper.cleanupBeforeImportRows(null, productionSchema);

        // Called once before any copy, so the deferral covers every copy in this transaction.
        ajc$this.m_exportableTypeDao.deferConstraintChecking();
        for (ImportableTable exportableTable : exportableType.getImportableTables()) {
            ajc$this.m_exportableTypeDao.updateIndexColumn(importSchema, exportableTable.getName());
            ajc$this.m_exportableTypeDao.copyAllRows(importSchema, productionSchema, exportableTable.getName());
        }
    }

    // rollbackFor = Exception.class so that checked exceptions also roll back the DB changes made in this method.
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void handleRepositoryFiles(Config config, IImportHelper importHelper,
            ImportJob importJob, ImportResult result) throws InterruptedException
    {
        // Runs handleRepositoryFiles_aroundBody2 through the transaction aspect with this method's
        // descriptor; the wrapper declares InterruptedException for what the body may rethrow.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new Importer$AjcClosure3(new Object[] {this, config, importHelper, importJob, result}), ajc$tjp_1);
    }

    /**
     * For every repository id column of each exportable table that is also importable, reads the
     * rows that reference a repository item, negates that column, imports each exported file into
     * the repository and writes the new id back in place of the negated one. The whole body sits
     * in a catch of Throwable so checked exceptions can leave through rethrow$ unchanged.
     */
    static final void handleRepositoryFiles_aroundBody2(Importer ajc$this, Config config, IImportHelper importHelper, ImportJob importJob, ImportResult result)
    {
        try {
            final String importSchema = importJob.getImportName();

            PostgresUtils pgUtils = new PostgresUtils(
                ajc$this.m_configurationSupportService.getSiteIEPGQueryTimeoutInMills(),
                config.m_psql,
                config.m_pgdump,
                config.m_createdb);

            ExportableType exportableType = importHelper.getExportableType();

            // Names of importable tables; exportable tables not in this set are skipped, so their
            // repository columns keep their values.
            Set<String> importableTableNames = Sets.newHashSet();
            for (ImportableTable importableTable : exportableType.getImportableTables())
            {
                importableTableNames.add(importableTable.getName());
            }

            // a map of repoId sets, keyed by columnId.
            Map<Integer, Set<Long>> failedRepoItemsByColumnId = ajc$this.getFailedRepoItems(importJob);

            for (ExportableTable exportableTable : exportableType.getExportableTables()) {
                if (!importableTableNames.contains(exportableTable.getName()))
                {
                    continue;
                }

                // The query writes one tab-separated line per row, holding primary key and
                // repository id, to a per-column file that the loop below reads back.
                for (ExportableRepositoryIdColumn exportableColumn : exportableTable.getExportableRepositoryIdColumns()) {

                    // ask postgres for info about the repository items for this column
                    String sql = RepoItemInfoHelper.getRepositoryItemInfoQuery(exportableColumn, importSchema);
                    File repoIdsFile = importJob.getRepoIdsFile(exportableColumn);
                    pgUtils.runQuery(config.getDBInfo(), config.m_databaseName, sql, repoIdsFile);

                    // Null when no item of this column failed on export; the check below treats
                    // that as an empty set.
                    Set<Long> failedRepoItemsForColumn = failedRepoItemsByColumnId.get(exportableColumn.getId());

                    // Multiplying all naturalIds by -1 to avoid collisions with existing repository ids or those being imported.
                    // The multiplied value will never collide with a non-multiplied id because ids will always be positive.
                    ajc$this.m_exportableTypeDao.multiplyIdsByNegativeOne(importSchema, exportableTable.getName(), exportableColumn.getName());

                    IRepositoryItemHelper repoItemHelper = ajc$this.m_repoItemHelperFactory.getRepoItemHelper(exportableColumn);

                    BufferedReader reader = null;
                    try {
                        try {
                            reader = new BufferedReader(new FileReader(repoIdsFile));
                        }
                        catch (FileNotFoundException e) {
                            throw new RuntimeException(String.format("couldn't find the file %s",
                                repoIdsFile.getAbsolutePath()), e);
                        }


                        // Reads the file until readLine returns null or a blank line, either of
                        // which makes instance() return null. For the line "17\t4023", item 4023
                        // is imported and the row whose column now holds -4023 receives the new
                        // id.
                        for (RepoItemInfo itemInfo = RepoItemInfoHelper.instance(exportableColumn, ajc$this.readLine(reader));
                            itemInfo != null;
                            itemInfo = RepoItemInfoHelper.instance(exportableColumn, ajc$this.readLine(reader))) {

                            Long oldRepoId = itemInfo.m_repoId;
                            Long newRepoId = null;

                            // Items that failed on export are recorded as import failures and keep
                            // a null new id.
                            if (failedRepoItemsForColumn!=null && failedRepoItemsForColumn.contains(oldRepoId)) {
                                ajc$this.m_logger.info(String.format("Skipping repo id %d, it failed on export.",oldRepoId));
                                repoItemHelper.logImportFailure(itemInfo, result);
                                // we still need to fix up the repo id on the table row even though there is no repo item.
                            }
                            else {
                                // Any exception while locating or importing one file counts as a
                                // failure of that item only, so the loop goes on with the next
                                // line.
                                try {
                                    String exportedFileName = repoItemHelper.getExportedFileName(oldRepoId);
                                    File exportedFile = new File(importJob.getRepoFilesDirectory(), exportedFileName);

                                    if (!exportedFile.isFile()) {
                                        ajc$this.m_logger.info(String.format("didn't find expected repository file %s", exportedFile.getAbsolutePath()));
                                        repoItemHelper.logImportFailure(itemInfo, result);
                                    } else {
                                        newRepoId = repoItemHelper.importIntoRepo(importSchema, itemInfo, exportedFile);
                                    }
                                }
                                catch (Exception e) {
                                    repoItemHelper.logImportFailure(itemInfo, result);
                                }
                            }

                            // Runs for every line, successful or not, matching the negated old id;
                            // failed items pass newRepoId still null.
                            ajc$this.m_exportableTypeDao.updateId(importSchema, exportableTable.getName(), exportableColumn.getName(), -1L * oldRepoId,  newRepoId);
                        }
                    }
                    finally {
                        // The reader is closed per column, after its file is fully read or on the
                        // first exception.
                        IOUtils.closeQuietly(reader);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable as is, whether checked or unchecked.
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns the next line or null at end of file, wrapping IOException in a RuntimeException so
     * it can be called in the for loop header.
     */
    private String readLine(BufferedReader reader)
    {
        try
        {
            return reader.readLine();
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    // rollbackFor = Exception.class so that checked exceptions also roll back the DB changes made in this method.
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void makeIdsImportable(ExportableType exportableType, String productionSchema, String importSchema)
    {
        // Runs makeIdsImportable_aroundBody4 through the transaction aspect with this method's
        // descriptor.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new Importer$AjcClosure5(new Object[] {this, exportableType, productionSchema, importSchema}), ajc$tjp_2);
    }

    /**
     * For each importable table except the exempt one, the DAO creates an id mapping table from
     * the production and import schemas for its primary key, then rewrites the primary key and
     * each implicit FK through that same mapping table. An implicit FK is restricted by its
     * discriminator column and value, so only rows of the matching kind are rewritten.
     */
    static final void makeIdsImportable_aroundBody4(Importer ajc$this, ExportableType exportableType, String productionSchema, String importSchema)
    {
        for (ImportableTable importableTable : exportableType.getImportableTables()) {

            // Rows of datasource_refresh_properties keep their original ids.
            if ("datasource_refresh_properties".equalsIgnoreCase(importableTable.getName()))
                continue;

            // The DAO returns the name of the mapping table it created; the same name is used for
            // the primary key and every implicit FK of this table.
            String mappingTable = ajc$this.m_exportableTypeDao.createIdMappingTable(productionSchema, importSchema, importableTable.getName(), importableTable.getPrimaryKeyColumnName());

            ajc$this.m_exportableTypeDao.updateIdsUsingIdMappingTable(importSchema, importableTable.getName(), importableTable.getPrimaryKeyColumnName(), mappingTable);

            for (ImportableTableImplicitFK fk : importableTable.getImportableTableImplicitFKs()) {
                ajc$this.m_exportableTypeDao.updateIdsUsingIdMappingTable(importSchema, fk.getTableName(), fk.getColumnName(), fk.getDiscriminatorColumnName(), fk.getDiscriminatorColumnValue(), mappingTable);
            }
        }
    }

    // rollbackFor = Exception.class so that checked exceptions also roll back the DB changes made in this method.
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void makeIdColumnsCollisionProof(ExportableType exportableType, String schemaName)
    {
        // Runs makeIdColumnsCollisionProof_aroundBody6 through the transaction aspect with this
        // method's descriptor.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new Importer$AjcClosure7(new Object[] {this, exportableType, schemaName}), ajc$tjp_3);
    }

    /**
     * Negates primary keys and their implicit FK columns in the same pass, so references stay
     * matched: a row with id 5 becomes -5 and an FK value 5 of the matching discriminator becomes
     * -5.
     */
    static final void makeIdColumnsCollisionProof_aroundBody6(Importer ajc$this, ExportableType exportableType, String schemaName)
    {
        // Multiplying all naturalIds by -1 to avoid collisions with existing data.
        // The multiplied value will never collide with a non-multiplied id because ids will always be positive.

        ajc$this.m_exportableTypeDao.deferConstraintChecking();
        // Importable tables honour the name exemption for datasource_refresh_properties; the
        // import-mappable loop below has none.
        for (ImportableTable importableTable : exportableType.getImportableTables()) {
            // Rows of datasource_refresh_properties keep their original ids, so they are not negated.
            if ("datasource_refresh_properties".equalsIgnoreCase(importableTable.getName()))
                continue;

            ajc$this.m_exportableTypeDao.multiplyIdsByNegativeOne(schemaName, importableTable.getName(), importableTable.getPrimaryKeyColumnName());

            for (ImportableTableImplicitFK fk : importableTable.getImportableTableImplicitFKs()) {
                ajc$this.m_exportableTypeDao.multiplyIdsByNegativeOne(schemaName, fk.getTableName(), fk.getColumnName(), fk.getDiscriminatorColumnName(), fk.getDiscriminatorColumnValue());
            }
        }

        // Import-mappable tables and their implicit FKs are negated the same way, ahead of the
        // mapping files being applied.
        for (ImportMappableTable importMappableTable : exportableType.getImportMappableTables()) {
            ajc$this.m_exportableTypeDao.multiplyIdsByNegativeOne(schemaName, importMappableTable.getName(), importMappableTable.getPrimaryKeyColumnName());

            for (ImportMappableTableImplicitFK fk : importMappableTable.getImportMappableTableImplicitFKs())  {
                ajc$this.m_exportableTypeDao.multiplyIdsByNegativeOne(schemaName, fk.getTableName(), fk.getColumnName(), fk.getDiscriminatorColumnName(), fk.getDiscriminatorColumnValue());
            }
        }
    }

    // rollbackFor = Exception.class so that checked exceptions also roll back the DB changes made in this method.
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    private void handleColumnModifications(ExportableType exportableType, String schemaName)
    {
        // Runs handleColumnModifications_aroundBody8 through the transaction aspect with this
        // method's descriptor.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new Importer$AjcClosure9(new Object[] {this, exportableType, schemaName}), ajc$tjp_4);
    }

    /**
     * Goes through the column transformations of every exportable table, importable or not, and
     * lets the helper chosen by the factory apply each one to the import schema.
     */
    static final void handleColumnModifications_aroundBody8(Importer ajc$this, ExportableType exportableType, String schemaName)
    {
        for (ExportableTable table: exportableType.getExportableTables()) {
            for (ExportableColumnTransformation colTransformation: table.getExportableColumnTransformations()) {
                IColumnTransformationHelper transformationProcessor = ajc$this.m_columnTransformationHelperFactory.getHelper(colTransformation);
                // Transformations without a helper are skipped silently.
                if (transformationProcessor != null) {
                    ajc$this.m_logger.debug(String.format("Transforming column [%s] from table [%s] using helper [%s].",
                            colTransformation.getColumnName(),
                            colTransformation.getExportableTable().getName(),
                            colTransformation.getOperation().toString()));
                    transformationProcessor.onImport(schemaName, colTransformation);
                }
            }
        }
    }

    /**
     * Reads the failed repo items file, one "columnId,repoId" pair per line, into a map of repo id
     * sets keyed by column id. For rows "12,900", "12,901" and "12,900" the result is {12=[900,
     * 901]}, since duplicates collapse in the set.
     */
    private Map<Integer, Set<Long>> getFailedRepoItems(ImportJob importJob)
    {
        Map<Integer, Set<Long>> failedRepoIdsByColumnId = Maps.newHashMap();

        // The file may be missing; in that case no repo items are known to have failed.
        if (!importJob.getFailedRepoItemsFile().exists())
            return failedRepoIdsByColumnId;

        CSVReader reader = null;
        
        try {

        reader = new CSVReader(FileUtil.newUTF8FileReader(importJob.getFailedRepoItemsFile()), ',', '\0');
        List<String[]> allLines = validateCSV(reader);

        for (String[] line : allLines)
        {
            // Any row without exactly two fields aborts the read; the catch below wraps this and
            // any number parse failure with one message.
            if (line.length != 2)
                throw new RuntimeException("Invalid line in failed repo items file.");

            int columnId = Integer.valueOf(line[0]);
            long repoId = Long.valueOf(line[1]);

            Set<Long> failedRepoIds;
            if (failedRepoIdsByColumnId.containsKey(columnId))
            {
                failedRepoIds = failedRepoIdsByColumnId.get(columnId);
            }
            else
            {
                failedRepoIds = Sets.newHashSet();
            }

            failedRepoIds.add(repoId);
            failedRepoIdsByColumnId.put(columnId, failedRepoIds);
        }

        if (m_logger.isDebugEnabled())
        {
            for (Map.Entry<Integer, Set<Long>> entry : failedRepoIdsByColumnId.entrySet())
                m_logger.debug(String.format("Column %d : Failed Items %s", entry.getKey(), entry.getValue().toString()));
        }
        }
        catch (Exception ex)
        {
            throw new RuntimeException("Exception while reading failed repo items file.", ex);
        }
        finally
        {
            // A failure to close the reader is also rethrown as a RuntimeException.
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (Exception ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        }

        return failedRepoIdsByColumnId;
    }

    /**
     * Builds the repository-item query for one column and parses the lines that query writes.
     */
    private static final class RepoItemInfoHelper
    {
        /**
         * Selects primary key and repository id from the import schema, skipping nulls, with every
         * identifier in double quotes. For schema imp_1, table doc, key id and column repo_id it
         * builds: select "id", "repo_id" from "imp_1"."doc" where "repo_id" is not null.
         */
        public static String getRepositoryItemInfoQuery(ExportableRepositoryIdColumn exportableColumn, String schema)
        {
            return String.format("select \"%s\", \"%s\" from \"%s\".\"%s\" where \"%s\" is not null",
                    exportableColumn.getExportableTable().getPrimaryKeyColumnName(),
                    exportableColumn.getName(),
                    schema,
                    exportableColumn.getExportableTable().getName(),
                    exportableColumn.getName());
        }

        /**
         * Returns null for a null or blank line, which ends the reading loop; otherwise splits on
         * tab and needs exactly two values, so "17\t4023" gives key 17 and repository id 4023.
         * Other field counts throw a RuntimeException and non-numeric values throw
         * NumberFormatException.
         */
        public static RepoItemInfo instance(ExportableRepositoryIdColumn exportableColumn, String line)
        {
            if (line == null || line.trim().isEmpty()) {
                return null;
            }

            String[] values = line.split("\t");
            if (values.length != 2) {
                throw new RuntimeException(String.format("Didn't find 2 values as expected in the line %s", line));
            }

            Integer entityPrimaryKey = Integer.valueOf(values[0]);
            Long repositoryId = Long.valueOf(values[1]);
            return new RepoItemInfo(entityPrimaryKey, repositoryId, exportableColumn);
        }
    }

    /** Rethrows any throwable, checked ones included, unchanged and without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast is unchecked, so nothing is checked at runtime and the throwable leaves as it
        // is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

    /**
     * Builds one static join-point descriptor per transactional method, giving kind, name,
     * declaring type, parameter types and names, declared exceptions and return type. These
     * strings must keep matching the methods they describe.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("Importer.java", Importer.class);
        // Field order matches the wrappers: _0 importRows, _1 handleRepositoryFiles, _2
        // makeIdsImportable, _3 makeIdColumnsCollisionProof, _4 handleColumnModifications.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "importRows", "com.elverel.model.workgroup.export.Importer", "com.elverel.model.workgroup.export.IImportHelper:java.lang.String:java.lang.String:com.elverel.model.workgroup.ExportableType", "importHelper:productionSchema:importSchema:exportableType", "", "void"), 422);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handleRepositoryFiles", "com.elverel.model.workgroup.export.Importer", "com.elverel.model.workgroup.export.Config:com.elverel.model.workgroup.export.IImportHelper:com.elverel.model.workgroup.export.ImportJob:com.elverel.model.workgroup.export.ImportResult", "config:importHelper:importJob:result", "com.elverel.model.workgroup.export.InterruptedException", "void"), 437);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "makeIdsImportable", "com.elverel.model.workgroup.export.Importer", "com.elverel.model.workgroup.ExportableType:java.lang.String:java.lang.String", "exportableType:productionSchema:importSchema", "", "void"), 553);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "makeIdColumnsCollisionProof", "com.elverel.model.workgroup.export.Importer", "com.elverel.model.workgroup.ExportableType:java.lang.String", "exportableType:schemaName", "", "void"), 576);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "handleColumnModifications", "com.elverel.model.workgroup.export.Importer", "com.elverel.model.workgroup.ExportableType:java.lang.String", "exportableType:schemaName", "", "void"), 603);
    }
}

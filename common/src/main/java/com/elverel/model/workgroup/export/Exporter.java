/*
 * Exports a workgroup by copying the production schema into a temporary schema named after the
 * export, then copying table rows and applying column transformations in that schema. Each of
 * those two steps runs as its own transaction through Spring's AspectJ transaction aspect. The
 * schema is then dumped to SQL, each referenced repository file is fetched and prepared, and
 * everything is packed with ExportFile.Writer, with failed items listed in a CSV. The temporary
 * schema is dropped in a finally block once the copy has succeeded.
 */
package com.elverel.model.workgroup.export;

import au.com.bytecode.opencsv.CSVWriter;

import com.google.common.collect.Sets;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.util.FileUtil;
import com.elverel.core.util.Pair;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.ExportableColumnTransformation;
import com.elverel.model.workgroup.ExportableRepositoryIdColumn;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelper;
import com.elverel.model.workgroup.export.modifiers.IColumnTransformationHelperFactory;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Component
class Exporter {

    /**
     * Injected for the workgroup persistence unit and handed to each table copy action.
     */
    @PersistenceContext(unitName="workgroup")
    private EntityManager m_entityManager;

    private final Log m_logger;
    private final IRepositoryService m_repositoryService;
    private final IExportableTypeDao m_exportableTypeDao;
    private final RepositoryItemHelperFactory m_repoItemHelperFactory;
    private final IColumnTransformationHelperFactory m_columnTransformationHelperFactory;
    private final ConfigurationSupportService m_configurationSupportService;

    /**
     * Built once in ajc$preClinit and passed to the aspect to identify the exportData and
     * handleColumnTransformations executions.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs during class initialization, so both static parts exist before any export method
        // can be called.
        ajc$preClinit();
    }

    @Autowired
    public Exporter(IRepositoryService repositoryService, IExportableTypeDao exportableTypeDao, RepositoryItemHelperFactory repoItemHelperFactory,
            IColumnTransformationHelperFactory columnTransformationHelperFactory, ConfigurationSupportService configurationSupportService) {
        m_repositoryService = repositoryService;
        m_exportableTypeDao = exportableTypeDao;
        m_repoItemHelperFactory = repoItemHelperFactory;
        m_columnTransformationHelperFactory = columnTransformationHelperFactory;
        m_logger = LogFactory.getLog(this.getClass());
        m_configurationSupportService = configurationSupportService;
    }


    /**
     * exportName is used as the directory name, the schema name and the file stem. For exportName
     * wg42 this gives the directory temp/wg42, the schema wg42, the dump wg42.sql and the result
     * temp/wg42/wg42.zip.
     */
    public ExportResult export(Config config, IExportHelper exportHelper, String exportName) throws InterruptedException, IOException {

        PostgresUtils pgUtils = new PostgresUtils(m_configurationSupportService.getSiteIEPGQueryTimeoutInMills(),
                config.m_psql, config.m_pgdump, config.m_createdb);
        File workingDir = new File(config.m_tempDirectory, exportName);
        // mkdirs also returns false when the directory already exists, so a reused exportName
        // fails here before any schema is touched.
        if(!workingDir.mkdirs()) {
            throw new RuntimeException(new StringBuilder("failed to create the directory ").append(workingDir.getAbsolutePath()).toString());
        }

        final PostgresUtils.DBInfo dbInfo = config.getDBInfo();
        final String exportSchema = exportName;

        // set up the export schema as a temporary copy of the production schema
        pgUtils.copySchema(config.m_productionSchema, exportSchema, config.m_databaseName, dbInfo, workingDir);

        ExportResult result = new ExportResult();

        // copySchema ran before this try, so dropSchema runs only once the export schema exists,
        // and then on success and on failure alike.
        try {
            // The rows are copied and committed first, then the transformations run on those
            // copied rows in a second transaction; both calls go through the wrapper methods so
            // the aspect applies.
            this.exportData(config.m_productionSchema, exportSchema, exportHelper);

            this.handleColumnTransformations(exportSchema, exportHelper);

            result.m_outputFile = new File(workingDir, String.format("%s.zip", exportName));
            ExportFile.Writer exportWriter = new ExportFile.Writer(result.m_outputFile, exportHelper.getExportType(), exportHelper.getExportableName(), config.m_systemName);

            final File sqlFile = new File(workingDir, String.format("%s.sql", exportName));

            pgUtils.dumpSchema(exportSchema, config.m_databaseName, dbInfo, sqlFile);
            exportWriter.setSQLDump(exportSchema, sqlFile);
            // Deleted right after being handed to the writer; the boolean result of delete is
            // ignored.
            sqlFile.delete();

            final File repoErrorFile = new File(workingDir, "failed_repo_files.csv");
            // In opencsv, '\0' means no quote and no escape character, so each row is written
            // bare, such as 17,9001.
            CSVWriter failedRepoFiles = new CSVWriter(FileUtil.newUTF8FileWriter(repoErrorFile), ',', '\0', '\0');

            // exportName equals exportSchema, so the ids are read from the copied schema after the
            // transformations.
            final Set<RepoItemInfo> repoItems = getRepositoryItemsToExport(exportName, exportHelper);

            for(RepoItemInfo repoItem : repoItems) {
                // Every item reuses the same temporary path; the finally block deletes it each
                // time, so each fetch starts from an empty slot.
                File tempFile = new File(workingDir, "repoItem");

                try {
                    m_logger.info(String.format("Getting repo item %d, to file %s.", repoItem.m_repoId, tempFile.getAbsolutePath()));
                    m_repositoryService.getFile(tempFile.getAbsolutePath(), repoItem.m_repoId);
                }
                catch (RepositoryException e) {
                    failedRepoFiles.close();
                    tempFile.delete();
                    throw new RuntimeException(String.format("caught exception '%s' while retrieving %d from the repo", e.getMessage(), repoItem.m_repoId), e);
                }

                final IRepositoryItemHelper helper = m_repoItemHelperFactory.getRepoItemHelper(repoItem.m_column);
                File exportedRepoFile = null;
                try {
                    // The helper may return a different file than tempFile, and its name becomes
                    // the zip entry name.
                    exportedRepoFile = helper.readyForExport(exportSchema, repoItem, tempFile);
                    exportWriter.addRepoFile(repoItem.m_repoId, exportedRepoFile);
                } catch (Exception exc) {
                    m_logger.error(String.format("Couldn't export %s with id %d", repoItem.m_column.getExportType().toString(), repoItem.m_recordId),
                            exc);
                    helper.logExportFailure(repoItem, result);

                    failedRepoFiles.writeNext(new String[]{
                        Long.toString(repoItem.m_column.getId()),
                        Long.toString(repoItem.m_repoId)
                    });
                } finally {
                    tempFile.delete();
                    if (exportedRepoFile != null) {
                      exportedRepoFile.delete();
                    }
                }

            }

            // The CSV must be closed before it is added so its buffered rows reach disk;
            // writer.close then appends the manifest.
            failedRepoFiles.close();
            exportWriter.setRepoErrorList(repoErrorFile);
            exportWriter.close();

            return result;
        }
        finally {
            // remove the export schema
            pgUtils.dropSchema(dbInfo, config.m_databaseName, exportSchema);
        }
    }

    /**
     * Packs the arguments into state slots one to three in the order Exporter$AjcClosure1.run
     * reads them. rollbackFor Exception makes checked exceptions roll back as well.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void exportData(String sourceSchema, String targetSchema, IExportHelper exportHelper) {
        // runs exportData_aroundBody0 inside the transaction aspect
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, sourceSchema, targetSchema, exportHelper };
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new Exporter$AjcClosure1(state), ajc$tjp_0);
    }

    /**
     * Collects ids from every repository id column in the given schema into a HashSet, so items
     * are visited in no fixed order.
     */
    private Set<RepoItemInfo> getRepositoryItemsToExport(String exportSchema, IExportHelper exportHelper) {
        Set<RepoItemInfo> repoEntryIds = Sets.newHashSet();

        for(ExportableRepositoryIdColumn column : exportHelper.getRepoIdColumns()) {
            Set<Pair<Integer, Long>> ids = m_exportableTypeDao.getRecordAndRepositoryIds(exportSchema, column);

            for(Pair<Integer, Long> pair : ids) {
                repoEntryIds.add(new RepoItemInfo(pair.first, pair.second, column));
            }
        }

        return repoEntryIds;
    }

    /**
     * Same wrapper pattern as exportData; the slot order must match what Exporter$AjcClosure3.run
     * reads.
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void handleColumnTransformations(String exportSchema, IExportHelper exportHelper) {
        // runs handleColumnTransformations_aroundBody2 inside the transaction aspect
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        Object[] state = new Object[] { this, exportSchema, exportHelper };
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new Exporter$AjcClosure3(state), ajc$tjp_1);
    }

    /**
     * The copy actions run in the order getTableActions returns them. castCustomTypes and
     * uncastCustomTypes bracket the loop, and the finally reverts the cast even when a copy
     * throws, before the aspect sees the exception.
     */
    static final void exportData_aroundBody0(Exporter exporter, String sourceSchema, String targetSchema, IExportHelper exportHelper) {
        exporter.m_exportableTypeDao.deferConstraintChecking();
        exporter.m_exportableTypeDao.castCustomTypes(sourceSchema, targetSchema);
        try {
            for(TableAction tableInfo : exportHelper.getTableActions()) {
                ICopyAction action = tableInfo.getExportAction();

                exporter.m_logger.info(String.format("Copying records for table %s.", tableInfo.getTableName()));
                // The row count is used only for the debug log.
                int rowCount = action.copy(exporter.m_entityManager, sourceSchema, targetSchema);

                if (exporter.m_logger.isDebugEnabled()) {
                    exporter.m_logger.debug(String.format("copied %d records for table %s", rowCount, tableInfo.getTableName()));
                }
            }
        }
        finally {
            exporter.m_exportableTypeDao.uncastCustomTypes(sourceSchema,targetSchema);
        }
    }

    static final void handleColumnTransformations_aroundBody2(Exporter exporter, String exportSchema, IExportHelper exportHelper) {
        for(ExportableColumnTransformation column : exportHelper.getColumnTransformations()) {
            IColumnTransformationHelper helper = exporter.m_columnTransformationHelperFactory.getHelper(column);

            // Columns for which the factory returns no helper are skipped without a log entry.
            if(helper != null) {
                exporter.m_logger.debug(String.format("Transforming column [%s] from table [%s] using helper [%s].",
                                             column.getColumnName(), column.getExportableTable().getName(), column.getOperation().toString()));
                helper.onExport(exportSchema, column);
            }
        }
    }

    /**
     * Records each transactional method's name, declaring class, parameter types and names, and
     * void return type as a method-execution join point.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("Exporter.java", Exporter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "exportData", "com.elverel.model.workgroup.export.Exporter",
                "java.lang.String:java.lang.String:com.elverel.model.workgroup.export.IExportHelper",
                "sourceSchema:targetSchema:exportHelper", "", "void"), 195);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "handleColumnTransformations",
                "com.elverel.model.workgroup.export.Exporter",
                "java.lang.String:com.elverel.model.workgroup.export.IExportHelper",
                "exportSchema:exportHelper", "", "void"), 233);
    }
}

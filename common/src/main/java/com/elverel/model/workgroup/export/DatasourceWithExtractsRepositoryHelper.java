/*
 * Moves datasource repository items, with their data extracts, through export and import as .tdsx
 * files. readyForExport and importIntoRepo each point the DAO's schema search path at the given
 * schema, load the Datasource by the item's record id, have VqlSessionService download or upload
 * the extract, and put the earlier search path back in a finally block. Export renames the
 * downloaded file to the name getExportedFileName gives for the repo id; import returns the
 * datasource's repository extract data id. The two log methods add an error naming the repo item
 * and datasource to the result.
 */
package com.elverel.model.workgroup.export;

import com.elverel.core.util.FileUtil;
import com.elverel.model.workgroup.Datasource;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IExportableTypeDao;
import com.elverel.model.workgroup.service.VqlSessionService;

import java.io.File;
import java.util.Collections;

import org.springframework.transaction.annotation.Transactional;

class DatasourceWithExtractsRepositoryHelper implements IRepositoryItemHelper {

    final private IExportableTypeDao m_exportableTypeDao;
    final private IDatasourceDao m_datasourceDao;
    final private VqlSessionService m_vqlSessionService;

    public DatasourceWithExtractsRepositoryHelper(IExportableTypeDao exportableTypeDao,
            IDatasourceDao datasourceDao,
            VqlSessionService vqlSessionService) {
        m_exportableTypeDao = exportableTypeDao;
        m_datasourceDao = datasourceDao;
        m_vqlSessionService = vqlSessionService;
    }

    @Override
    @Transactional
    public File readyForExport(String schema, RepoItemInfo itemInfo, File repoFile)
            throws Exception {
        // The returned earlier path is kept so the finally block can restore it whether the
        // download succeeds or throws.
        String originalPath = m_exportableTypeDao.changeSchemaSearchPath(schema);
        Datasource datasource = m_datasourceDao.findById(itemInfo.m_recordId);
        try {
            // This call also downloads the extract.
            File completeTdsxFile = m_vqlSessionService.downloadExtractsForDatasource(datasource,
                    repoFile.getAbsolutePath(), datasource.getOwner(), "");
            return FileUtil.rename(completeTdsxFile, getExportedFileName(itemInfo.m_repoId));
        }
        finally {
            m_exportableTypeDao.changeSchemaSearchPath(originalPath);
        }
    }

    @Override
    public String getExportedFileName(Long repoId) {
        // Repo id 42 gives "42.tdsx"; readyForExport renames its output to this name.
        return String.format("%d.tdsx", repoId);
    }

    @Override
    public long importIntoRepo(String schema, RepoItemInfo itemInfo, File exportedFile) {
        String originalPath = m_exportableTypeDao.changeSchemaSearchPath(schema);
        Datasource datasource = m_datasourceDao.findById(itemInfo.m_recordId);

        try {
            // The call will upload the local extract.
            m_vqlSessionService.uploadExtractsForDatasource(datasource,
                    exportedFile.getAbsolutePath(), null, true, null, null, Collections.<String> emptySet());
            // The id is read after the upload, from the same Datasource object that was passed to
            // it.
            return datasource.getRepositoryExtractDataId();
        }
        catch(Exception e) {
            // The datasource is already loaded, so its name can go into the message; the original
            // exception is kept as the cause.
            String message = String.format("An error occurred while importing the datasource \"%s\", " +
                    "for import, perhaps because the extract for the data source is not available. " +
                    "The original exception was:\n%s",
                    datasource.getName(), e.getLocalizedMessage());

            throw new RuntimeException(message, e);
        }
        finally {
            m_exportableTypeDao.changeSchemaSearchPath(originalPath);
        }
    }

    @Override
    public void logExportFailure(RepoItemInfo itemInfo, ExportResult result) {
        // Loaded only to put its name and id in the message, under whatever search path is
        // current, since this method does not change it.
        Datasource datasource = m_datasourceDao.findById(itemInfo.m_recordId);
        String message = String.format("Repository item %d could not be exported. Datasource %s (%d) " +
                "will not be useable in the imported site.",
                itemInfo.m_repoId, datasource.getName(), datasource.getId());
        result.addError(message);
    }

    @Override
    public void logImportFailure(RepoItemInfo itemInfo, ImportResult result) {
        Datasource datasource = m_datasourceDao.findById(itemInfo.m_recordId);
        String message = String.format("Repository item %d could not be imported. Datasource %s (%d) " +
                "will not be useable in the imported site.",
                itemInfo.m_repoId, datasource.getName(), datasource.getId());
        result.addError(message);
    }

}

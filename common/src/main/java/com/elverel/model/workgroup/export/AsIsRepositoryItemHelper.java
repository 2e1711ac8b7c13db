/*
 * Passes repository items through export and import without changing their content. Export renames
 * the repository file to the item's repo id. Import inserts the exported file back into the
 * repository while the DAO's schema search path points at the given schema, then restores the
 * earlier path. A failure to move an item is recorded as an error message on the supplied result
 * object.
 */
package com.elverel.model.workgroup.export;

import com.elverel.core.util.FileUtil;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.dao.IExportableTypeDao;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class AsIsRepositoryItemHelper implements IRepositoryItemHelper {
  private final Log m_logger;
  private final IRepositoryService m_repositoryService;
  private final IExportableTypeDao  m_exportableTypeDao;

  public AsIsRepositoryItemHelper(IRepositoryService repositoryService, IExportableTypeDao exportableTypeDao) {
    m_repositoryService = repositoryService;
    m_exportableTypeDao = exportableTypeDao;
    m_logger = LogFactory.getLog(getClass());
  }

  @Override
  public File readyForExport(String schema, RepoItemInfo itemInfo, File repoFile) {
    // The new name comes from getExportedFileName, so repo id 42 gives the name "42".
    return FileUtil.rename(repoFile, getExportedFileName(itemInfo.m_repoId));
  }

  @Override
  public String getExportedFileName(Long repoId) {
    return repoId.toString();
  }

  @Override
  public long importIntoRepo(String schema, RepoItemInfo itemInfo, File exportedFile) {
    if(m_logger.isDebugEnabled()) {
      m_logger.debug(String.format("AsIsRepositoryItemHelper::importIntoRepo Schema [%s] Record [%d] RepoId [%d] Table [%s] Column [%s].",
          schema, itemInfo.m_recordId, itemInfo.m_repoId, itemInfo.m_column.getExportableTable().getName(), itemInfo.m_column.getName()));
    }
    // The path returned here is passed back in the finally block, so the search path is restored
    // whether the insert succeeds or throws.
    String originalPath = m_exportableTypeDao.changeSchemaSearchPath(schema);
    String repoFilePath = exportedFile.getAbsolutePath();
    try {
      return m_repositoryService.insertFile(repoFilePath, "");
    } catch(RepositoryException e) {
      // Wraps the checked RepositoryException in an unchecked exception that keeps its message,
      // the file path and the original cause.
      throw new RuntimeException(String.format("caught exception '%s' while inserting %s into the repo", e.getMessage(), repoFilePath), e);
    } finally {
      m_exportableTypeDao.changeSchemaSearchPath(originalPath);
    }
  }

  @Override
  public void logExportFailure(RepoItemInfo itemInfo, ExportResult result) {
    String message = String.format("Repository item %d could not be exported.",
        itemInfo.m_repoId);
    result.addError(message);
  }

  @Override
  public void logImportFailure(RepoItemInfo itemInfo, ImportResult result) {
    String message = String.format("Repository item %d could not be imported.",
        itemInfo.m_repoId);
    result.addError(message);
  }
}

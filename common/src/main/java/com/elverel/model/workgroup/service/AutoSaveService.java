/*
 * Manages per-user auto-saves of workbooks and datasources: publishing stores the saved file in
 * the repository and links it from an AutoSave record keyed by source type, source id and user,
 * reusing that record if one exists. Discarding by guid removes both the repository file and the
 * record, and reaping deletes records the DAO considers unused after a configured number of days.
 * Repository ids are the only link between a record and its file. The on/off switch, save interval
 * and thread count come from application settings.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.repository.RepositoryException;
import com.elverel.model.repository.service.IRepositoryService;
import com.elverel.model.workgroup.AutoSave;
import com.elverel.model.workgroup.AutoSave.SourceType;
import com.elverel.model.workgroup.dao.IAutoSaveDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;

import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AutoSaveService implements IAutoSaveService {
  private Log m_logger = LogFactory.getLog(getClass());

  private IAutoSaveDao m_autoSaveDao;
  private IWorkbookDao m_workbookDao;
  private IDatasourceDao m_datasourceDao;
  private IRepositoryService m_repositoryService;
  private IApp m_app;

  /**
   * All five collaborators are injected through this constructor and never reassigned afterwards.
   */
  @Autowired(required = true)
  public AutoSaveService(IAutoSaveDao autoSaveDao,
                         IWorkbookDao workbookDao,
                         IDatasourceDao datasourceDao,
                         IRepositoryService repositoryService,
                         IApp app) {
    m_autoSaveDao = autoSaveDao;
    m_workbookDao = workbookDao;
    m_datasourceDao = datasourceDao;
    m_repositoryService = repositoryService;
    m_app = app;
  }

  /**
   * SUPPORTS joins a caller's transaction if present and otherwise runs without one; the result is
   * whatever the DAO lookup returns.
   */
  @Override
  @Transactional(rollbackFor = Exception.class, readOnly = true, propagation = Propagation.SUPPORTS)
  public AutoSave findByWorkbookIdAndUserId(Integer workbookId, Integer userId) {
    return m_autoSaveDao.findExistingAutoSave(SourceType.Workbook, workbookId, userId);
  }

  @Override
  @Transactional(rollbackFor = Exception.class, readOnly = true, propagation = Propagation.SUPPORTS)
  public AutoSave findByDatasourceIdAndUserId(Integer datasourceId, Integer userId) {
    return m_autoSaveDao.findExistingAutoSave(SourceType.Datasource, datasourceId, userId);
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public AutoSave publishAutoSave(int userId,
                                  SourceType sourceType,
                                  int sourceId,
                                  String twbPath) throws RepositoryException {

    // The source must exist before anything is written, so an unknown workbook or datasource id
    // stops here without touching the repository.
    if (!verifyParam(sourceType, sourceId)) {
      throw new IllegalArgumentException("Auto-save not published. Invalid params! (likely invalid source)");
    }

    // For source id 12 and user 7 the name ends in " - 12 - 7", with the source type formatted by
    // %s between the prefix and the ids.
    String twbName = String.format("autosave - %s - %d - %d", sourceType, sourceId, userId);
    // The new file is stored before the existing record is looked up, so its id is ready to go
    // into either an updated or a new record.
    long repositoryId = m_repositoryService.insertFile(twbPath, twbName);
    m_logger.info(String.format("Storing to repository: %s, repoId: %d", twbName, repositoryId));

    // At most one record is reused per source type, source id and user, so repeated publishes
    // replace rather than accumulate saves.
    AutoSave toReturn = m_autoSaveDao.findExistingAutoSave(sourceType, sourceId, userId);
    m_logger.info(String.format("Storing auto-save: %s", twbName));

    // if entry for auto-save already exists, update and return it.
    if (toReturn != null) {
      // Remove old repository data.
      m_repositoryService.delete(toReturn.getSaveDataRepositoryId());
      // The record keeps its guid and other fields; only its repository id moves to the newly
      // stored file.
      toReturn.setSaveDataRepositoryId(repositoryId);
      m_autoSaveDao.persist(toReturn);

      return toReturn;
    }

    // Create a new auto-save
    return createNewAutoSave(userId, sourceType, sourceId, repositoryId);
  }

  /**
   * Each new record gets a random UUID string as its guid, which discardAutoSaveByGuid later uses
   * to find it.
   */
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  private AutoSave createNewAutoSave(Integer userId,
                                     SourceType sourceType,
                                     Integer sourceId,
                                     long repositoryId) {
    AutoSave newAutoSave = new AutoSave();
    newAutoSave.setGuid(UUID.randomUUID().toString());
    newAutoSave.setUserId(userId);
    newAutoSave.setSourceType(sourceType);
    newAutoSave.setSourceId(sourceId);
    newAutoSave.setSaveDataRepositoryId(repositoryId);

    m_autoSaveDao.persist(newAutoSave);

    return newAutoSave;
  }

  /**
   * Switching on a null sourceType throws NullPointerException; enum values other than Workbook
   * and Datasource are rejected as invalid.
   */
  @Transactional(rollbackFor = Exception.class, readOnly = true, propagation = Propagation.SUPPORTS)
  private boolean verifyParam(SourceType sourceType, Integer sourceId) {
    switch (sourceType) {
      case Workbook:
        return (m_workbookDao.findById(sourceId) != null) ? true : false;
      case Datasource:
        return (m_datasourceDao.findById(sourceId) != null) ? true : false;
      default:
        return false;
    }
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void discardAutoSaveByGuid(String guid) throws MissingDataException {
    // An unknown guid is ignored: nothing is deleted and no exception is raised.
    AutoSave toDelete = m_autoSaveDao.findByGuid(guid);

    if (toDelete != null) {
      // Remove repository data.
      m_repositoryService.delete(toDelete.getSaveDataRepositoryId());
      // The repository file is deleted first, using the id read from the record before the record
      // itself is removed.
      m_autoSaveDao.deleteByGuid(guid);
    }
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void reapAutoSaves() {
    // Don't continue unless the auto-save functionality is enabled
    if (!isAutoSaveEnabled()) {
      return;
    }

    // The threshold is read from settings on every run and passed as days to the DAO, which
    // returns how many records it deleted.
    int reapUnusedDays = m_app.getInt("autosave.reap_unused_days");
    int reaped = m_autoSaveDao.deleteUnusedAutoSaves(reapUnusedDays);
    m_logger.info(String.format("Reaped %d auto_save(s)", reaped));
  }

  @Override
  public boolean isAutoSaveEnabled() {
    // Read from settings on each call rather than cached, so a changed value takes effect the next
    // time it is checked.
    return m_app.getBool("autosave.enabled");
  }

  @Override
  public int getAutoSaveDelay() {
    // Returned unchanged from the setting whose key names the interval in seconds.
    return m_app.getInt("autosave.save_interval_s");
  }

  @Override
  public int getAutoSaveThreadsNumber() {
    return m_app.getInt("autosave.threads");
  }
}

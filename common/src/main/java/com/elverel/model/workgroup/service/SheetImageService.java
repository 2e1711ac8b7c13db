package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.CustomizedView;
import com.elverel.model.workgroup.SheetImage;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.service.VqlSessionService.ExportType;
import com.elverel.model.workgroup.service.VqlSessionService.ExportViewToFileParams;
import com.elverel.model.workgroup.service.VqlSessionService.ExportViewToFileResult;
import com.elverel.model.workgroup.service.retriable.RetryWrapper;
import com.elverel.model.workgroup.util.GeneratedSheetFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.annotation.NotThreadSafe;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * A service that will try to generate existing CustomizedView if cached version
 * is too old
 * 
 */
@Service
public class SheetImageService implements ISheetImageService {

  VqlSessionService m_vqlSessionService;
  ISheetImageDao m_sheetImageDao;
  ISheetImageStorageService m_sheetImageStorageService;
  IApp m_app;
  IDataConnectionService m_dataConnectionService;

  private static final int MAX_PAGE = 500;
  private static final RetryWrapper<Void> RETRY_WRAPPER = new RetryWrapper<Void>();
  private static Log s_logger = LogFactory
      .getLog(SheetImageService.class);

  @Autowired
  public SheetImageService(VqlSessionService vqlSessionService,
      ISheetImageStorageService sheetImageStorageService,
      ISheetImageDao sheetImageDao, IApp app,
      IDataConnectionService dataConnectionService) {
    m_vqlSessionService = vqlSessionService;
    m_sheetImageStorageService = sheetImageStorageService;
    m_sheetImageDao = sheetImageDao;
    m_app = app;
    m_dataConnectionService = dataConnectionService;
  }

  /**
   * Fetch an existing sheet image if it is fresh enough. Otherwise, generate
   * one.
   * 
   * @param maxAgeMinutes
   *          The maximum acceptable age of a view. If it's older, regenerate
   * @return GeneratedSheetFile
   * @throws Exception
   */
  @Override
  public GeneratedSheetFile getViewSheetImage(View view, User user,
      CustomizedView customizedView, int maxAgeMinutes,
      SheetImageOptions sheetImageOptions) throws Exception {

    // The temp file is filled either from storage or by the export, and it is handed to the caller
    // inside GeneratedSheetFile.
    File sheetImageFile = File.createTempFile("sheetimage", ".png");

    // This returns the newest image no matter whether it is fresh enough or
    // not. The image can be to old to be returned in case the API is called
    // with maxAgeMinutes = 0.
    SheetImage sheetImage = findNewestSheetImage(view, user, customizedView,
        sheetImageOptions);

    // In case there is an image and it is fresh enough, we can return it
    // without generating a new one.
    if (isSheetImageNewEnough(sheetImage, maxAgeMinutes)) {
      m_sheetImageStorageService.get(sheetImageFile.getAbsolutePath(),
          sheetImage.getDataStorageId());
      return new GeneratedSheetFile(sheetImageFile,
          sheetImage.getGeneratedAt(),
          sheetImage.getCroppedHeight(),
          sheetImage.getCroppedWidth());
    }

    // When enabled, there is no new content if neither the workbook nor its
    // data connections changed since the existing image was generated.
    boolean noNewContent = m_app.getBool("vizqlserver.sheet_image_api.check_content_modification")
        && sheetImage != null
        && !m_dataConnectionService.hasModifiedWorkbookOrUpdatedDataConnections(view.getWorkbook().getId(),
            sheetImage.getGeneratedAt());

    try {
      // In case there is no current image or it is too old, generate a new one.
      // If successful, this will also save the image file to sheetImageFile and
      // return a SheetImage object.
      sheetImage = generateAndSaveSheetImage(view, customizedView,
          sheetImageOptions, user, sheetImageFile, noNewContent);
    } catch (NonTransientSheetException ex) {
      // Previous image exists so fall back to it in case of possibly permanent failure.
      updateFreshnessVerifiedAt(sheetImage);
      m_sheetImageStorageService.get(sheetImageFile.getAbsolutePath(),
            sheetImage.getDataStorageId());
    }

    return new GeneratedSheetFile(sheetImageFile,
        sheetImage.getGeneratedAt(),
        sheetImage.getCroppedHeight(),
        sheetImage.getCroppedWidth());
  }

  /**
   * populate the cache with sheet image based on maxAge restriction
   * 
   * @param maxAgeMinutes
   * @return whether a new image was generated
   * @throws Exception
   */
  @Override
  public boolean populateCache(View view, User user,
      CustomizedView customizedView, int maxAgeMinutes,
      SheetImageOptions sheetImageOptions) throws Exception {
    SheetImage sheetImage =
        findNewestSheetImage(view, user, customizedView, sheetImageOptions);
    // Unlike getViewSheetImage, this check does not depend on the
    // vizqlserver.sheet_image_api.check_content_modification setting. It is also computed before
    // the freshness test, so a fresh image still costs one modification lookup.
    boolean noNewContent = sheetImage != null
        && !m_dataConnectionService.hasModifiedWorkbookOrUpdatedDataConnections(view.getWorkbook().getId(),
            sheetImage.getGeneratedAt());

    if (isSheetImageNewEnough(sheetImage, maxAgeMinutes)) {
      return false;
    } else {
      File sheetImageFile = File.createTempFile("sheetimage", ".png");
      try {
        // The temp file exists only to receive the export before it is copied into storage. It is
        // deleted once the generation attempt ends.
        generateAndSaveSheetImage(view, customizedView, sheetImageOptions,
            user, sheetImageFile, noNewContent);
      } catch (NonTransientSheetException ex) {
        // Older image exists so silently fail in case of possibly permanent error.
        updateFreshnessVerifiedAt(sheetImage);
        return false;
      } finally {
        sheetImageFile.delete();
      }
    }
    return true;
  }

  /**
   * Return whether the supplied SheetImage is fresh enough, considering the
   * given max age.
   * 
   * @param maxAgeMinutes
   */
  private boolean isSheetImageNewEnough(SheetImage sheetImage,
      int maxAgeMinutes) {
    if (sheetImage == null) {
      return false;
    }

    // Freshness is measured from freshnessVerifiedAt, not generatedAt. For example, with
    // maxAgeMinutes = 30 at 12:00, an image verified at 11:45 is fresh and one verified at 11:30
    // is not. With maxAgeMinutes = 0 the cutoff is the current time, so the image is never fresh
    // in practice.
    Date oldestValidDate =
        DateUtils.addMinutes(new Date(), -1 * maxAgeMinutes);
    Date freshnessVerifiedAt = sheetImage.getFreshnessVerifiedAt();
    return freshnessVerifiedAt.after(oldestValidDate);
  }

  @Override
  public void cleanUp(Date cutOff) {
    s_logger.debug("Performing a clean up old sheet images with a retry");
    // The retry wrapper repeats the whole cleanUpOnce call. Because that pass starts again from
    // the first page of the queries, rows deleted before a failure are not revisited.
    RETRY_WRAPPER.performWithRetry(new CleanUpActivity(this, cutOff));
  }

  /**
   * Batch delete all sheet images older than the cutoff date, then all old
   * duplicate sheet images
   */
  private void cleanUpOnce(Date cutOff) {

    List<SheetImage> deleteList;
    // A page shorter than MAX_PAGE ends the loop. A full page of 500 means more rows may remain,
    // so the query runs again. This relies on each page being deleted before the next query, so no
    // row is returned twice.
    do {
      deleteList =
          m_sheetImageDao.getOldSheetImages(cutOff, MAX_PAGE);
      deleteCacheEntryAndStorage(deleteList);
    } while (deleteList.size() == MAX_PAGE);

    // Duplicates are pruned only after the age-based pass, so images already removed by the cutoff
    // are not fetched again here.
    do {
      deleteList =
          m_sheetImageDao.getOldDuplicateSheetImages(MAX_PAGE);
      deleteCacheEntryAndStorage(deleteList);
    } while (deleteList.size() == MAX_PAGE);
  }

  /**
   * Updates FreshnessVerifiedAt field of SheetImage.
   *
   * @param sheetImage
   */
  @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
  private void updateFreshnessVerifiedAt(SheetImage sheetImage) {
    sheetImage.setFreshnessVerifiedAt(new Date());
    m_sheetImageDao.merge(sheetImage);
  }

  /**
   * Transactional helper method to delete a page's SheetImages cache entries
   * and underlying storage.
   * 
   * @param deleteList
   */
  @Transactional(
      propagation = Propagation.REQUIRED,
      rollbackFor = Exception.class)
  private void deleteCacheEntryAndStorage(List<SheetImage> deleteList) {
    List<Long> storageIdDeleteList = new ArrayList<Long>();
    List<Integer> idDeleteList = new ArrayList<Integer>();
    for (SheetImage si: deleteList) {
      storageIdDeleteList.add(si.getDataStorageId());
      idDeleteList.add(si.getId());
    }
    // The rows are deleted before the storage entries. If storage deletion throws, rollbackFor =
    // Exception.class rolls back the row deletion when a transaction is active, and the same page
    // comes back on the next pass or retry.
    m_sheetImageDao.deleteAllByIds(idDeleteList);
    m_sheetImageStorageService.deleteList(storageIdDeleteList);
  }

  @Override
  @Transactional(rollbackFor = {Exception.class}, propagation = Propagation.REQUIRED)
  public void deleteAllWithViewIds(List<Integer> viewIds) {
    m_sheetImageDao.deleteAllByViewIds(viewIds);
  }


  /**
   * Transactional method to save the view SheetImage. This method takes care
   * of saving both the cache entry and the underlying storage. If an exception
   * occurs, the cache entry will be rolled back as well.
   * 
   * @throws Exception
   */
  @Transactional(
      propagation = Propagation.REQUIRED,
      rollbackFor = Exception.class)
  private SheetImage saveViewSheetImage(View view,
      ExportViewToFileResult exportResult, User user,
      CustomizedView customizedView, Date generatedAt,
      SheetImageOptions sheetImageOptions, File sheetImageFile)
      throws Exception {


    // Optimization: when enabled, an image without user references is not
    // tied to the user who generated it
    boolean userRefOptimizationEnabled =
        m_app
            .getBool("sheet_image.user_reference_optimization.enabled");
    // When the optimization is enabled, only images whose export reports user references keep the
    // generating user's id. Other images are stored with a null generatedAsUserId.
    Integer generatedBy =
        (exportResult.hasUserReferences || !userRefOptimizationEnabled) ? user
            .getId() : null;

    SheetImage sheetImage =
        new SheetImage(sheetImageOptions.languageCode.getCode(),
            sheetImageOptions.localeCode.getCode(), view.getId(),
            sheetImageOptions.width, sheetImageOptions.height,
            sheetImageOptions.pixelRatio);

    if (customizedView != null) {
      sheetImage.setCustomizedViewId(customizedView.getId());
    }

    sheetImage.setGeneratedAsUserId(generatedBy);

    sheetImage.setCroppedHeight(exportResult.croppedHeight);
    sheetImage.setCroppedWidth(exportResult.croppedWidth);

    // insert to storage
    long repositoryId =
        m_sheetImageStorageService.insert(sheetImageFile.getAbsolutePath());
    sheetImage.setDataStorageId(repositoryId);
    sheetImage.setGeneratedAt(generatedAt);
    // A new image starts out verified at its generation time, so its freshness window runs from
    // the moment generation began.
    sheetImage.setFreshnessVerifiedAt(generatedAt);

    m_sheetImageDao.persist(sheetImage);

    return sheetImage;
  }

  private SheetImage generateAndSaveSheetImage(View view,
      CustomizedView customizedView, SheetImageOptions sheetImageOptions,
      User user, File sheetImageFile, boolean throwIfNotTransient)
      throws Exception {

    // The timestamp is taken before the export runs. Content changed during a long export
    // therefore still counts as newer than the image on the next modification check.
    Date generatedAt = new Date();

    ExportViewToFileParams params =
        new ExportViewToFileParams(view, ExportType.PNG, sheetImageFile);
    params.height = sheetImageOptions.height;
    params.width = sheetImageOptions.width;
    params.pixelRatio = sheetImageOptions.pixelRatio;
    params.language = sheetImageOptions.languageCode;
    params.locale = sheetImageOptions.localeCode;
    params.cv = customizedView;
    params.user = user;
    // Only when the cached image's workbook and data connections are unchanged does the export get
    // a chance to throw NonTransientSheetException. The callers catch that exception and fall back
    // to the older image instead of failing.
    params.throwIfNotTransient = throwIfNotTransient;

    ExportViewToFileResult exportResult =
        m_vqlSessionService.exportViewToFile(params);

    return saveViewSheetImage(view, exportResult, user, customizedView,
        generatedAt, sheetImageOptions, sheetImageFile);

  }

  private SheetImage findNewestSheetImage(View view, User user,
      CustomizedView customizedView, SheetImageOptions sheetImageOptions) {
    if (customizedView == null) {
      // The lookup depends on the options, the view or customized view, and the user, so images
      // cached for different sizes, locales or users are kept apart.
      return m_sheetImageDao.getViewGeneratedSheetForUser(sheetImageOptions, view, user);
    } else {
      return
          m_sheetImageDao.getCustomizedViewGeneratedSheetForUser(
          sheetImageOptions, customizedView, user);
    }
  }

  @NotThreadSafe
  static class CleanUpActivity implements Callable<Void> {
    final Date m_olderThan;
    final SheetImageService m_sheetImageService;

    CleanUpActivity(SheetImageService sheetImageservice, Date olderThan) {
      m_olderThan = olderThan;
      m_sheetImageService = sheetImageservice;
    }

    @Override
    public Void call() throws Exception {
      m_sheetImageService.cleanUpOnce(m_olderThan);
      return null;
    }
  }
}

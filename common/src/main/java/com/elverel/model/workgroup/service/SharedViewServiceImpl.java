/*
 * Manages shared views. It stores them, fetches one by guid together with its text, marks that its
 * static image was generated, deletes stale ones and queues image generation. All database access
 * goes through the shared-view DAO. Image generation is handed to the background-job service as a
 * job that carries the view's guid. The no-argument reap reads its day limits from the app
 * configuration and does nothing unless public.enabled is true.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.SharedView;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.ISharedViewDao;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SharedViewServiceImpl implements ISharedViewService {
  private Log m_logger;
  private final ISharedViewDao m_sharedViewDao;
  private final IBackgroundJobService m_backgroundJobService;


  private final IApp m_app;

  /**
   * Spring supplies all three collaborators through this constructor, and the logger is created
   * here once.
   */
  @Autowired
  public SharedViewServiceImpl(final ISharedViewDao sharedViewDao, final IBackgroundJobService backgroundJobService, final IApp app) {
    m_logger = LogFactory.getLog(getClass());
    m_sharedViewDao = sharedViewDao;
    m_backgroundJobService = backgroundJobService;
    m_app = app;
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void saveSharedView(final SharedView sharedView) {
    m_sharedViewDao.persist(sharedView);
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
  public GetSharedViewResponse getSharedViewResponse(final String guid)
      throws MissingDataException {
    final SharedView sv = m_sharedViewDao.findSharedViewByGuid(guid);

    if (sv != null) {
      // The response pairs the entity with the text of its associated big-text record.
      return new GetSharedViewResponse(sv, sv.getBigText().getTxt());
    } else {
      // An unknown guid is reported by throwing rather than by returning null, and the same
      // message is used by setStaticImageGenerated.
      throw new MissingDataException("Could not find shared view with guid: " +
        guid);
    }
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public Integer reapSharedViews(Integer reapUnusedDays,
      Integer reapAncientDays) {

    // The result is the sum of both deletions, so 3 unused plus 2 ancient returns 5.
    int sharedViewsDeleted = 0;

    // Unused views are deleted first, then ancient ones. Both deletes share one transaction, so an
    // exception in the second also undoes the first.
    sharedViewsDeleted +=
        m_sharedViewDao.deleteUnusedSharedViews(reapUnusedDays).intValue();
    sharedViewsDeleted +=
        m_sharedViewDao.deleteAncientSharedViews(reapAncientDays).intValue();

    return sharedViewsDeleted;
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void reapSharedViews() {
    if (m_app.getBool("public.enabled")) {
      Integer reapUnusedDays =
          m_app.getInt("shared_view.reap_unused_days");
      Integer reapAncientDays =
          m_app.getInt("shared_view.reap_ancient_days");

      // This is a call on this, not through the Spring proxy, so the overload runs inside this
      // method's transaction rather than through its own annotation.
      Integer reaped = reapSharedViews(reapUnusedDays, reapAncientDays);
      m_logger.info("Reaped " + reaped + " shared views");
    }
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void setStaticImageGenerated(String guid)
      throws MissingDataException {
    final SharedView sv = m_sharedViewDao.findSharedViewByGuid(guid);

    if (sv != null) {
      sv.setImageGenerated(true);
      // Unlike setValue elsewhere, the change is pushed back explicitly with merge.
      m_sharedViewDao.merge(sv);
    } else {
      throw new MissingDataException("Could not find shared view with guid: " +
        guid);
    }
  }

  /**
   * Queue a background job to generate the static image of the SharedView if it
   * has none yet or it is older than the view.
   *
   * Because this method may be accessed multiple times in a brief period
   * we want to ensure we do NOT queue multiple jobs for the same time.
   */
  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public void ensureSharedViewStaticImage(View view, SharedView sharedView,
    LanguageCode language, LocaleCode locale) {

    // Both arguments are required, and a null fails before any job is queued or entity loaded.
    if (view == null) throw new IllegalArgumentException("view must not be null");
    if (sharedView == null) throw new IllegalArgumentException("sharedView must not be null");

    // A job is queued when there is no image timestamp or it is older than the view's last update.
    // For example, a stamp of 10:00 with a view updated at 10:05 queues a job, while a stamp of
    // 10:05 or later does not.
    if (sharedView.getStaticImageUpdatedAt() == null ||
      sharedView.getStaticImageUpdatedAt().before(view.getUpdatedAt()))
    {
      // The job type and the guid argument tell the background worker which shared view to render.
      // The title only labels the job.
      BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.GenerateSharedViewStaticImage);

      builder.setTitle(String.format("SharedView %s", sharedView.getGuid()))
        .setLanguageCode(language)
        .setLocaleCode(locale)
        .setArgs(sharedView.getGuid());

      m_backgroundJobService.queueJob(builder.build());

      // this is safe to access because we marked the method @Transactional
      SharedView managedEntity = m_sharedViewDao.findById(sharedView.getId());
      // Stamping now, before the image exists, makes the check above false for later calls until
      // the view changes again. That is how repeated calls avoid queuing duplicate jobs.
      managedEntity.setStaticImageUpdatedAt(new Date());
    }
  }
}

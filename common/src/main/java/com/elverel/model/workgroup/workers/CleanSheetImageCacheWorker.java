/*
 * Deletes cached sheet images older than a configured maximum age. addTaskToBackgroundJobQueue
 * queues a CleanSheetImageCache job only when sheet images are enabled. execute then works out a
 * cutoff time, passes it to the sheet image service's cleanUp, and adds a localized note to the
 * current job, so setCurrentJob must have been called before execute.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.ISheetImageService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.Date;

import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Clean up cached sheet images that are more than "backgrounder.sheet_image_api.max_age" minutes
 * old.
 */
@Component
public class CleanSheetImageCacheWorker extends AbstractWorker {
  private Log m_logger = LogFactory.getLog(getClass());
  private ISheetImageService m_sheetImageService;
  private IApp m_app;
  private final LocalizedStrings m_localizedStrings;

  @Autowired
  public CleanSheetImageCacheWorker(IBackgroundJobService backgroundJobService,
                                    ISheetImageService sheetImageService,
                                    LocalizedStrings localizedStrings,
                                    IApp app) {
    super(backgroundJobService);
    m_backgroundJobService = backgroundJobService;
    m_sheetImageService = sheetImageService;
    m_localizedStrings = localizedStrings;
    m_app = app;
  }

  @Override
  public void execute(Object... args) throws Exception {

    // The age is read in minutes. For example, a value of 60 on a run at 12:00 gives an expiryDate
    // of 11:00, which is passed to cleanUp and quoted in the note.
    final int expiryMinutesOld = m_app.getInt("backgrounder.sheet_image_api.max_age");
    final Date expiryDate = DateUtils.addMinutes(new Date(), -expiryMinutesOld);
    m_sheetImageService.cleanUp(expiryDate);
    // The note is localized with the job's language code, which has no fallback to "en" the way
    // getLocaleCode does.
    addNote(m_localizedStrings.get(
      "backgrounder.messages.confirmation.deleted_cached_images",
      getLanguageCode(), new Object[]{expiryDate}));
  }

  @Override
  public boolean runIfSiteSuspended(Object... args) {
    // This job is expected to carry no site, so asking whether it may run for a suspended site is
    // treated as a bad call and throws.
    throw new RuntimeException("Bad method call. CleanSheetImageCache job should have" +
      "no site associated with it.");
  }

  @Override
  public void addTaskToBackgroundJobQueue(Task task) {
    assert(task.getType() == Task.TaskType.CleanSheetImageCacheTask);
    // With sheet images disabled, nothing is queued and the call returns after an info log entry.
    if(!m_app.getBool("sheet_image.enabled")) {
      m_logger.info("Sheet images are not enabled. CleanSheetImageCacheTask will not be added");
      return;
    }
    BackgroundJob.BackgroundJobBuilder builder =
      new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.CleanSheetImageCache);
    m_backgroundJobService.queueJob(builder.build());
  }

  @Override
  public BackgroundJobType getImplementedJobType() {
    return BackgroundJobType.CleanSheetImageCache;
  }
}

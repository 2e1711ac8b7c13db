/*
 * Runs a site-less job that has the extract file store reap extracts, then records how many were
 * reaped. Queueing builds one bare job, and does so only when the file store is enabled. Execution
 * returns early without a note while the "do not reap extracts before" setting lies in the future;
 * otherwise it reaps and notes the count.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.ExtractFileStoreService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ListExtractsForTDFSReapingWorker extends AbstractWorker {
    protected Log m_logger = LogFactory.getLog(getClass());

    private final IGlobalSettingService m_globalSettingService;

    private final LocalizedStrings m_localizedStrings;

    /* reaper should only be run against file store */
    private final ExtractFileStoreService m_extractFileStoreService;

    private final ConfigurationSupportService m_css;

    @Autowired
    public ListExtractsForTDFSReapingWorker(final IBackgroundJobService backgroundJobService,
                                            final IGlobalSettingService globalSettingService,
                                            final LocalizedStrings localizedStrings,
                                            final ExtractFileStoreService extractFileStoreService,
                                            final ConfigurationSupportService css) {
        super(backgroundJobService);

        m_globalSettingService = globalSettingService;
        m_localizedStrings = localizedStrings;
        m_extractFileStoreService = extractFileStoreService;
        m_css = css;
    }

    @Override
    public void execute(final Object... args) throws Exception {
        // While the no-reap date is still ahead, the job ends without reaping and without adding a
        // note; it only logs.
        if (m_globalSettingService.isSettingLaterThanNow(GlobalSetting.Setting.DO_NOT_REAP_EXTRACTS_BEFORE)) {
            m_logger.info("Temporarily skipping extract list generation.");
            return;
        }

        // The count returned by the store becomes the note's only parameter.
        final int count = m_extractFileStoreService.reapExtracts();
        addNote(m_localizedStrings.get("backgrounder.messages.list_extracts_for_tdfs_reaping",
                                       getLanguageCode(), count));
    }

    @Override
    public boolean runIfSiteSuspended(final Object... args) {
        // These jobs are queued without a site, so reaching this method means a site was attached;
        // it fails instead of answering.
        throw new RuntimeException("Bad method call. ListExtractsForTDFSReaping job should have "
            + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(final Task task) {
        // Only checked when assertions are enabled.
        assert(task.getType() == Task.TaskType.ListExtractsForTDFSReapingTask);

        // Without a file store the task is dropped silently and no reaping job is queued.
        if (!m_css.isFileStoreEnabled()) {
            return;
        }

        // The job carries no site, title or args, since execute reads none of them.
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ListExtractsForTDFSReaping);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ListExtractsForTDFSReaping;
    }
}

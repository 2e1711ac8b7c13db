/*
 * Runs a site-less job that tells the extract file store to propagate extracts, then records how
 * many were handled. Queueing builds one job with no site, title or args, and does so only when
 * the file store is enabled. Execution passes propagateExtracts a flag that is true while the "do
 * not reap extracts before" setting is still in the future, and writes the returned count into a
 * localized note.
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
public class ListExtractsForTDFSPropagationWorker extends AbstractWorker {
    protected Log m_logger = LogFactory.getLog(getClass());

    private final IGlobalSettingService m_globalSettingService;

    private final LocalizedStrings m_localizedStrings;

    private final ConfigurationSupportService m_css;

    private final ExtractFileStoreService m_extractFileStoreService;

    @Autowired
    public ListExtractsForTDFSPropagationWorker(final IBackgroundJobService backgroundJobService,
                                                final IGlobalSettingService globalSettingService,
                                                final LocalizedStrings localizedStrings,
                                                final ConfigurationSupportService css,
                                                final ExtractFileStoreService extractFileStoreService) {
        super(backgroundJobService);

        m_globalSettingService = globalSettingService;
        m_localizedStrings = localizedStrings;
        m_css = css;
        m_extractFileStoreService = extractFileStoreService;
    }

    @Override
    public void execute(final Object... args) throws Exception {
        // The flag is true while the DO_NOT_REAP_EXTRACTS_BEFORE date lies ahead of now; unlike
        // the reaping job, this job still runs during that period and hands the flag to the store.
        final int cnt = m_extractFileStoreService.propagateExtracts(
            m_globalSettingService.isSettingLaterThanNow(GlobalSetting.Setting.DO_NOT_REAP_EXTRACTS_BEFORE));

        // The count returned by the store becomes the note's only parameter.
        addNote(m_localizedStrings.get("backgrounder.messages.list_extracts_for_tdfs_propagation",
                                       getLanguageCode(), cnt));
    }

    @Override
    public boolean runIfSiteSuspended(final Object... args) {
        // These jobs are queued without a site, so reaching this method means a site was attached;
        // it fails loudly rather than returning a value.
        throw new RuntimeException("Bad method call. ListExtractsForTDFSPropagation job should have "
            + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(final Task task) {
        // Only checked when assertions are enabled.
        assert(task.getType() == Task.TaskType.ListExtractsForTDFSPropagationTask);

        // Without a file store there is nothing to propagate, so the task is dropped silently and
        // no job is queued.
        if (!m_css.isFileStoreEnabled()) {
            return;
        }

        // The job carries no site, title or args; execute needs none.
        BackgroundJob.BackgroundJobBuilder builder =
            new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ListExtractsForTDFSPropagation);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ListExtractsForTDFSPropagation;
    }
}

/*
 * Reaps extracts through the Dataengine-dependent worker base. The reap is skipped while the
 * DO_NOT_REAP_EXTRACTS_BEFORE global setting lies in the future. Otherwise it first deletes
 * extract sessions created before the last DB start, then runs the VQL session reaper and turns
 * its counts into localized notes. A recorded exception from the reaper makes the job fail after
 * the notes are added. No job is queued at all when the file store is enabled.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.StorageSizeFormatter;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.IExtractService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles extract reaping.
 */
@Component
public class ReapExtractsWorker extends DataengineDependentWorker {

    protected Log m_logger = LogFactory.getLog(getClass());

    private final IGlobalSettingService m_globalSettingService;
    private final VqlSessionService m_vqlSessionService;
    private final LocalizedStrings m_localizedStrings;
    private final IExtractService m_extractService;
    /**
     * Configuration support used only to check whether the file store is enabled when queuing.
     */
    private final ConfigurationSupportService m_css;

    @Autowired
    public ReapExtractsWorker(IBackgroundJobService backgroundJobService,
                              IGlobalSettingService globalSettingService,
                              VqlSessionService vqlSessionService,
                              LocalizedStrings localizedStrings,
                              IExtractService extractService,
                              ConfigurationSupportService css,
                              DataEngineService dataengineService,
                              IApp app) {
        super(backgroundJobService, dataengineService, app);
        m_globalSettingService = globalSettingService;
        m_vqlSessionService = vqlSessionService;
        m_localizedStrings = localizedStrings;
        m_extractService = extractService;
        m_css = css;
    }

    @Override
    public void executeWithDataengine(Object ... arguments) {
        // While the setting's time is still later than now, nothing is deleted and only an info
        // line is logged.
        if (m_globalSettingService.isSettingLaterThanNow(GlobalSetting.Setting.DO_NOT_REAP_EXTRACTS_BEFORE)) {
            m_logger.info("Temporarily skipping extract reaping.");
        } else {
            // Sessions are deleted before reaping extracts, and the count deleted is logged.
            int cnt  = m_extractService.deleteAllExtractSessionsCreatedBeforeDBStart();
            m_logger.info("Deleted " + cnt + " extract_sessions created prior to last DB start time");

            VqlSessionService.ReapExtractsResult result = m_vqlSessionService.reapExtracts();

            // Formats the reaped and busy byte totals as human-readable sizes in the job's
            // language.
            StorageSizeFormatter storageSizeFormatter = new StorageSizeFormatter(m_localizedStrings, getLanguageCode());
            // The reaped note is always added, even when zero extracts were reaped.
            addNote(m_localizedStrings.get("backgrounder.messages.reaped_extracts", getLanguageCode(),
                    result.reapedCount, storageSizeFormatter.humanReadableSize(result.reapedBytes)));

            // Busy extracts are reported only when some were skipped. For example, reapedCount 5
            // and busyCount 0 gives only the reaped note.
            if (result.busyCount > 0) {
                addNote(m_localizedStrings.get("backgrounder.messages.skipped_extracts", getLanguageCode(),
                        result.busyCount, storageSizeFormatter.humanReadableSize(result.busyBytes)));
            }

            // For example, errorCount 2 adds this note, and if lastException is also set, the
            // last-error note follows before the throw.
            if (result.errorCount > 0) {
                addNote(m_localizedStrings.get("backgrounder.messages.error_extracts", getLanguageCode(), result.errorCount));
            }

            // The notes are added first so they stay on the job, then the recorded exception is
            // rethrown wrapped in a RuntimeException to fail it.
            if (result.lastException != null) {
                addNote(m_localizedStrings.get("backgrounder.messages.last_error_extracts", getLanguageCode()));
                throw new RuntimeException(result.lastException);
            }
        }
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments.
        throw new RuntimeException("Bad method call. ReapExtracts job should have "
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Checked with assert, so only enforced when assertions are enabled.
        assert(task.getType() == Task.TaskType.ExtractReaperTask);
        if (m_css.isFileStoreEnabled()) {
            // no reaping job is queued when the file store is enabled
            return;
        }
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.ReapExtracts);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.ReapExtracts;
    }
}

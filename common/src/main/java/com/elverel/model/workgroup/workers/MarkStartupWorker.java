/*
 * Background worker for the MarkStartup job type whose execution only adds a localized
 * server-startup note, looked up in the job's language code, to the job.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The worker handles marking server Startup
 */
@Component
public class MarkStartupWorker extends AbstractWorker {

    private final LocalizedStrings m_localizedStrings;

    @Autowired
    public MarkStartupWorker(IBackgroundJobService backgroundJobService,
            LocalizedStrings localizedStrings) {
        super(backgroundJobService);
        m_localizedStrings = localizedStrings;
    }

    @Override
    public void execute(Object ... arguments) {
        // No other work is done; the note is the only effect of running this job.
        addNote(m_localizedStrings.get("backgrounder.messages.server_startup", getLanguageCode()));
    }

    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Returns true for any arguments, unlike the site-less workers, which throw here.
        return true;
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.MarkStartup;
    }
}

/*
 * Refreshes the thumbnails of one workbook and records a localized note naming it. The workbook is
 * identified by the repository URL in the job args together with the current job's site, and its
 * name is read before the refresh so that it can go into the note.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Worker that generates the thumbnails of a workbook.
 */
@Component
public class GenerateThumbnailsWorker extends DataengineDependentWorker {
    private final VqlSessionService m_vqlSessionService;
    private final IWorkbookDao m_workbookDao;
    private final LocalizedStrings m_localizedStrings;

    @Autowired
    public GenerateThumbnailsWorker(final IBackgroundJobService backgroundJobService,
                                    final IWorkbookDao workbookDao,
                                    final VqlSessionService vqlSessionService,
                                    final DataEngineService dataengineService,
                                    final LocalizedStrings localizedStrings,
                                    final IApp app) {
        super(backgroundJobService, dataengineService, app);
        m_workbookDao = workbookDao;
        m_vqlSessionService = vqlSessionService;
        m_localizedStrings = localizedStrings;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void executeWithDataengine(final Object... args) throws Exception {
        final List<Object> argsAsList = (List<Object>)args[0];
        // The repository URL is the only argument, taken from the list in args[0].
        final String repositoryUrl = (String)argsAsList.get(0);

        // The site comes from the job being run, not from the args; an id of 0 is treated as no
        // site and fails the job.
        final int siteId = m_currentJob.getSite().getId();
        if (siteId == 0 || repositoryUrl == null) {
            throw new RuntimeException("SiteId was 0 or repositoryUrl was null."
                    + "  SiteId:" + siteId);
        }
        // The name is looked up first because the note below needs it.
        final String workbookName = m_workbookDao.findByRepositoryUrl(repositoryUrl, siteId).getName();

        // Runs the refresh with the site, URL and the job's language code; the first argument is
        // passed as null.
        m_vqlSessionService.refreshThumbnailsForWorkbook(null, siteId, repositoryUrl, getLanguageCode());

        addNote(m_localizedStrings.get("backgrounder.messages.confirmation.created_thumbnails_for_workbook", getLanguageCode(),
                                       workbookName));
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.GenerateThumbnails;
    }

    @Override
    public boolean runIfSiteSuspended(final Object... args) {
        // Returning false means a thumbnail job is not run for a suspended site.
        return false;
    }
}

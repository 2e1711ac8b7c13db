/*
 * Background worker that syncs the search indexes as the service process user. Both enqueuing and
 * running are gated by the features.SearchIndexSync flag. Enqueuing also needs
 * backgrounder.search_index_verification.enabled and queues a job built from the job type alone.
 * Running reports progress through the base class's handler, then logs the sync result's text and
 * stores it as the current job's note.
 */
package com.elverel.model.workgroup.workers;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.search.SyncIndexResult;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SyncSearchIndexWorker extends AbstractWorker { 
    private final IApp m_app;
    private final ISearchService m_searchService;
    private final IAuthorizationService m_authorizationService;
    private final Log m_logger;
    
    @Autowired
    public SyncSearchIndexWorker(IApp app, IBackgroundJobService backgroundJobService, ISearchService searchService, 
        IAuthorizationService authorizationService) {
        super(backgroundJobService);
        m_logger = LogFactory.getLog(getClass());
        m_app = app;
        m_searchService = searchService;
        m_authorizationService = authorizationService;
    }
    
    @Override
    public void execute(Object ... args) throws Exception {
        // The flag is checked again at run time, so a job queued before the flag was turned off
        // still does nothing and records no note.
        if (!m_app.getBool("features.SearchIndexSync")) {
            m_logger.debug(String.format("features.SearchIndexSync is disabled. Skipping '%s'...", getImplementedJobType().getJobName()));
            return;
        }
        
        // No site id is passed, which matches a job built without a site.
        IAuthenticatedUser processUser = m_authorizationService.getAuthenticatedServiceProcessUser();
        
        SyncIndexResult result = m_searchService.syncIndexes(processUser, getJobProgressHandler(processUser));
        String resultString = result.toString();
        m_logger.info(resultString);
        
        // Relies on m_currentJob referring to the job being run; the note repeats the logged
        // summary on the job record.
        m_backgroundJobService.setNote(m_currentJob.getId(),resultString);
    }

    @Override
    public boolean runIfSiteSuspended(Object... args) {
        // This job is queued without a site, so asking whether it may run for a suspended site is
        // treated as a caller error.
        throw new RuntimeException("Bad method call. SyncSearchIndexWorker should have no site associated.");
    }
    
    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        if (!m_app.getBool("features.SearchIndexSync")) {
            m_logger.debug(String.format("features.SearchIndexSync is disabled. Skip enqueuing '%s'...", getImplementedJobType().getJobName()));
            return;
        }
        
        if (m_app.getBool("backgrounder.search_index_verification.enabled")) {            
            // Only SyncSearchIndexTask tasks are accepted; any other type throws
            // IllegalArgumentException before anything is queued.
            Preconditions.checkArgument(task.getType() == Task.TaskType.SyncSearchIndexTask);    
            BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(getImplementedJobType());
                    
            m_backgroundJobService.queueJob(builder.build()); 
        } else {            
            m_logger.debug(String.format("backgrounder.search_index_verification.enabled = false. Skip enqueuing '%s'...", getImplementedJobType().getJobName()));
        }
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.SyncSearchIndex;
    }
}

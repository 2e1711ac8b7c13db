/*
 * Background worker for the RefreshExtracts job type. It adds only the job type to the shared
 * extract logic in ExtractsWorker, in both directions. Queuing checks that the task is a
 * refresh-extract task and hands it to addExtractTaskToBackgroundJobQueue. Running forwards the
 * job arguments to the base executeWithDataengine together with this job type. The constructor
 * passes every collaborator unchanged to the base class, which owns them. Because of this split,
 * any change to how extracts are queued or refreshed belongs in ExtractsWorker.
 */
package com.elverel.model.workgroup.workers;

import com.google.common.base.Preconditions;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.LocalizedStrings;
import com.elverel.core.util.WebDataConnectorHelper;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.dao.IDataConnectionDao;
import com.elverel.model.workgroup.dao.IDatasourceDao;
import com.elverel.model.workgroup.dao.IMostRecentRefreshDao;
import com.elverel.model.workgroup.dao.IWorkbookDao;
import com.elverel.model.workgroup.service.DataEngineService;
import com.elverel.model.workgroup.service.IAuditService;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.service.VqlSessionService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.util.StaticImageHelper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Runs the enqueued Refresh Extracts job.
 */
@Component
public class RefreshExtractsWorker extends ExtractsWorker {

    @Autowired
    public RefreshExtractsWorker(IBackgroundJobService backgroundJobService, IWorkbookDao workbookDao,
                                 IDatasourceDao datasourceDao, IDataConnectionDao dataConnectionDao, VqlSessionService vqlSessionService,
                                 LocalizedStrings localizedStrings, DataEngineService dataengineService, IApp app,
                                 StaticImageHelper staticImageHelper, WebDataConnectorHelper webDataConnectorHelper, IAuditService auditService,
                                 IMostRecentRefreshDao mostRecentRefreshDao) {
        // Note that the base constructor takes dataengineService before localizedStrings, which is
        // the reverse of the order in this constructor's own parameter list.
        super(backgroundJobService, workbookDao, datasourceDao, dataConnectionDao, vqlSessionService,
                dataengineService, localizedStrings, app, staticImageHelper, webDataConnectorHelper, auditService, mostRecentRefreshDao);
    }

    @Override
    public void executeWithDataengine(final Object... args) throws Exception {
        // Runs the shared extract refresh path with this worker's job type, so the base class
        // knows which kind of extract job it is executing.
        executeWithDataengine(BackgroundJobType.RefreshExtracts, args);
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // Guava throws IllegalArgumentException with this message when the condition is false.
        // Unlike an assert, this check runs whether or not assertions are enabled.
        Preconditions.checkArgument(task.getType() == Task.TaskType.RefreshExtractTask,
                "task type must be refresh_extract");
        addExtractTaskToBackgroundJobQueue(BackgroundJobType.RefreshExtracts, task);
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.RefreshExtracts;
    }
}

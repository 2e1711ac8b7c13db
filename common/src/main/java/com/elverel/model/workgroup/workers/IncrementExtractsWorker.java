/*
 * Runs and schedules incremental extract refreshes. All real work lives in the inherited
 * ExtractsWorker methods; this class only supplies the IncrementExtracts job type to the shared
 * execution and queueing paths, and checks the task type before queueing.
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

@Component
public class IncrementExtractsWorker extends ExtractsWorker {
    @Autowired
    public IncrementExtractsWorker(final IBackgroundJobService backgroundJobService,
                                   final IWorkbookDao workbookDao,
                                   final IDatasourceDao datasourceDao,
                                   final IDataConnectionDao dataConnectionDao,
                                   final VqlSessionService vqlSessionService,
                                   final LocalizedStrings localizedStrings,
                                   final DataEngineService dataengineService,
                                   final IApp app,
                                   final StaticImageHelper staticImageHelper,
                                   final WebDataConnectorHelper webDataConnectorHelper,
                                   final IAuditService auditService,
                                   final IMostRecentRefreshDao mostRecentRefreshDao) {
        // Forwards every dependency to ExtractsWorker; note that this call takes the data engine
        // service before the localized strings, the reverse of this constructor's parameter order.
        super(backgroundJobService,
              workbookDao,
              datasourceDao,
              dataConnectionDao,
              vqlSessionService,
              dataengineService,
              localizedStrings,
              app,
              staticImageHelper,
              webDataConnectorHelper,
              auditService,
              mostRecentRefreshDao);
    }

    @Override
    public void executeWithDataengine(final Object... args) throws Exception {
        // Delegates to the shared extract logic, tagging the run as an incremental refresh.
        executeWithDataengine(BackgroundJobType.IncrementExtracts, args);
    }

    @Override
    public void addTaskToBackgroundJobQueue(final Task task) {
        // Unlike an assert, Preconditions always runs and throws IllegalArgumentException with
        // this message when the task type is wrong.
        Preconditions.checkArgument(task.getType() == Task.TaskType.IncrementExtractTask,
                                    "task type must be increment_extract");
        // Queues through the shared extract path using the incremental job type.
        addExtractTaskToBackgroundJobQueue(BackgroundJobType.IncrementExtracts, task);
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        // Must agree with the type passed in the two methods above.
        return BackgroundJobType.IncrementExtracts;
    }
}

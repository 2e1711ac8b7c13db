package com.elverel.model.workgroup.workers;

import com.elverel.model.workgroup.util.BackgroundJobType;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.ListableBeanFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Constructs a mapping between background job types and their corresponding workers.
 * 
 * The worker for a given job type may be retrieved by calling
 * getWorker(jobType)
 * 
 * In order for the autowired constructor to locate the workers, a class extending
 * AbstractWorker must be a bean in the application context.
 */
@Component
public class WorkerRegistry {

    final Log m_logger = LogFactory.getLog(getClass());

    private final Map<BackgroundJobType, AbstractWorker> m_jobToWorker;

    @Autowired
    public WorkerRegistry(ListableBeanFactory beanFactory) {
        // Every AbstractWorker bean is collected here, so a worker missing from the context is
        // never found.
        String[] workerNames = beanFactory.getBeanNamesForType(AbstractWorker.class);
        m_logger.info("Workers identified: " + StringUtils.join(workerNames, ", "));
        m_jobToWorker = new HashMap<BackgroundJobType, AbstractWorker>();
        for (String workerName: workerNames) {
            AbstractWorker workerInstance = (AbstractWorker) beanFactory.getBean(workerName);
            // One worker per job type: if two workers report the same type, the one seen later
            // replaces the earlier without warning.
            m_jobToWorker.put(workerInstance.getImplementedJobType(), workerInstance);
        }
    }

    /**
     * Returns a worker that runs a given job type, if one is available. If there is no worker that
     * is capable of serving it, returns null.
     */
    public AbstractWorker getWorker(BackgroundJobType backgroundJobType) {
        // HashMap accepts a null key, so null is rejected here before lookup.
        if (backgroundJobType == null) {
            return null;
        }
        return m_jobToWorker.get(backgroundJobType);
    }
}

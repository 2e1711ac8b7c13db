/*
 * Records cluster disk usage history. When both the low-disk-space feature flag and the
 * history-recording flag are on, execute asks the storage service on localhost for its usage
 * results. Only if that call throws StorageClientException does it ask the other hosts in turn,
 * stopping at the first that returns a non-empty list. convertToDataPoint turns each result into a
 * historical disk usage data point, which is added to the metrics service under STORAGE_USAGE.
 * Queuing builds a job from the LowDiskSpaceMonitoring type alone, and the job is expected to
 * carry no site.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.cluster.storage.StorageServiceResult;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.cluster.storage.ResourceType;
import com.elverel.cluster.storage.State;
import com.elverel.metrics.domain.IMetricDataPoint;
import com.elverel.metrics.domain.MetricDataPoint;
import com.elverel.metrics.recorder.domain.HistoricalDiskUsageImpl;
import com.elverel.metrics.recorder.domain.IHistoricalDiskUsage;
import com.elverel.metrics.service.IMetricsService;
import com.elverel.metrics.service.MetricsType;
import com.elverel.model.workgroup.BackgroundJob;
import com.elverel.model.workgroup.Task;
import com.elverel.model.workgroup.service.IBackgroundJobService;
import com.elverel.model.workgroup.util.BackgroundJobType;
import com.elverel.model.workgroup.workers.storage.IStorageClient;
import com.elverel.model.workgroup.workers.storage.StorageClient;
import com.elverel.model.workgroup.workers.storage.StorageClientException;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LowDiskSpaceMonitoringWorker extends AbstractWorker {

    private static Logger s_logger = Logger.getLogger(LowDiskSpaceMonitoringWorker.class);
    /**
     * Configuration key for the storage service port; the same port is used for localhost and for
     * every other host tried.
     */
    private static final String STORAGE_SERVER_PORT = "cluster.storage.port";
    private static final String LOCAL_HOST = "localhost";

    private final IApp m_app;
    private final IMetricsService m_metricsService;
    /**
     * Supplies the worker count, the host list and this host's name that the fallback to other
     * nodes relies on.
     */
    private final WorkerSupportService m_workerSupportService;

    @Autowired
    public LowDiskSpaceMonitoringWorker(IBackgroundJobService backgroundJobService,
                                        IApp app,
                                        IMetricsService metricsService,
                                        WorkerSupportService workerSupportService) {
        super(backgroundJobService);
        this.m_app = app;
        this.m_metricsService = metricsService;
        this.m_workerSupportService = workerSupportService;
    }

    @Override
    public void execute(Object ... arguments) throws Exception {
        boolean isFeatureEnabled = m_app.getBool("features.LowDiskSpace");
        // Both settings must be true; if either is false no storage service is contacted and only
        // the skip message is logged.
        if (isFeatureEnabled && m_app.getBool("storage.monitoring.record_history_enabled")) {
            int storageServerPort = m_app.getInt(STORAGE_SERVER_PORT);
            List<StorageServiceResult> results = Collections.emptyList();

            s_logger.info("Getting disk usage from local cluster controller");
            // get values from local
            try (IStorageClient client = new StorageClient(LOCAL_HOST, storageServerPort)) {
                client.connect();
                results = client.getStorageServiceResults();
                if (results.isEmpty()) {
                    s_logger.info("Got empty result. There's nothing to record");
                }
            } catch (StorageClientException ex) {
                s_logger.error("Failed to get disk usage from local cluster controller", ex);
                // call cluster controller on other nodes
                results = getResultFromNonLocalNodes(storageServerPort);
            }

            IMetricDataPoint<IHistoricalDiskUsage> dataPoint;
            // Each result becomes one data point, so an empty list records nothing.
            for (StorageServiceResult result : results) {
                dataPoint = convertToDataPoint(result);
                m_metricsService.addDataPoint(MetricsType.STORAGE_USAGE, dataPoint);
            }
        } else {
            s_logger.info("Low disk space monitoring is disabled. Skipping.");
        }
    }


    @Override
    public boolean runIfSiteSuspended(Object... arguments) {
        // Always throws, whatever the arguments, since this job carries no site.
        throw new RuntimeException("Bad method call. LowDiskSpaceMonitoring job should have"
                + "no site associated with it.");
    }

    @Override
    public void addTaskToBackgroundJobQueue(Task task) {
        // The task is checked against the expected task type before a job built from the job type
        // alone is queued.
        validateTaskType(Task.TaskType.LowDiskSpaceMonitoringTask, task);
        BackgroundJob.BackgroundJobBuilder builder = new BackgroundJob.BackgroundJobBuilder(BackgroundJobType.LowDiskSpaceMonitoring);
        m_backgroundJobService.queueJob(builder.build());
    }

    @Override
    public BackgroundJobType getImplementedJobType() {
        return BackgroundJobType.LowDiskSpaceMonitoring;
    }

    /**
     * Returns the first non-empty list from hosts other than this one, in getAllHosts order, or an
     * empty list. Example with hosts A, B, C and this host A: B is tried; if B throws
     * StorageClientException or returns nothing, C is tried and C's list, possibly empty, is
     * returned. With a single worker no host is contacted. Exceptions other than
     * StorageClientException propagate to execute.
     */
    private List<StorageServiceResult> getResultFromNonLocalNodes(final int port) throws Exception {
        List<StorageServiceResult> results = Collections.emptyList();
        if (this.m_workerSupportService.getNumWorkers() == 1) {
            return results;
        }

        for (String host : this.m_workerSupportService.getAllHosts()) {
            if (host.equals(this.m_workerSupportService.getThisHost())) {
                continue;
            }
            s_logger.info(String.format("Connecting to host [%s]", host));
            try (IStorageClient client = new StorageClient(host, port)) {
                client.connect();
                results = client.getStorageServiceResults();
            } catch (StorageClientException ex) {
                s_logger.error(String.format("Failed to get disk usage from [%s]", host), ex);
            }
            // A host that fails leaves results unchanged, which is still empty here because a
            // non-empty list would already have ended the loop.
            if (!results.isEmpty()) {
                break;
            }
        }
        return results;
    }

    private IMetricDataPoint<IHistoricalDiskUsage> convertToDataPoint(final StorageServiceResult ssr) {
        // Resource type and state are looked up by the value the result carries, converting them
        // to the enums the disk usage record takes.
        ResourceType resourceType = ResourceType.findByValue(ssr.getResourceType().getValue());
        State state = State.findByValue(ssr.getState().getValue());
        // The last update date goes to the Date(long) constructor, so it is read as milliseconds
        // since the epoch.
        IHistoricalDiskUsage historicalDiskUsage = new HistoricalDiskUsageImpl(
                ssr.getWorkerName(),
                resourceType,
                ssr.getPath(),
                ssr.getTotalSpace(),
                ssr.getUsedSpace(),
                state,
                new Date(ssr.getLastUpdateDate()));
        // The data point's timestamp is taken from the record just built.
        return new MetricDataPoint(historicalDiskUsage, historicalDiskUsage.getTimestamp());
    }
}

/*
 * Base for the per-process status helpers: subclasses list the processes they know, name their
 * type and probe one process. Shared code builds process descriptions after passing the host
 * through the support service. It also checks a requested host and port against the known list
 * before that process is probed.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

abstract class WorkerStatusHelper {

    protected final IApp m_app;
    protected final WorkerSupportService m_workerSupportService;

    /**
     * Created from getClass(), so log entries appear under the concrete subclass name.
     */
    protected Log m_logger = LogFactory.getLog(getClass());

    protected WorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
        m_app = app;
        m_workerSupportService = workerSupportService;
    }
    /**
     * Each worker is responsible for returning the information required to obtain the status of the process.
     */
    public abstract List<IWorkerProcessInfo> getWorkerProcessInfoList();
    protected abstract IWorkerProcessInfo.Type getType();

    public abstract IWorkerProcessStatus getWorkerProcessStatus(IWorkerProcessInfo workerProcessInfo) throws Exception;

    public IWorkerProcessInfo newWorkerProcessInfo(IWorkerProcessInfo.Type type, String host, int port) {
        // The host is replaced by the support service's non-local name before it is stored.
        String dnsName = m_workerSupportService.getNonLocalName(host);
        return new WorkerProcessInfo(type, dnsName, port);
    }

    public IWorkerProcessInfo newWorkerProcessInfo(IWorkerProcessInfo.Type type, String host, int port, boolean isActive, boolean isPreferred) {
        String dnsName = m_workerSupportService.getNonLocalName(host);
        return new WorkerProcessInfo(type, dnsName, port, isActive, isPreferred);
    }

    /**
     * Matching is by exact host string and port against a fresh call to getWorkerProcessInfoList.
     * A null host throws NullPointerException, and an empty list throws without logging.
     */
    public IWorkerProcessInfo validateAndGetWorkerProcessInfo(String host, int port) {
        List<IWorkerProcessInfo> workerProcessInfoList = getWorkerProcessInfoList();

        for (IWorkerProcessInfo info : workerProcessInfoList) {
            if (host.equals(info.getHost()) && port == info.getPort()) {
                return info;
            }
        }

        for(IWorkerProcessInfo info : workerProcessInfoList) {
            m_logger.error("Invalid status request. Listing all known process infos:");
            m_logger.error(String.format("type:%s host:%s port:%d active:%b", info.getType().toString(), info.getHost(), info.getPort(), info.getIsActive()));
        }

        // The message uses this helper's own type, not the type of any listed entry.
        throw new IllegalArgumentException(String.format("Invalid status request of type:'%s' host:'%s' port:'%d'", getType().toString(), host, port));
    }
}

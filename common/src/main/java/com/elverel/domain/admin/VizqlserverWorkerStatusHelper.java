/*
 * Supplies the HTTP-based status helper with values for the vizqlserver process. Here the status
 * key differs from the configuration key.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

class VizqlserverWorkerStatusHelper extends HttpWorkerStatusHelper {

    public VizqlserverWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
        super(app, workerSupportService);
    }

    @Override
    protected String getConfigKey() {
        return "vizqlserver";
    }

    @Override
    protected IWorkerProcessInfo.Type getType() {
        return IWorkerProcessInfo.Type.VIZQLSERVER;
    }

    @Override
    protected String getStatusKey() {
        return "vqlweb";
    }
}

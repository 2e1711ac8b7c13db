/*
 * Supplies the HTTP-based status helper with the values for the vizportal process: its
 * configuration key, its worker type and its status key. Both keys are the same string here.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

/**
 *  Worker status helper class for Vizportal
 */
class VizportalWorkerStatusHelper extends HttpWorkerStatusHelper {

    public VizportalWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
        super(app, workerSupportService);
    }

    @Override
    protected String getConfigKey() {
        return "vizportal";
    }

    @Override
    protected IWorkerProcessInfo.Type getType() {
        return IWorkerProcessInfo.Type.VIZPORTAL;
    }

    @Override
    protected String getStatusKey() {
        return "vizportal";
    }
}

/*
 * Supplies the HTTP-based status helper with values for the wgserver process: its configuration
 * key, its worker type and a status key that differs from the configuration key.
 */
package com.elverel.domain.admin;

import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.WorkerSupportService;

/**
 * Worker status helpers for wgserver (tableau server).
 */
class WgserverWorkerStatusHelper extends HttpWorkerStatusHelper {

    public WgserverWorkerStatusHelper(IApp app, WorkerSupportService workerSupportService) {
        super(app, workerSupportService);
    }

    @Override
    protected String getConfigKey() {
        return "wgserver";
    }

    @Override
    protected IWorkerProcessInfo.Type getType() {
        return IWorkerProcessInfo.Type.WGSERVER;
    }

    @Override
    protected String getStatusKey() {
        return "wgapp_nonauth";
    }
}

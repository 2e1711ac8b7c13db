/*
 * Lets DependentServiceChecker wait for the data engine: availability is whatever
 * DataEngineService's ping returns, and the name for logs comes from the extract connection
 * settings.
 */
package com.elverel.core.service.checker;

import com.elverel.core.configuration.IApp;
import com.elverel.core.service.IServiceChecker;
import com.elverel.model.workgroup.service.DataEngineService;

/**
 * Asks whether the data engine answers a ping.
 */
public class DataEngineServiceChecker implements IServiceChecker {

    private final IApp m_app;
    private final DataEngineService m_dataEngineService;

    public DataEngineServiceChecker(IApp app, DataEngineService dataEngineService) {
        m_app = app;
        m_dataEngineService = dataEngineService;
    }

    @Override
    public String getServiceName() {
        // The settings are read on each call, so a log line shows the host and port configured at
        // that moment, as "Data Engine at host:port".
        return "Data Engine at " + m_app.getString("vizqlserver.extract.connection.server") + ":"
            + m_app.getString("vizqlserver.extract.connection.port");
    }

    @Override
    public boolean isAvailable() {
        return m_dataEngineService.pingDataengine();
    }
}

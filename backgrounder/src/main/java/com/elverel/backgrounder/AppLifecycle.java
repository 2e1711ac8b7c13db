package com.elverel.backgrounder;

import com.elverel.backgrounder.runner.BackgroundJobRunner;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;

import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is responsible for starting things in a specific order.
 */
public class AppLifecycle {

    private final IApp m_app;
    private final INativeApiLifecycle m_nativeApiLifecycle;
    private final INativeApiCacheInitializer m_nativeApiCacheInitializer;
    private final BackgroundJobRunner m_backgroundJobRunner;
    private Log m_logger = LogFactory.getLog(this.getClass());

    public AppLifecycle(IApp app,
                        INativeApiLifecycle nativeApiLifecycle,
                        INativeApiCacheInitializer nativeApiCacheInitializer,
                        BackgroundJobRunner backgroundJobRunner) {
        m_app = app;
        m_nativeApiLifecycle = nativeApiLifecycle;
        m_nativeApiCacheInitializer = nativeApiCacheInitializer;
        m_backgroundJobRunner = backgroundJobRunner;
    }

    /**
     * Starts the native API, initializes its caches, sets the default locale
     * and then starts the background job runner. Exits the process if any
     * step fails.
     */
    @PostConstruct
    void start() {
        try {

            // The native API must be started before its caches are initialized, and both must be
            // ready before the job runner starts, since jobs may depend on them.
            m_nativeApiLifecycle.start(m_app.getProperties());

            m_nativeApiCacheInitializer.initializeNativeApiCaches();

            // Ensure locale is set
            String language = m_app.getString("wgserver.default_language");
            // A missing or unusable language value throws here and ends the process through the
            // catch below. For example, "en" gives the English default locale for the whole JVM.
            Locale.setDefault(new Locale(language));

            m_logger.info("Backgrounder started successfully");

            // startup normal backgrounder functionality
            m_backgroundJobRunner.startBackgrounder();
            m_logger.info("AppLifecycle started successfully.");
        }
        catch (Throwable ex) {
            m_logger.error("AppLifecycle failed to start successfully:", ex);
            System.exit(1);
        }
    }

    @PreDestroy
    void stop() {
        m_logger.info("AppLifecycle stopped successfully.");
    }
}

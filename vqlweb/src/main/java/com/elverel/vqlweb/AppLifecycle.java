/*
 * Brings the application up by starting the native API with the app's properties, then
 * initializing the native API caches, then setting the JVM default locale from a configured
 * language, in that order. A static latch with a count of one is counted down when start()
 * finishes, so other threads blocked in waitUntilAppStart are released. Spring drives both ends
 * through the PostConstruct and PreDestroy hooks.
 */
package com.elverel.vqlweb;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Manages the lifecycle of the vqlweb application.
 */
public class AppLifecycle {
    private final IApp m_app;
    private final INativeApiLifecycle m_nativeApiLifecycle;
    private final INativeApiCacheInitializer m_nativeApiCacheInitializer;
    private Log m_logger = LogFactory.getLog(getClass());
    /** Counted down once app start is complete (or has failed) */
    private static CountDownLatch s_appStart = new CountDownLatch(1);

    @Autowired
    public AppLifecycle(IApp app,
                        INativeApiLifecycle nativeApiLifecycle,
                        INativeApiCacheInitializer nativeApiCacheInitializer) {
        m_nativeApiCacheInitializer = nativeApiCacheInitializer;
        m_app = app;
        m_nativeApiLifecycle = nativeApiLifecycle;
    }

    /**
     * Block until the app starts (or fails to start)
     */
    public void waitUntilAppStart() throws InterruptedException {
        // The latch is static, so every instance and every caller waits on the same single start
        // signal, and await returns at once after the count reaches zero.
        s_appStart.await();
    }

    /**
     * Spring calls this after constructor injection, so all three collaborators are set before the
     * native API is started.
     */
    @PostConstruct
    void start() throws Exception {
        try {
            // start the native api
            m_nativeApiLifecycle.start(m_app.getProperties());

            // Runs only after the native API start call has returned without throwing.
            m_nativeApiCacheInitializer.initializeNativeApiCaches();

            // Set the default language
            Locale.setDefault(new Locale(m_app.getString("wgserver.default_language")));

            m_logger.info("Vizql started successfully");
            m_logger.info("AppLifecycle started successfully.");
        } catch (Throwable ex) {
            m_logger.error("AppLifecycle failed to start successfully:", ex);
            m_logger.error("Terminating...\n\n");
            stop();
            System.exit(1);
        } finally {
            // Releases threads blocked in waitUntilAppStart; a countDown on a latch already at
            // zero has no effect.
            s_appStart.countDown();
        }
    }

    @PreDestroy
    void stop() {
        try {
            m_logger.info("AppLifecycle stopped successfully.");
        } catch (Throwable ex) {
            m_logger.error("AppLifecycle failed to stop successfully:", ex);
        }
    }
}

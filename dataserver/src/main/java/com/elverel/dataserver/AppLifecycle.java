/*
 * Runs the startup and shutdown of the data server's native layer inside the Spring container. At
 * startup it starts the native API with the app properties, fills its caches, sets the default
 * locale, touches the DataServer singleton and logs the worker hosts. A static latch lets other
 * beans block in waitUntilAppStart until start has finished. Any failure during start is logged
 * and the process exits with status 1.
 */
package com.elverel.dataserver;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.RemoteIP;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.nativeapi.dll.DataServer;

import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Manages the Lifecycle of the spring container.
 * After the bean has been constructed the start method is called.
 * When the context is destroyed the stop method is called.
 */

public class AppLifecycle
{

    private final IApp m_app;
    private final INativeApiLifecycle m_nativeApiManager;
    private final INativeApiCacheInitializer m_cacheService;
    private final RemoteIP m_remoteIP;

    private Log m_logger = LogFactory.getLog(this.getClass());
    /**
     * Static with a count of one, so it is shared by every instance; once counted down, all later
     * awaits return at once and it is never reset.
     */
    private static CountDownLatch s_appStart = new CountDownLatch(1);

    @Autowired
    public AppLifecycle(IApp app, INativeApiLifecycle nativeApiManager, INativeApiCacheInitializer cacheService,
                        RemoteIP remoteIP)
    {
        m_cacheService = cacheService;
        m_app = app;
        m_nativeApiManager = nativeApiManager;
        m_remoteIP = remoteIP;
    }

    /**
     * Blocks the caller until start reaches its finally block; RequestMapper calls this from its
     * constructor.
     */
    public void waitUntilAppStart() throws InterruptedException
    {
        s_appStart.await();
    }

    @PostConstruct
    void start()
    {
        try
        {
            // Runs before the cache step, so if starting the native API throws, the caches are
            // never initialized.
            m_nativeApiManager.start(m_app.getProperties());
            m_cacheService.initializeNativeApiCaches();

            // set the default locale for the server
            Locale.setDefault(new Locale(m_app.getString("wgserver.default_language")));

            m_logger.info("Dataserver started successfully");

            m_logger.info("AppLifecycle started successfully.");
            // The returned instance is discarded; any exception it throws goes to the catch below
            // and ends the process.
            DataServer.GetSingleton();
            m_logger.info("Listening for dataserver requests on these hosts: " + m_remoteIP.getWorkerHostsString());

        }
        catch (Throwable ex)
        {
            // Catches Throwable, so Errors as well as exceptions lead to termination.
            m_logger.error("AppLifecycle failed to start successfully:", ex);
            m_logger.error("Terminating...\n\n");
            stop();
            // Exit status 1 marks a failed start; stop runs first so its log line is written
            // before exiting.
            System.exit(1);
        }
        finally
        {
            // Releases waiters whenever start returns, so blocked callers such as RequestMapper
            // are not left waiting.
            s_appStart.countDown();
        }
    }

    @PreDestroy
    void stop()
    {
        try
        {
            // Only logs; no native resources are released here.
            m_logger.info("AppLifecycle stopped successfully.");
        }
        catch (Throwable ex)
        {
            // Do not crash the process in here.
            m_logger.error("AppLifecycle failed to stop successfully:", ex);
        }
    }

}

package com.elverel.model.workgroup.util;

import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.service.caching.ExternalCacheManagerService;

import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.FileSystemXmlApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Starts the native API manager and closes the Spring context at shutdown.
 */
@Component
public class JrubyAppLifecycle
{
  private final ExternalCacheManagerService m_cacheService;
  private final IApp m_app;
  private final NativeApiManager m_nativeApiManager;
  private Log m_logger = LogFactory.getLog(getClass());

  @Autowired
  public JrubyAppLifecycle(ExternalCacheManagerService cacheService,
                           IApp app,
                           NativeApiManager nativeApiManager)
  {
    m_cacheService = cacheService;
    m_app = app;
    m_nativeApiManager = nativeApiManager;
  }

  public void setNoLicense()
  {
    m_logger.warn(String.format("JRuby starting up unlicensed."));
    m_nativeApiManager.setNoLicense();
  }

  // Starts our manager service.
  public void start(FileSystemXmlApplicationContext context)
  {
    // Any failure during startup, including Errors, ends the JVM with status 1 rather than running
    // half-initialized.
    try
    {
      // Start the native API manager.
      m_nativeApiManager.start(m_app.getProperties());

      // Initialize cache connection to the NativeAPI
      m_cacheService.initializeNativeApiCaches();

      // The default JVM locale comes from the wgserver.default_language property and affects every
      // later locale-sensitive call in the process.
      Locale.setDefault(new Locale(m_app.getString("wgserver.default_language")));
      m_logger.info("NativeApi DLL started successfully");
      m_logger.info("AppLifecycle started successfully.");

      // At shutdown, we should stop the server explicitly.
      JrubyManagerShutdownService shutdownService = new JrubyManagerShutdownService(m_logger, context);
      // The hook is registered only after startup succeeds, so a failed start never tries to close
      // the context.
      Runtime.getRuntime().addShutdownHook(shutdownService);
    }
    catch (Throwable ex)
    {
      m_logger.error("AppLifecycle failed to start successfully:", ex);
      m_logger.error("Terminating...\n\n");
      // Calling exit here runs any shutdown hooks already registered by then.
      System.exit(1);
    }
  }

  /**
   * A shutdown service class that will be run to close the Spring context.
   */
  private static class JrubyManagerShutdownService extends Thread
  {
    private Log m_logger;
    private FileSystemXmlApplicationContext m_context;

    JrubyManagerShutdownService(Log logger, FileSystemXmlApplicationContext context)
    {
      m_logger = logger;
      m_context = context;
    }

    @Override
    public void run()
    {
      // Errors are logged and swallowed so that a failing close does not disturb other shutdown
      // hooks.
      try
      {
        // This will shutdown the Spring context.
        m_context.close();
        m_logger.info("AppLifecycle stopped successfully.");
      }
      catch (Throwable ex)
      {
        m_logger.error("AppLifecycle failed to stop successfully:", ex);
      }
    }
  }
}

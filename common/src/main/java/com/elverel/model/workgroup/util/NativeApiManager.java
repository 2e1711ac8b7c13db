/*
 * Starts the native server from a set of configuration properties and shuts it down when the
 * Spring context closes, acting as the application's native API lifecycle. start copies the
 * properties into a StringOptionTable, adds a process id and, when a license service is present,
 * license flags and capability entries. It then calls ServerInit and ServerStartup, in that order.
 * If no license is found at startup, a background thread polls the license and terminates the
 * process once one appears. The volatile m_initialized flag links start, stop and that thread, and
 * the static s_isLicensed flag holds the latest license result for the whole process.
 */
package com.elverel.model.workgroup.util;

import com.google.common.base.Strings;
import com.elverel.domain.licensing.IServerLicenseHelper;
import com.elverel.domain.licensing.IServerLicenseService;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.domain.nativeapi.INativeApiVersion;
import com.elverel.nativeapi.dll.NativeApi;
import com.elverel.nativeapi.dll.StringOptionTable;
import com.elverel.nativeapi.dll.VQLServer;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PreDestroy;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NativeApiManager implements INativeApiLifecycle {
   
    /**
     * Optional dependency: when no license service is injected, start skips every license-derived
     * option and logs a warning instead.
     */
    @Autowired(required = false)
    IServerLicenseService m_serverLicenseService;
    
    @Autowired
    IServerLicenseHelper m_serverLicenseHelper;

    private static Log s_logger = LogFactory.getLog(NativeApiManager.class);
    /**
     * Retry count for the startup license check; the watcher thread checks with a count of 1 on
     * each attempt.
     */
    private final int m_maximumLicensingRetries = 10;
    
    /**
     * Volatile because the watcher thread reads it in its loop condition; clearing it in stop ends
     * that loop.
     */
    private volatile boolean m_initialized = false;
    /**
     * Takes effect only if set before start runs; it suppresses both the startup license check and
     * the watcher thread.
     */
    private volatile boolean m_noLicense = false;

    /**
     * Static, so every instance shares one license state, and the static isLicensed can read it
     * without a bean reference.
     */
    private static AtomicBoolean s_isLicensed = new AtomicBoolean(false);

    /**
     * The flag is cleared before any native call, so the watcher loop can exit and a repeated stop
     * does nothing. The finally block makes ServerShutdown run even when CloseAllSessions throws.
     */
    @PreDestroy
    public void stop() {
        s_logger.info("NativeApiManager shutdown called.");

        if (m_initialized)
        {
            m_initialized = false;
            s_logger.info("NativeApi DLL about to stop.");
            try {
                getServer().CloseAllSessions();
            } finally
            {
                com.elverel.nativeapi.dll.NativeApi.ServerShutdown();
            }
            s_logger.info("NativeApi DLL stopped.");
        }
    }

    public static boolean isLicensed() {
        s_logger.warn(String.format("isLicensed:%b", s_isLicensed.get()));
        return s_isLicensed.get();
    }

    /**
     * Writes and logs only when the value differs, so repeated watcher checks with the same result
     * leave the log quiet.
     */
    public static void setLicensed(boolean isLicensed) {
        if (s_isLicensed.get() != isLicensed) {
            s_logger.warn(String.format("setLicensed:%b", isLicensed));
            s_isLicensed.set(isLicensed);
        }
    }

    /**
     * Must be called before start, which reads the flag both to skip licensing and to decide
     * whether to launch the watcher.
     */
    public void setNoLicense() {
        s_logger.warn(String.format("starting up unlicensed."));
        m_noLicense = true;
    }

    /**
     * ServerInit receives the table holding the copied properties and procid. License keys are put
     * into the same table afterwards, before ServerStartup. Null property values become empty
     * strings.
     */
    public void start(final Properties props) throws RuntimeException
    {
        StringOptionTable ops = new StringOptionTable();
        // Copy all the property keys, values over into the option table
        for (String key : props.stringPropertyNames()) {
            String val = props.getProperty(key, "");
            val = Strings.nullToEmpty(val);
            ops.put(key, val);
        }

        // Read from the JVM system properties, not from props; when absent it defaults to "0".
        String procid = System.getProperty("procid");
        if (procid == null) {
            procid = "0";
        }
        ops.put("procid", procid);

        s_logger.info("NativeApi DLL about to Init.");
        com.elverel.nativeapi.dll.NativeApi.ServerInit(ops);

        // Check the license. If none found, just wait.
        boolean isLicensed = false;
        // Check for a valid server license.
        if (m_serverLicenseService != null && !m_noLicense) {
            // Written whether or not the following license check succeeds.
            ops.put("oemlicense", Boolean.toString(m_serverLicenseService.isOemLicense()));
            isLicensed = m_serverLicenseHelper.checkLicenseWithRetry(m_maximumLicensingRetries);
            setLicensed(isLicensed);
            // Capability maps are copied only when licensed. Map-source entries are copied second,
            // so on a key collision they overwrite the data-source value.
            if (isLicensed) {
                // add capabilities
                Map<String, String> capabilities = m_serverLicenseService.getDataSourceCapabilities();
                for( Map.Entry<String, String> e : capabilities.entrySet() ) {
                    ops.put(e.getKey(), e.getValue());
                }

                // Add the (unlicensable) Map capabilities...
                capabilities = m_serverLicenseService.getMapSourceCapabilities();
                for(Map.Entry<String, String> e : capabilities.entrySet()) {
                    ops.put(e.getKey(), e.getValue());
                }
            }

            if (m_serverLicenseService.hasGuestBranding()) {
                ops.put("guestbranding", "true");
            }            
            if (m_serverLicenseService.hasSingleMachine()) {
                ops.put("singlemachine", "true");
            }
            // The option is set when the service reports no initial SQL, or when the configured
            // disable setting is present but empty.
            if (m_serverLicenseService.isNoInitialSql() || ops.get("vizqlserver.initialsql.disabled").isEmpty()) {
                ops.put("noinitialsql", "true");
            }
        } else {
            s_logger.warn("Starting without licensing attributes.");
        }

        s_logger.info("NativeApi DLL about to start.");
        com.elverel.nativeapi.dll.NativeApi.ServerStartup(ops);
        getServer();
        s_logger.info("NativeApi DLL started.");
        
        // Set before starting the watcher thread, which only runs while initialized.
        m_initialized = true;

        // Also reached when no license service was injected, because isLicensed stays false in
        // that branch.
        if (!isLicensed && !m_noLicense) {
            // Watch to see if the process becomes licensed. If so, terminate the server so launcher will start a new one.
            Thread watcher = new Thread() {
                @Override
                public void run() {
                    int i = 0;
                    s_logger.warn("Process is unlicensed. Watching for a change in license state.");
                    while(m_initialized) {
                        try {
                            // Interruptions are ignored, so the loop ends only when stop clears
                            // m_initialized or the process terminates itself.
                            sleep(1000);
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                        // Check the license about once a minute
                        if (i++ % 60 > 0) {
                            continue;
                        }
                        boolean isLicensed = m_serverLicenseHelper.checkLicenseWithRetry(1);
                        setLicensed(isLicensed);
                        if (isLicensed) {
                            // terminate so launcher will start a new one
                            s_logger.warn("Unlicensed process got a license. Exiting to restart.");
                            // The process ends here, and the loop does not continue after a
                            // license is found.
                            com.elverel.nativeapi.dll.NativeApi.TerminateSelf();
                        } else {
                            s_logger.warn("Unlicensed process is still unlicensed.");
                        }
                    }
                }
            };
            watcher.start();
        }
    }

    public VQLServer getServer() {
        return VQLServer.GetSingleton();
    }

    /**
     * Immutable holder that returns the four version strings captured at construction.
     */
    static class NativeApiVersion implements INativeApiVersion
    {
        final String m_documentVersion;
        final String m_externalVersion;
        final String m_productVersion;
        final String m_buildVersion;

        public NativeApiVersion(String documentVersion, String externalVersion, String productVersion, String buildVersion)
        {
            m_documentVersion = documentVersion;
            m_externalVersion = externalVersion;
            m_productVersion = productVersion;
            m_buildVersion = buildVersion;
        }

        @Override
        public String getDocumentVersion() {
            return m_documentVersion;
        }

        @Override
        public String getProductVersion() {
            return m_productVersion;
        }

        @Override
        public String getExternalVersion() {
            return m_externalVersion;
        }

        @Override
        public String getBuildInfo() {
            return m_buildVersion;
        }

    }

    /**
     * Queries the native layer afresh on every call; nothing is cached.
     */
    public INativeApiVersion getNativeApiVersion()
    {
        String documentVersion = VQLServer.GetSingleton().GetDocumentVersion();
        String externalVersion = NativeApi.GetAppExternalVersion();
        String productVersion = NativeApi.GetAppProductVersion();
        String buildVersion = NativeApi.GetAppBuildVersion();
        return new NativeApiVersion(documentVersion, externalVersion, productVersion, buildVersion);
    }
}

package com.elverel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.RemoteIP;
import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.nativeapi.dll.DataServer;
import com.elverel.test.ProgramTestContext;

import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dataserver's start (AppLifecycle, a bean of AppConfig): the engine started without a
 * licence, the licence watcher, the default locale, the engine's data server, and the start latch
 * that the dispatcher's RequestMapper waits for.
 */
public class StartupTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void startsUnlicensedAndReleasesTheDispatcher() throws Exception {
        // the dispatcher's RequestMapper was built: its wait for the start returned
        assertNotNull(s_program.getBean(RequestMapper.class));
        // Waiting again after the start must return at once, because the latch stays released.
        s_program.getBean(AppLifecycle.class).waitUntilAppStart();

        assertFalse(NativeApiManager.isLicensed());
        boolean watching = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // The watcher is recognised as a live thread whose class is nested in NativeApiManager
            // (the name goes on after a $). Moving that class out of NativeApiManager breaks this
            // check.
            watching |= thread.isAlive() && thread.getClass().getName().startsWith(NativeApiManager.class.getName() + "$");
        }
        assertTrue("the unlicensed process watches for a licence", watching);
        assertNotNull(DataServer.GetSingleton());
    }

    /** The start sets the JVM's default locale to wgserver.default_language (en). */
    @Test
    public void startSetsTheDefaultLanguage() throws Exception {
        // Another locale is set first, so the assertion shows that the start set en, not that en
        // was already the default.
        Locale.setDefault(Locale.GERMANY);
        // A second AppLifecycle is built from the context's own beans, and its start runs the
        // locale step again.
        new AppLifecycle(s_program.getBean(IApp.class), s_program.getBean(INativeApiLifecycle.class),
            s_program.getBean(INativeApiCacheInitializer.class), s_program.getBean(RemoteIP.class)).start();
        assertEquals(new Locale("en"), Locale.getDefault());
    }
}

package com.elverel.dataserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elverel.core.configuration.IApp;
import com.elverel.dataserver.config.AppConfig;
import com.elverel.dataserver.config.MvcConfig;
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
        s_program.getBean(AppLifecycle.class).waitUntilAppStart();

        assertFalse(NativeApiManager.isLicensed());
        boolean watching = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            watching |= thread.isAlive() && thread.getClass().getName().startsWith(NativeApiManager.class.getName() + "$");
        }
        assertTrue("the unlicensed process watches for a licence", watching);

        assertEquals(new Locale(s_program.getBean(IApp.class).getString("wgserver.default_language")),
            Locale.getDefault());
        assertNotNull(DataServer.GetSingleton());
    }
}

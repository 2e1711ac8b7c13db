package com.elverel.model.workgroup.util;

import static org.junit.Assert.assertFalse;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.domain.licensing.IServerLicenseHelper;
import com.elverel.test.ProgramTestContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The engine and licence lifecycle as the backgrounder joins it (its NativeApiManager, started by
 * AppLifecycle, unlicensed): the re-check that the unlicensed watcher runs each minute, through
 * the program's own licence helper and licence service, finds no licence and records that.
 */
public class ProgramNativeApiManagerTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    @Test
    public void watcherRecheckFindsNoLicence() throws Exception {
        // Fetching the bean makes sure the manager is up before its static flag is touched.
        s_program.getBean(NativeApiManager.class);
        // Set true first, so the false read below shows the re-check itself recorded it.
        NativeApiManager.setLicensed(true);
        try {
            assertFalse(s_program.getBean(IServerLicenseHelper.class).checkLicenseWithRetry(1));
            assertFalse(NativeApiManager.isLicensed());
        } finally {
            // The flag is static; it is reset so later tests start unlicensed.
            NativeApiManager.setLicensed(false);
        }
    }
}

package com.elverel.model.workgroup.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.test.WorkgroupTestDatabase;

import java.util.Locale;

import org.junit.Test;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * The start of the library for the Ruby server, on the context that ships with it
 * (config/library-context.xml, on the test database), told to run unlicensed: the engine starts
 * without the licence check and its retries, the process stays unlicensed, and the default locale
 * is the one of the settings.
 */
public class JrubyAppLifecycleLibraryTest {

    @Test
    public void startsUnlicensedWithoutTheLicenceCheck() throws Exception {
        // The test database is created first, as the shipped context runs on it.
        WorkgroupTestDatabase.create();
        // The path is relative to the working directory, so the test runs from the module's own
        // directory.
        FileSystemXmlApplicationContext context = new FileSystemXmlApplicationContext("../config/library-context.xml");
        JrubyAppLifecycle lifecycle = context.getBean(JrubyAppLifecycle.class);
        long begin = System.currentTimeMillis();

        // This must come before start, which is where the licence check would run.
        lifecycle.setNoLicense();
        lifecycle.start(context);

        // the licence check, had it run, waits 10 s between its 10 tries
        assertTrue(System.currentTimeMillis() - begin < 10000);
        assertFalse(NativeApiManager.isLicensed());
        assertEquals("en", Locale.getDefault().getLanguage());
    }
}

/*
 * Runs ServerLicenseHelper.checkLicenseWithRetry against a stubbed licence service that logs each
 * call into a list. Each test can therefore check the order and number of calls as well as the
 * boolean answer. The stub is given the value needLicense returns and an optional exception for
 * validateLicenseDatabase to throw. The failure cases check that the helper passes the stub's
 * exception on as the cause of a RuntimeException with a fixed message.
 */
package com.elverel.domain.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.test.Stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * NativeApiManager's start rests on checkLicenseWithRetry: the answer is !needLicense once the
 * licence tables are read; a database not ready yet fails after the tries with the cause; any
 * other model error fails at once.
 */
public class ServerLicenseHelperTest {

    /**
     * Each answer records its method name before acting, so the log shows both order and count.
     * validate is thrown only when it is a RuntimeException, so null lets validateLicenseDatabase
     * succeed.
     */
    private static IServerLicenseService licenses(final List<String> calls, final Object needLicense,
            final Object validate) {
        return Stubs.of(IServerLicenseService.class,
            "totalAllocatedCores", (Stubs.Answer) args -> {
                calls.add("totalAllocatedCores");
                return 0;
            },
            "validateLicenseDatabase", (Stubs.Answer) args -> {
                calls.add("validateLicenseDatabase");
                if (validate instanceof RuntimeException) {
                    throw (RuntimeException) validate;
                }
                return null;
            },
            "needLicense", (Stubs.Answer) args -> {
                calls.add("needLicense");
                return needLicense;
            });
    }

    @Test
    public void unlicensedServerAnswersFalseLicensedTrue() {
        List<String> calls = new ArrayList<>();
        // Even with zero tries the checks run once: the log afterwards holds one full pass, with
        // totalAllocatedCores before validateLicenseDatabase before needLicense.
        assertFalse(new ServerLicenseHelper(licenses(calls, true, null)).checkLicenseWithRetry(0));
        assertEquals("[totalAllocatedCores, validateLicenseDatabase, needLicense]", calls.toString());
        // The same calls list is reused here, so the order assertion above must come before this
        // second helper adds to it.
        assertTrue(new ServerLicenseHelper(licenses(calls, false, null)).checkLicenseWithRetry(1));
    }

    @Test
    public void databaseErrorsFailTheCheckWithTheirCause() {
        CoreLicensingNotReadyException notReady = new CoreLicensingNotReadyException("not ready", null);
        try {
            new ServerLicenseHelper(licenses(new ArrayList<>(), false, notReady)).checkLicenseWithRetry(1);
            fail("a database that is not ready fails the check");
        } catch (RuntimeException e) {
            // After its single try, the not-ready error surfaces as a connection error that
            // carries the original exception as its cause.
            assertEquals("Workgroup database connection error", e.getMessage());
            assertSame(notReady, e.getCause());
        }

        List<String> calls = new ArrayList<>();
        CoreLicensingUninitializedException missingTable = new CoreLicensingUninitializedException("no table", null);
        try {
            // a model error is not retried: ten tries would wait 90 s
            new ServerLicenseHelper(licenses(calls, false, missingTable)).checkLicenseWithRetry(10);
            fail("a missing licence table fails the check");
        } catch (RuntimeException e) {
            assertEquals("Unexpected workgroup database error", e.getMessage());
            assertSame(missingTable, e.getCause());
        }
        // A single validateLicenseDatabase call, although ten tries were allowed, shows that the
        // uninitialized error ends the loop at once.
        assertEquals(1, Collections.frequency(calls, "validateLicenseDatabase"));
    }
}

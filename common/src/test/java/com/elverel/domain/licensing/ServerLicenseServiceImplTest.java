/*
 * Builds a real ServerLicenseServiceImpl around a fake product key, a call-logging core licence
 * stub and stubbed worker and configuration settings. Every stub answer appends to the shared log,
 * so each test compares the exact sequence of core-licence operations that totalAllocatedCores,
 * validateLicenseDatabase and needLicense trigger. initialize adds nothing to that log: the
 * invalid-key test ends with an empty one.
 */
package com.elverel.domain.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.test.Stubs;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.PersistenceException;

import org.junit.After;
import org.junit.Test;

/**
 * The licence decisions that every program's start and check_status rest on
 * (NativeApiManager, ServerLicenseHelper): without a valid key nothing of the key counts and the
 * core licence tables are not touched; with a core key each worker must win a core licence row,
 * the primary clearing the table once when it cannot.
 */
public class ServerLicenseServiceImplTest {

    /**
     * Shared log filled by the stub lambdas in service(). Tests clear it between scenarios because
     * every service built in a test appends to this same list.
     */
    private final List<String> m_calls = new ArrayList<>();

    /** A key that reports a core licence of 8 cores with a guest user, valid or not. */
    private static final class Key extends ServerProductKeyService {
        /**
         * When false, needValidLicense reports true, and the service then treats the key as
         * unusable: its capacities, guest user and core tables all read as absent.
         */
        private final boolean m_valid;
        /**
         * Feeds hasSingleMachine. With it set, worker 1 makes no core licence call at all, as the
         * last scenario of the core test shows.
         */
        private final boolean m_singleMachine;

        Key(boolean valid, boolean singleMachine) {
            m_valid = valid;
            m_singleMachine = singleMachine;
        }

        @Override
        public boolean needValidLicense() {
            return !m_valid;
        }

        @Override
        public boolean isCoreLicense() {
            return true;
        }

        @Override
        public int capacityCores() {
            return 8;
        }

        @Override
        public int capacityInteractors() {
            return 100;
        }

        @Override
        public boolean hasGuestUser() {
            return true;
        }

        @Override
        public boolean hasSingleMachine() {
            return m_singleMachine;
        }

        @Override
        public int machineCores() {
            // Four cores per machine appears as the first number in the logged acquire, "4/8",
            // with capacityCores' 8 as the second.
            return 4;
        }
    }

    /**
     * The core stub's boolean answers are always false, because List.add returns true and "&&
     * false" then gives false, and totalAllocatedCores answers 3. worker_id picks which of the two
     * hosts this process is. initialize runs last so it sees every collaborator.
     */
    private ServerLicenseServiceImpl service(Key key, String workerId, String publicEnabled) {
        ServerLicenseServiceImpl service = new ServerLicenseServiceImpl();
        service.m_productKeyManager = key;
        service.m_coreLicenseService = Stubs.of(ICoreLicenseService.class,
            "isLicensed", (Stubs.Answer) args -> m_calls.add("isLicensed " + args[0]) && false,
            "acquireLicense", (Stubs.Answer) args -> m_calls.add("acquire " + args[0] + " " + args[1] + "/" + args[2])
                && false,
            "removeAllLicenses", (Stubs.Answer) args -> m_calls.add("removeAll"),
            "totalAllocatedCores", (Stubs.Answer) args -> m_calls.add("total") ? 3 : 0,
            "validateLicenseDatabase", (Stubs.Answer) args -> m_calls.add("validate"));
        service.m_workerSupportService = new WorkerSupportService(Stubs.app("worker.hosts", "192.0.2.1,192.0.2.2",
            "worker_id", workerId, "worker0.backgrounder.procs", "1", "worker1.backgrounder.procs", "1"));
        ConfigurationSupportService configuration = new ConfigurationSupportService();
        // ConfigurationSupportService gets its settings through its m_app field, which is set
        // directly here; only public.enabled is supplied.
        Stubs.set(configuration, "m_app", Stubs.app("public.enabled", publicEnabled));
        service.m_configurationSupportService = configuration;
        service.initialize();
        return service;
    }

    @After
    public void unlicensedAgain() {
        // NativeApiManager's licensed flag is static, so resetting it keeps one test's needLicense
        // outcome from reaching the next test.
        NativeApiManager.setLicensed(false);
    }

    @Test
    public void withoutAValidKeyNothingOfTheKeyCountsAndNoCoreRowIsRead() {
        // Set to true first, so the assertion below shows that needLicense clears it when the key
        // is invalid.
        NativeApiManager.setLicensed(true);
        ServerLicenseServiceImpl service = service(new Key(false, false), "0", "false");
        assertTrue(service.needLicense());
        assertFalse(NativeApiManager.isLicensed());
        assertFalse(service.isCoreLicense());
        assertEquals(0, service.capacityCores());
        assertEquals(0, service.capacityInteractors());
        assertFalse(service.hasGuestUser());
        assertFalse(service.allowsGuest());
        assertEquals(0, service.totalAllocatedCores());
        service.validateLicenseDatabase();
        // An empty log after totalAllocatedCores and validateLicenseDatabase shows that, with an
        // invalid key, neither reached the core licence stub.
        assertEquals("[]", m_calls.toString());

        // a public server allows the guest without a licence
        assertTrue(service(new Key(false, false), "0", "true").allowsGuest());
    }

    @Test
    public void aCoreLicenceRowIsWonPerWorkerAndOnlyThePrimaryClearsTheTable() {
        ServerLicenseServiceImpl primary = service(new Key(true, false), "0", "false");
        // 3 is the stub's own answer, passed through because the key is valid.
        assertEquals(3, primary.totalAllocatedCores());
        assertTrue(primary.needLicense());
        // The primary checks and tries once. When acquire answers false it clears all rows and
        // checks and tries once more; the stub answers false again, so the primary stays
        // unlicensed.
        assertEquals("[total, isLicensed 192.0.2.1, acquire 192.0.2.1 4/8, removeAll, isLicensed 192.0.2.1,"
            + " acquire 192.0.2.1 4/8]", m_calls.toString());

        m_calls.clear();
        assertTrue(service(new Key(true, false), "1", "false").needLicense());
        // A non-primary worker checks and tries once, then gives up without removeAll.
        assertEquals("[isLicensed 192.0.2.2, acquire 192.0.2.2 4/8]", m_calls.toString());

        // a single-machine key licenses no other worker
        m_calls.clear();
        assertTrue(service(new Key(true, true), "1", "false").needLicense());
        assertEquals("[]", m_calls.toString());
    }

    @Test
    public void aDatabaseErrorWhileAcquiringIsRetriedAndOnlyTheLastAttemptDecides() throws Exception {
        // Answers for successive acquire calls, in order. The index is clamped at the last entry,
        // so the second and every later call answers false.
        final Object[] answers = { new PersistenceException("deadlock"), false };
        final int[] attempt = { 0 };
        ServerLicenseServiceImpl service = service(new Key(true, false), "1", "false");
        service.m_coreLicenseService = Stubs.of(ICoreLicenseService.class,
            "acquireLicense", (Stubs.Answer) args -> {
                m_calls.add("acquire");
                // attempt counts calls across needLicense invocations, which is why it is reset to
                // 0 before the second scenario.
                Object answer = answers[Math.min(attempt[0]++, answers.length - 1)];
                if (answer instanceof RuntimeException) {
                    throw (RuntimeException) answer;
                }
                return answer;
            });
        // an unknown error, then no free core licence: unlicensed, after one retry
        assertTrue(service.needLicense());
        // Two acquires: the PersistenceException with no SQL cause is retried once, and the false
        // that follows decides.
        assertEquals("[acquire, acquire]", m_calls.toString());

        // a connection error is not retried here: ServerLicenseHelper retries it
        answers[0] = new PersistenceException(new SQLException("refused", "08001"));
        attempt[0] = 0;
        try {
            service.needLicense();
            fail("a database that cannot be reached fails the check");
        } catch (CoreLicensingNotReadyException expected) {
            // Three entries: the two from the first scenario plus a single acquire, so the
            // connection error was thrown without a retry.
            assertEquals(3, m_calls.size());
        }
    }
}

/*
 * Each test builds an IApp through Stubs.app from key and value pairs: every process count of four
 * workers set to 0, a worker.hosts list with uneven spacing, a worker_id, and then the given
 * overrides, which the tests expect to replace the zeros.
 */
package com.elverel.core.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elverel.test.Stubs;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The worker rules that licensing rests on (ServerLicenseServiceImpl reads this host and the hosts
 * that take a core licence): a worker's id is its place in worker.hosts.
 */
public class WorkerSupportServiceRulesTest {

    private static final String[] PROCS = { "backgrounder", "dataengine", "dataserver", "vizportal",
        "vizqlserver", "wgserver", "cacheserver", "searchserver", "zookeeper" };

    /** Settings of four workers, every process count 0 but those given as (key, value). */
    private static IApp fourWorkers(String workerId, String... settings) {
        List<String> pairs = new ArrayList<>();
        for (int worker = 0; worker < 4; worker++) {
            for (String proc : PROCS) {
                pairs.add("worker" + worker + "." + proc + ".procs");
                pairs.add("0");
            }
        }
        pairs.addAll(Arrays.asList("worker.hosts", "192.0.2.1, 127.0.0.1,192.0.2.3 , 192.0.2.4",
            "worker_id", workerId));
        pairs.addAll(Arrays.asList(settings));
        return Stubs.app(pairs.toArray(new String[0]));
    }

    @Test
    public void hostsWithLicensingAreThoseRunningALicensedProcessOrNamedAsADataEngineHost() {
        WorkerSupportService workers = new WorkerSupportService(fourWorkers("0",
            "worker0.backgrounder.procs", "1",
            "dataengine.host", "127.0.0.1",
            "worker2.cacheserver.procs", "3", "worker2.searchserver.procs", "1",
            "worker3.vizqlserver.procs", "2"));

        assertEquals(Arrays.asList("192.0.2.1", "127.0.0.1", "192.0.2.4"), workers.getHostsWithLicensing());
        assertEquals(4, workers.getNumWorkers());
    }

    @Test
    public void thisHostIsTheEntryOfWorkerIdAndOnlyWorkerZeroIsPrimary() throws Exception {
        WorkerSupportService second = new WorkerSupportService(fourWorkers("1"));
        // worker_id is zero-based, so 1 picks the second entry.
        assertEquals("127.0.0.1", second.getThisHost());
        assertFalse(second.isPrimary());
        String machine = InetAddress.getLocalHost().getHostName();
        assertEquals(machine, second.getNonLocalName("127.0.0.1"));
        assertEquals("192.0.2.3", second.getNonLocalName("192.0.2.3"));
        // An upper-cased machine name still maps to localhost, so the match ignores case.
        assertEquals("localhost", second.convertToLocalHostNameIfPossible(machine.toUpperCase()));

        assertTrue(new WorkerSupportService(fourWorkers("0")).isPrimary());
        // Ids past either end of the four entries give an empty host rather than an exception.
        assertEquals("", new WorkerSupportService(fourWorkers("4")).getThisHost());
        assertEquals("", new WorkerSupportService(fourWorkers("-1")).getThisHost());
    }
}

/*
 * Checks that WorkerRegistry, built over a Spring bean factory, returns for a background job type
 * the registered bean that handles it. Before each test, setUp fills a fresh
 * DefaultListableBeanFactory with two worker beans and one plain string bean, and the tests look
 * workers up by type, including a type no bean handles and null.
 */
package com.elverel.model.workgroup.workers;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.elverel.model.workgroup.util.BackgroundJobType;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;

public class WorkerRegistryTest {
    private CleanupJobsWorker m_cleanupJobsWorker;
    private MarkStartupWorker m_markStartupWorker;
    private WorkerRegistry m_registry;

    @Before
    public void setUp() {
        // The tests only compare these instances by identity, so both constructor arguments are
        // passed as null.
        m_cleanupJobsWorker = new CleanupJobsWorker(null, null);
        m_markStartupWorker = new MarkStartupWorker(null, null);
        DefaultListableBeanFactory beanFactory = new DefaultListableBeanFactory();
        beanFactory.registerSingleton("cleanupJobsWorker", m_cleanupJobsWorker);
        beanFactory.registerSingleton("markStartupWorker", m_markStartupWorker);
        // A bean that is no worker at all; the registry must be built over it without failing and
        // without mapping it to a job type.
        beanFactory.registerSingleton("notAWorker", "some other bean");
        m_registry = new WorkerRegistry(beanFactory);
    }

    @Test
    public void findsEachWorkerBeanByTheJobTypeItImplements() {
        assertSame(m_cleanupJobsWorker, m_registry.getWorker(BackgroundJobType.CleanupJobs));
        assertSame(m_markStartupWorker, m_registry.getWorker(BackgroundJobType.MarkStartup));
    }

    @Test
    public void hasNoWorkerForAJobTypeThatNoWorkerBeanImplements() {
        // No registered bean handles RefreshExtracts, so the lookup gives null rather than
        // throwing.
        assertNull(m_registry.getWorker(BackgroundJobType.RefreshExtracts));
    }

    @Test
    public void hasNoWorkerForANullJobType() {
        assertNull(m_registry.getWorker(null));
    }
}

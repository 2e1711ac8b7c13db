/*
 * Runs a service implementation in the foreground until the JVM begins shutting down. run starts
 * the implementation, registers a shutdown hook and blocks. The hook counts down the stop latch
 * and then waits on a second latch, for up to the manifest's stop timeout. run releases that
 * second latch only after stop returns. The two volatile flags tell run whether the hook already
 * fired, and tell the hook whether a stop is still pending.
 */
package com.elverel.service;

import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleServiceRunner implements IServiceRunner {
    private static final Logger LOG = LoggerFactory.getLogger(ConsoleServiceRunner.class);

    private final ServiceEnvironment m_serviceEnvironment;
    private final IServiceImplementation m_serviceImplementation;

    private final CountDownLatch m_stopNotification = new CountDownLatch(1);
    private final CountDownLatch m_stopProcessedNotificationLatch = new CountDownLatch(1);

    /**
     * Volatile because the hook thread writes these flags and the thread in run reads them.
     */
    private volatile boolean m_shutdownInProgress = false;
    private volatile boolean m_stopInProgress = false;

    public ConsoleServiceRunner(ServiceEnvironment serviceEnvironment, IServiceImplementation serviceImplementation) {
        Preconditions.checkNotNull(serviceEnvironment, "serviceEnvironment cannot be null");
        Preconditions.checkNotNull(serviceImplementation, "serviceImplementation cannot be null");

        m_serviceEnvironment = serviceEnvironment;
        m_serviceImplementation = serviceImplementation;
    }

    @Override
    public void run() {
        LOG.info("Starting console service.");

        LOG.debug("Starting service.");
        m_serviceImplementation.start();

        LOG.debug("Register shutdown hook.");
        ShutdownThread shutdownHook = new ShutdownThread();
        addShutdownHook(shutdownHook);

        LOG.info("Started. Wait for stop notification.");
        waitForStopNotification();
        LOG.info("Stop notification received.");

        // Removing a hook while the JVM is shutting down throws IllegalStateException. Removal is
        // therefore skipped when the stop came from the hook.
        if (!m_shutdownInProgress) {
            LOG.debug("Unregister shutdown hook.");
            Runtime.getRuntime().removeShutdownHook(shutdownHook);
        }

        LOG.debug("Stopping service...");
        m_serviceImplementation.stop();

        LOG.debug("Console service stopped.");

        // Releases the hook thread waiting in waitUntilStopProcessed, so the JVM can finish
        // exiting.
        notifyStopProcessed();

        LOG.info("Finished console service.");
    }

    protected void addShutdownHook(Thread hook) {
        Runtime.getRuntime().addShutdownHook(hook);
    }

    private void notifyStop() {
        m_stopInProgress = true;
        m_stopNotification.countDown();
    }

    private void waitForStopNotification() {
        // An interrupt is swallowed and treated like a stop notification, so run goes on to stop
        // the service.
        try {
            m_stopNotification.await();
        } catch (InterruptedException ignored) {
        }
    }

    private void notifyStopProcessed() {
        m_stopInProgress = false;
        m_stopProcessedNotificationLatch.countDown();
    }

    private void waitUntilStopProcessed(int stopTimeoutMs) {
        if (m_stopInProgress) {
            try {
                m_stopProcessedNotificationLatch.await(stopTimeoutMs, TimeUnit.MILLISECONDS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private class ShutdownThread extends Thread {
        @Override
        public void run() {
            // Signals the runner to stop and waits (up to the stop timeout) until the service has stopped
            LOG.info("Shutdown hook called.");

            m_shutdownInProgress = true;
            notifyStop();

            LOG.info("Wait until stop processed.");
            // Converts seconds to milliseconds; for example, a stop timeout of 30 seconds becomes
            // 30000. If the wait times out, the hook returns and the JVM may exit before stop
            // finishes.
            waitUntilStopProcessed(m_serviceEnvironment.getManifest().getStopTimeoutSeconds() * 1000);

            LOG.info("Shutdown hook finished.");
        }
    }
}

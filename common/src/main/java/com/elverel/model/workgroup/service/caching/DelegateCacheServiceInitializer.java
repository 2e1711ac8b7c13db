/*
 * Wraps another cache service so that its initialize runs on a background thread, while store,
 * load, drop and shutdown block on a one-shot latch until that finishes or the timeout passes.
 * After waiting, they throw IllegalStateException if the delegate is not ready. A volatile flag
 * marks readiness, and a Phaser counts calls in progress so that shutdown can wait for them before
 * shutting down the delegate.
 */
package com.elverel.model.workgroup.service.caching;

import com.google.common.base.Optional;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Phaser;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Initializes a cache service delegate in a separate thread.
 *
 */
public class DelegateCacheServiceInitializer<KeyType, ValueType> implements ICacheService<KeyType, ValueType> {

    private final ICacheService<KeyType, ValueType> m_delegate;
    private final CountDownLatch m_initLatch;
    private final Phaser m_inUsePhaser;
    private final long m_initTimeoutInSec;
    /**
     * Set to true only after the delegate has initialized, and set back to false when shutdown
     * starts, so new calls throw from that point on.
     */
    private volatile boolean m_valid;

    private final Log m_logger;

    public DelegateCacheServiceInitializer(ICacheService<KeyType, ValueType> delegate, long initTimeoutInSec) {
        m_delegate = delegate;
        m_initLatch = new CountDownLatch(1);
        m_inUsePhaser = new Phaser();
        m_initTimeoutInSec = initTimeoutInSec;
        m_valid = false;
        m_logger = LogFactory.getLog(getClass());
    }

    @Override
    public void initialize() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // If this throws, the latch is never released and the flag stays false, so
                    // every later call waits the full timeout (or forever when the timeout is
                    // negative) and then throws.
                    m_delegate.initialize();
                    m_valid = true;
                    m_initLatch.countDown();
                    // Registers one party for the wrapper itself, which shutdown's arrival uses,
                    // so the phase cannot advance while a store, load or drop still holds its own
                    // registration.
                    m_inUsePhaser.register();
                } catch (Exception ex) {
                    m_logger.error("Error initializing cache service.", ex);
                }
            }
        }).start();
    }

    @Override
    public void shutdown() {
        waitUntilInitialized();
        throwIfNotValid();
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
		    // wait for no other threads to be calling in before calling shutdown
                    m_valid = false;
                    // Blocks until every registered party has arrived; a call in progress counts
                    // as arrived when it deregisters in its finally block.
                    m_inUsePhaser.arriveAndAwaitAdvance();
                    m_delegate.shutdown();
                } catch (Exception ex) {
                    m_logger.error("Error shutting down cache service.", ex);
                }
            }
        }).start();
    }

    @Override
    public void store(KeyType key, ValueType val) {
        waitUntilInitialized();
        throwIfNotValid();
        m_inUsePhaser.register();
        try {
            m_delegate.store(key, val);
        } finally {
            m_inUsePhaser.arriveAndDeregister();
        }
    }

    @Override
    public Optional<ValueType> load(KeyType key) {
        waitUntilInitialized();
        throwIfNotValid();
        m_inUsePhaser.register();
        try {
            return m_delegate.load(key);
        } finally {
            m_inUsePhaser.arriveAndDeregister();
        }
    }

    @Override
    public void drop(KeyType key) {
        waitUntilInitialized();
        throwIfNotValid();
        m_inUsePhaser.register();
        try {
            m_delegate.drop(key);
        } finally {
            m_inUsePhaser.arriveAndDeregister();
        }
    }

    private void waitUntilInitialized() {
        try {
            if (m_initTimeoutInSec < 0) {
                // no timeout, block until we signal to move on.
                m_initLatch.await();
            } else {
                // The boolean returned by the timed wait is ignored, so on timeout the validity
                // check that follows throws instead; a timeout of 0 does not wait at all.
                m_initLatch.await(m_initTimeoutInSec, TimeUnit.SECONDS);
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    private void throwIfNotValid() {
        if (!m_valid) {
            throw new IllegalStateException("Not initialized yet.");
        }
    }
}

package com.elverel.model.workgroup.service.caching.util.health;

import com.google.common.util.concurrent.Uninterruptibles;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maintains regularly polling a group of IMonitorState objects
 * This class calls checkStatus() on each element, in order, on a configurable interval
 * Provides for a graceful shutdown of all polling
 * Ensures that checkStatus is never called on more than one element in parallel or on different thread from
 * any previous element
 */
public class HealthChecker<Item> {

    /**
     * Single worker thread, so checkStatus calls for every element run sequentially and on this
     * same thread.
     */
    private final Thread m_thread;

    /**
     * Volatile so the worker sees stop() setting this flag without further synchronization.
     */
    private volatile boolean m_stop = false;

    /**
     * Counted down once by stop(); after that every wait returns at once, so the loop reaches the
     * m_stop check without sleeping.
     */
    private final CountDownLatch m_event = new CountDownLatch(1);
    
    private final Log m_log = LogFactory.getLog(this.getClass());

    /**
     * Creates a new health checker that simply polls the whole list every intervalSeconds.
     *
     * @param list - The list of state objects to be checked
     * @param intervalSeconds - The number of seconds to wait betweeen polls.
     */
    public HealthChecker(final List<IMonitorState<Item>> list, final long intervalSeconds) {

        // The thread starts inside the constructor, so polling of the list begins before the
        // constructor returns.
        m_thread = new Thread(new Runnable() {
            public void run()
            {
                while (true)
                {
                    for (IMonitorState<Item> item: list)
                    {
                        // Checked before each element, so after stop() at most the one check
                        // already running finishes.
                        if (m_stop)
                        {
                            return;
                        }
                        
                        // A failing element is logged and skipped, so one bad state never ends
                        // polling of the others.
                        try
                        {
                            item.checkStatus();
                        }
                        catch (Exception ex)
                        {
                            m_log.error("Error checking status.", ex);
                        }
                    }

                    // wait for either the amount of time specified by intervalSeconds before the
                    // next round of polling or for the CountDownLatch m_event to be triggered,
                    // which will unblock us and cause the thread to shutdown
                    Uninterruptibles.awaitUninterruptibly(m_event, intervalSeconds, TimeUnit.SECONDS);
                }
            }
        });

        // No daemon flag is set, so the thread runs until stop() is called.
        m_thread.start();
    }

    /**
     * Stops the thread that polls the states objects and waits for it to finish.
     */
    public void stop()
    {
       // The flag is set before the latch is released, so the woken thread is sure to see it and
       // return.
       m_stop = true;
        m_event.countDown();
        // Blocks until the current checkStatus returns; a hung check makes stop() hang too.
        Uninterruptibles.joinUninterruptibly(m_thread);
    }

}

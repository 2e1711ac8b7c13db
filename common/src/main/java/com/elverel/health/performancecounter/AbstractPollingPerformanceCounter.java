package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Supplier;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Used when it's practical to read an external value. The value is polled to get
 * the new value. This is useful when the value represents state not managed by the JVM
 * such as the number of items in an external cache.
 *
 * @param <T> The type of the performance counter value.
 */
public abstract class AbstractPollingPerformanceCounter<T extends Object> extends AbstractPerformanceCounter<T>
{
    /**
     * The most recent value polled.
     */
    protected T m_value;

    /**
     * The poller instance used to poll for the new value.
     */
    private final Supplier<T> m_poller;

    private final Log m_logger = LogFactory.getLog(getClass());

    /**
     * Initialize the performance counter with its description and value poller.
     *
     * @param name        The name of the performance counter.
     * @param description The descriptor text of the performance counter.
     * @param poller      The poller which allows polling the performance counter value.
     */
    protected AbstractPollingPerformanceCounter(String name, String description, Supplier<T> poller)
    {
        // The poller is called once here to fix the counter's type; a null poller or a null first
        // value throws before the null check below runs.
        this(name, description, poller.get(), poller);
    }

    private AbstractPollingPerformanceCounter(String name, String description, T initialValue, Supplier<T> poller)
    {
        // The type comes from the first value, so later polls must return the same runtime class.
        super(name, description, getValueClass(initialValue), ValueSemantics.FREE_RUNNING);

        checkNotNull(poller, "The poller can not be null");

        m_value = initialValue;
        m_poller = poller;
    }

    /**
     * Polls the new performance counter value from the registered poller and sets a new value.
     * If polling fails, the value becomes null.
     */
    protected void poll()
    {
        // Starts as null, so a failed poll clears the previous value rather than keeping a stale
        // one.
        T value = null;

        try
        {
            value = m_poller.get();
        }
        catch (Exception e)
        {
            String errorMessage = String.format("Performance Counter: %s failed to poll the value from the registered poller due to the following error: %s", getName(), ExceptionUtils.getRootCauseMessage(e));
            m_logger.error(errorMessage);
        }

        m_value = value;
    }

    /**
     * Unlike poll, an explicit set never stores null.
     */
    protected void set(T value)
    {
        checkNotNull(value, "The value of the performance counter can not be null");

        m_value = value;
    }
}

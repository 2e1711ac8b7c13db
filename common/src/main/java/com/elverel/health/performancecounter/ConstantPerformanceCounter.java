package com.elverel.health.performancecounter;

/**
 * Performance counter which not changes which can be used to represent a value which can not be represented
 * as a performance counter, such as a String or a Boolean
 *
 * @param <T> The performance counter's value type.
 */
public final class ConstantPerformanceCounter<T> extends AbstractPerformanceCounter<T>
{
    private final T m_value;

    /**
     * Initializes the constant performance counter with the specified name, description, and value.
     *
     * @param name        The name of the performance counter.
     * @param description The description of the performance counter.
     * @param value       The value of this performance counter
     */
    public ConstantPerformanceCounter(String name, String description, T value)
    {
        // The value must not be null, because its runtime class becomes the counter type.
        super(name, description, getValueClass(value), ValueSemantics.CONSTANT);

        m_value = value;
    }

    @Override
    public T getValue()
    {
        return m_value;
    }
}

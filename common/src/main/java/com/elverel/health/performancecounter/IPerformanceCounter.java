package com.elverel.health.performancecounter;

/**
 * Represents a generic value that varies over time.
 *
 * @param <T> The data type of the performance counter.
 */
public interface IPerformanceCounter<T extends Object>
{
    /**
     * Returns the name of the performance counter which can be used uniquely
     * identify different performance counters.
     *
     * @return The name of the performance counter.
     */
    String getName();

    /**
     * Returns the descriptor of the performance counter.
     *
     * @return The descriptor of the performance counter.
     */
    String getDescription();

    /**
     * Returns the performance counter's value semantics
     *
     * @return The performance counter's value semantics.
     */
    ValueSemantics getSemantics();

    /**
     * Returns the performance counter's data type.
     *
     * @return The performance counter's data type.
     */
    Class<T> getType();

    /**
     * Returns the value of the current instance of the performance counter.
     *
     * @return The value of the performance counter.
     */
    T getValue();
}

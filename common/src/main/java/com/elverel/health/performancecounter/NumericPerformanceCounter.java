package com.elverel.health.performancecounter;

/**
 * Abstract performance counter which has the value of a number type.
 */
public abstract class NumericPerformanceCounter<T extends Number> extends AbstractPerformanceCounter<T>
{
    /**
     * All numeric counters are FREE_RUNNING, so they may move up and down.
     */
    public NumericPerformanceCounter(String name, String description, Class<T> type)
    {
        super(name, description, type, ValueSemantics.FREE_RUNNING);
    }

    /**
     * Increments the current counter.
     */
    public abstract void increment();

    /**
     * Decrements the current counter.
     */
    public abstract void decrement();
}

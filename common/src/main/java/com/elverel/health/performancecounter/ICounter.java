package com.elverel.health.performancecounter;

/**
 * The most basic counter interface.
 */
public interface ICounter
{
    /**
     * Increments the current counter by 1.
     */
    void increment();

    /**
     * Increments the current counter by the specified amount.
     *
     * @param value The amount to increment the counter by.
     */
    void increment(long value);
}

package com.elverel.core.progress;

import java.io.Closeable;

/**
 * Tells a watching program how far a long job is, in steps.
 */
public interface IProgressReporter extends Closeable {

    /**
     * Sets how many steps the job has.
     */
    void setStepCount(int stepCount);

    /**
     * Tells that one more step is done.
     */
    void incrementStep();
}

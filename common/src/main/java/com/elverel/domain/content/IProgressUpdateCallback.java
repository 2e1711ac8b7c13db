package com.elverel.domain.content;

/**
 * Receives the progress of a long operation, as a percentage of the work done.
 */
public interface IProgressUpdateCallback {

    /**
     * percent is a plain int, and no range is enforced here.
     */
    void onProgressUpdate(int percent);
}

package com.elverel.domain.backgroundjobs;

/**
 * An extract job that is queued or running: what it refreshes and from which task.
 */
public interface IExtractJob {
    String getObjectType();

    /**
     * This is boxed and can be null; check it before unboxing it into an int.
     */
    Integer getObjectId();

    Integer getTaskId();

    String getJobType();
}

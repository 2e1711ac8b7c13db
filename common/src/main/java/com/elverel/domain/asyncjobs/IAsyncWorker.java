package com.elverel.domain.asyncjobs;

/**
 * The work of an asynchronous job, run on a background thread by the async job service.
 */
public interface IAsyncWorker {
    void execute(IJobProgressHandler jobProgress) throws Exception;

    IAsyncJob.Type getType();
}

/*
 * Read-only adapter that exposes a persisted workgroup AsyncJob entity through IAsyncJob. It keeps
 * a reference to the entity and reads it on every getter call, so each result reflects the
 * entity's state at the moment of the call.
 */
package com.elverel.domain.asyncjobs;

import com.elverel.model.workgroup.util.JobConstants;

import java.util.Date;

public final class AsyncJob implements IAsyncJob {

    private AsyncJob(com.elverel.model.workgroup.AsyncJob m_entity) {
        this.m_entity = m_entity;
    }
    
    /**
     * The constructor is private, so this factory is the only way to build a wrapper; a null
     * entity yields null rather than a wrapper.
     */
    public static IAsyncJob getIAsyncJob(com.elverel.model.workgroup.AsyncJob entity) {
        return entity == null ? null : new AsyncJob(entity);
    }

    /////
    // IAsyncJob

    public int getId() {
        return m_entity.getId();
    }

    public int getProgress() {
        return m_entity.getProgress();
    }

    public boolean isSucceeded() {
        // A null success flag is reported as false rather than causing an unboxing failure.
        return m_entity.getSuccess() == null ? false : m_entity.getSuccess();
    }

    public IAsyncJob.Status getStatus() {
        // Only progress exactly equal to JobConstants.PROGRESS_COMPLETE counts as COMPLETED; any
        // other value is INPROGRESS.
        if (m_entity.getProgress() == JobConstants.PROGRESS_COMPLETE) {
            return IAsyncJob.Status.COMPLETED;
        } else {
            return IAsyncJob.Status.INPROGRESS;
        }
    }

    @Override
    public IAsyncJob.Type getType() {
        return IAsyncJob.Type.fromString(m_entity.getJobType());
    }

    public int getUserId() {
        return m_entity.getUserId();
    }

    public int getSiteId() {
        return m_entity.getSiteId();
    }

    public String getWorker() {
        return m_entity.getWorker();
    }

    public String getNotes() {
        return m_entity.getNotes();
    }

    @Override
    public String getDetailedStatus() {
        return m_entity.getDetailedStatus();
    }

    @Override
    public String getLuid() {
        return m_entity.getLuid();
    }

    public Date getCreatedAt() {
        return m_entity.getCreatedAt();
    }

    public Date getUpdatedAt() {
        return m_entity.getUpdatedAt();
    }

    public Date getCompletedAt() {
        return m_entity.getCompletedAt();
    }

    private final com.elverel.model.workgroup.AsyncJob m_entity;
}

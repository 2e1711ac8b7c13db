package com.elverel.api.rest.viewmodels;

import com.elverel.domain.asyncjobs.IAsyncJob;

import java.util.Map;

/**
 * Represents an asynchronous job entry in the API responses.
 */
public class AsyncJobViewModel {
    /**
     * Public fields with no constructor, filled in directly by the code that builds the response.
     */
    public IAsyncJob job;
    public String operationName;
    public Map<String, String> statusNotes;

    /** The name of an entity associated with this job. May be <code>null</code> if there isn't one. */
    public String entityName;
}

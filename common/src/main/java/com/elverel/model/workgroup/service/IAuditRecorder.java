package com.elverel.model.workgroup.service;

/**
 * An audit recorder.
 *
 */
public interface IAuditRecorder extends IAuditService {

    /**
     * Get the name used to identify this audit configuration.
     */
    String configurationName();
}

package com.elverel.core.service;

/**
 * Tells whether a service that a job depends on answers.
 */
public interface IServiceChecker {

    /**
     * @return the service's name for logs
     */
    String getServiceName();

    boolean isAvailable();
}

package com.elverel.service;

/**
 * Runs a service implementation until the service is told to stop.
 */
public interface IServiceRunner {
    void run();
}

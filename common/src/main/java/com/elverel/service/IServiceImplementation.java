package com.elverel.service;

/**
 * The work a service does, started and stopped by an IServiceRunner.
 */
public interface IServiceImplementation {
    void start();

    void stop();
}

/*
 * Declares the four lifecycle operations a service manager provides: start, stop, install and
 * uninstall.
 */
package com.elverel.service;

public interface IServiceManager {
    void start();
    void stop();

    void install();
    void uninstall();
}

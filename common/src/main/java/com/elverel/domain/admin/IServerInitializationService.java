package com.elverel.domain.admin;

/**
 * Tells whether the server has been initialized or put into reset mode.
 */
public interface IServerInitializationService {
    boolean isServerInResetMode();
}

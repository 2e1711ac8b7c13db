package com.elverel.domain.admin;

/**
 * The server-wide settings that a system administrator sees.
 */
public interface IServerSettings {
}

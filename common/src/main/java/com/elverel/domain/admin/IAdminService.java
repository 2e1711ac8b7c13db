/*
 * Declares the server administration operations: listing the worker processes, asking one process
 * or the whole system for its status, and reading the server settings with or without a signed-in
 * user.
 */
package com.elverel.domain.admin;

import com.elverel.domain.exception.ServerErrorException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

/**
 * Server administration: the worker processes and their status, the overall system status and the
 * server settings.
 */
public interface IAdminService {
    List<IWorkerProcessInfo> getAllWorkerProcessInfos(IAuthenticatedUser user, boolean skipPermissionCheck)
        throws PermissionDeniedException;

    IWorkerProcessStatus getWorkerProcessStatus(IAuthenticatedUser user, String stringType, String host, int port)
        throws Exception;

    ISystemStatus getSystemStatus(IAuthenticatedUser user, boolean allowedIP) throws Exception;

    IServerSettings getServerSettings(IAuthenticatedUser user) throws PermissionDeniedException, ServerErrorException;

    /**
     * The only operation here that takes no user, so these settings can be read before anyone
     * signs in.
     */
    IServerSettingsUnauthenticated getServerSettingsUnauthenticated();
}

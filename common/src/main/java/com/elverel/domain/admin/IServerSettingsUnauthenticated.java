package com.elverel.domain.admin;

import com.elverel.domain.user.auth.IAuthenticationType;

/**
 * The server settings that may be shown before anyone signs in.
 */
public interface IServerSettingsUnauthenticated {
    String getDefaultLanguage();

    String getDefaultLocale();

    /**
     * In AdminService this is read from the ENABLE_GUEST setting.
     */
    boolean getGuestEnabled();

    IAuthenticationType getAuthType();
}

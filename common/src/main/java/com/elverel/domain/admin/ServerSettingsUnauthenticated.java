/*
 * Immutable holder for a smaller settings set: the default language and locale, the guest switch
 * and the authentication type, with each getter returning its constructor argument unchanged.
 */
package com.elverel.domain.admin;

import com.elverel.domain.user.auth.IAuthenticationType;

public class ServerSettingsUnauthenticated implements IServerSettingsUnauthenticated {
    private final String m_defaultLanguage;
    private final String m_defaultLocale;
    private final IAuthenticationType m_authType;
    private final boolean m_guestEnabled;

    /**
     * The guest flag comes third and the authentication type last, unlike the field declaration
     * order.
     */
    public ServerSettingsUnauthenticated(String defaultLanguage,
                                         String defaultLocale,
                                         boolean guestEnabled,
                                         IAuthenticationType authType) {
        m_defaultLanguage = defaultLanguage;
        m_defaultLocale = defaultLocale;
        m_guestEnabled = guestEnabled;
        m_authType = authType;
    }

    @Override
    public String getDefaultLanguage() {
        return m_defaultLanguage;
    }

    @Override
    public String getDefaultLocale() {
        return m_defaultLocale;
    }

    @Override
    public boolean getGuestEnabled() {
        return m_guestEnabled;
    }

    @Override
    public IAuthenticationType getAuthType() {
        return m_authType;
    }
}

/*
 * Immutable holder for server-wide settings: seven feature switches plus the default start page,
 * language and locale. All are fixed at construction and returned unchanged by the getters.
 */
package com.elverel.domain.admin;

public class ServerSettings implements IServerSettings{
    /**
     * Every field is final, so changing a setting needs a new instance.
     */
    private final boolean m_embeddedCredentialsEnabled;
    private final boolean m_schedulingEnabled;
    private final boolean m_savedPasswordsEnabled;
    private final boolean m_savedAccessTokensEnabled;
    private final boolean m_guestEnabled;
    private final String m_defaultStartPage;
    private final String m_defaultLanguage;
    private final String m_defaultLocale;
    private final boolean m_scheduledActiveDirectorySyncEnabled;
    private final boolean m_refreshTokenEnabled;

    /**
     * Arguments are positional and seven of them are booleans, so callers must keep this exact
     * order. savedAccessTokensEnabled comes fourth, and the scheduled directory sync and
     * refresh-token switches come last, after the three strings. Strings are stored as given, so a
     * null is kept and returned as null.
     */
    public ServerSettings(boolean embeddedCredentialsEnabled, boolean schedulingEnabled, boolean savedPasswordsEnabled, boolean savedAccessTokensEnabled, boolean guestEnabled, String defaultStartPage, String defaultLanguage, String defaultLocale, boolean scheduledActiveDirectorySyncEnabled, boolean refreshTokenEnabled) {
        m_embeddedCredentialsEnabled = embeddedCredentialsEnabled;
        m_schedulingEnabled = schedulingEnabled;
        m_savedPasswordsEnabled = savedPasswordsEnabled;
        m_savedAccessTokensEnabled = savedAccessTokensEnabled;
        m_guestEnabled = guestEnabled;
        m_defaultStartPage = defaultStartPage;
        m_defaultLanguage = defaultLanguage;
        m_defaultLocale = defaultLocale;
        m_scheduledActiveDirectorySyncEnabled = scheduledActiveDirectorySyncEnabled;
        m_refreshTokenEnabled = refreshTokenEnabled;
    }

    public boolean isEmbeddedCredentialsEnabled() {
        return m_embeddedCredentialsEnabled;
    }
    public boolean isSchedulingEnabled() {
        return m_schedulingEnabled;
    }
    public boolean isSavedPasswordsEnabled() {
        return m_savedPasswordsEnabled;
    }
    public boolean isGuestEnabled() {
        return m_guestEnabled;
    }
    public String getDefaultStartPage() {
        return m_defaultStartPage;
    }
    public String getDefaultLanguage() {
        return m_defaultLanguage;
    }
    public String getDefaultLocale() {
        return m_defaultLocale;
    }
    public boolean isScheduledActiveDirectorySyncEnabled() {
        return m_scheduledActiveDirectorySyncEnabled;
    }

    /**
     * Getter order here differs from constructor order, so match arguments by name, not position.
     */
    public boolean isSavedAccessTokensEnabled() {
        return m_savedAccessTokensEnabled;
    }

    public boolean isRefreshTokenEnabled() {
        return m_refreshTokenEnabled;
    }
}

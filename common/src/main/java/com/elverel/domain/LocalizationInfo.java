package com.elverel.domain;

/**
 * A language code and a locale code; either may be null when not known.
 */
public class LocalizationInfo {
    private final String m_languageCode;
    private final String m_localeCode;

    /**
     * Both codes are null, meaning neither the language nor the locale is known.
     */
    public LocalizationInfo() {
        this(null, null);
    }

    public LocalizationInfo(String languageCode, String localeCode) {
        m_languageCode = languageCode;
        m_localeCode = localeCode;
    }

    public String getLanguageCode() {
        return m_languageCode;
    }

    public String getLocaleCode() {
        return m_localeCode;
    }
}

package com.elverel.core.localization;

import java.util.Locale;

/**
 * A language as the server names it (for example "en", "de" or "zh_CN"), the code that language
 * settings, user preferences and message bundles use.
 */
public class LanguageCode {

    private final String m_code;

    /**
     * The code is kept as given; nothing here checks it against the supported languages.
     */
    public LanguageCode(String code) {
        m_code = code;
    }

    /**
     * Names the locale's language as Locale.toString() does, "de" or "zh_CN".
     */
    public LanguageCode(Locale locale) {
        m_code = locale.toString();
    }

    public String getCode() {
        return m_code;
    }

    /**
     * @return the Locale of the code, "zh_CN" and "zh-CN" alike giving Chinese (China)
     */
    public Locale getLocale() {
        // forLanguageTag reads only hyphens; with "zh_CN" as given it would not give Chinese
        // (China).
        return Locale.forLanguageTag(m_code.replace('_', '-'));
    }

    @Override
    public String toString() {
        return m_code;
    }
}

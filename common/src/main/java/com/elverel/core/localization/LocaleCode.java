package com.elverel.core.localization;

import java.util.Locale;

/**
 * A locale as the server names it, language and country joined by an underscore (for example
 * "en_US"), the code that locale settings and user preferences use.
 */
public class LocaleCode {

    private final String m_code;

    public LocaleCode(String code) {
        m_code = code;
    }

    /**
     * Names the locale as the server does: Locale.US gives "en_US".
     */
    public LocaleCode(Locale locale) {
        m_code = locale.toLanguageTag().replace("-", "_");
    }

    public String getCode() {
        return m_code;
    }

    /**
     * @return the Locale of the code, "en_US" and "en-US" alike giving English (United States)
     */
    public Locale getLocale() {
        return Locale.forLanguageTag(m_code.replace('_', '-'));
    }

    @Override
    public String toString() {
        return m_code;
    }
}

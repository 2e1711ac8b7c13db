package com.elverel.model.vizql.util;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

/**
 * Helper class for getting the string message for a particular language.
 */
@Component
public class MessageHelper {

    @Autowired
    private MessageSource m_messageSource;

    private static final String DEFAULT_LANGUAGE = "Default Language";

    /**
     * If we can't get a message in the request language, default to English.
     */

    /**
     * Get a string, given this key
     */
    public String getString(String s, Object... args) {
        // A null locale skips the request language and goes straight to the English fallback.
        Locale targetLocale = getRequestLanguageLocale();

        if (targetLocale != null) {
            try {
                return m_messageSource.getMessage(s, args, targetLocale);
            }
            catch (NoSuchMessageException e) {
                // Spring will throw this if it cannot find a message with this
                // key in this language. If it cannot, fall back to the default language.
            }
        }

        // The English fallback is marked with a "(DEFAULT LANGUAGE)" prefix. If the key is missing
        // in English too, NoSuchMessageException reaches the caller.
        return String.format("(%s) %s", DEFAULT_LANGUAGE.toUpperCase(),
                m_messageSource.getMessage(s, args, Locale.ENGLISH));
    }

    /**
     * Get a string, given this key
     */
    public String getString(Code code, Object... args) {
        Locale targetLocale = getRequestLanguageLocale();

        if (targetLocale != null) {
            try {
                return m_messageSource.getMessage(code.getCode(), args, targetLocale);
            }
            catch (NoSuchMessageException e) {
                // Spring will throw this if it cannot find a message with this
                // key in this language. If it cannot, fall back to the default language.
            }
        }

        // Same fallback as the String-key overload, with the key taken from code.getCode().
        return String.format("(%s) %s", DEFAULT_LANGUAGE.toUpperCase(),
                m_messageSource.getMessage(code.getCode(), args, Locale.ENGLISH));
    }

    /** Get the Locale for the current request from the request language. */
    private Locale getRequestLanguageLocale() {
        Locale targetLocale = null;
        try {
            // A missing request language surfaces as a NullPointerException; catching it turns
            // that case into a null locale.
            targetLocale = State.getRequestLanguage().getLocale();
        }
        catch (NullPointerException e) {
            // State.getRequestLanguage may throw
        }
        return targetLocale;
    }

}

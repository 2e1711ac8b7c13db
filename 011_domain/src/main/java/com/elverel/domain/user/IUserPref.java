package com.elverel.domain.user;

/**
 * A system user's preferences.
 */
public interface IUserPref {

    /**
     * How the user's content is displayed.
     */
    enum DisplayMode {
    }

    String getLanguageId();

    String getLocaleId();
}

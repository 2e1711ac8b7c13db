package com.elverel.domain.user;

/**
 * A system user's preferences.
 */
public interface IUserPref {

    /**
     * How the user's content is displayed.
     */
    enum DisplayMode {
        ;

        /**
         * The name stored for the mode.
         */
        public String getStrIdentifier() {
            // The stored name is the constant's name, so renaming a constant changes what is
            // stored.
            return name();
        }
    }

    String getLanguageId();

    String getLocaleId();
}

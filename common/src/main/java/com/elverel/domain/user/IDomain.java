package com.elverel.domain.user;

/**
 * A domain of users and groups: the local one, an Active Directory domain or an external one.
 */
public interface IDomain {

    /**
     * Where a domain's users come from, with the name stored for it.
     */
    enum Family {
        LOCAL("local"),
        /**
         * Stored names differ in case, and fromString ignores case. So both "activedirectory" and
         * "ActiveDirectory" give ACTIVE_DIRECTORY.
         */
        ACTIVE_DIRECTORY("ActiveDirectory"),
        EXTERNAL("external");

        private final String m_strIdentifier;

        private Family(String strIdentifier) {
            m_strIdentifier = strIdentifier;
        }

        public String getStrIdentifier() {
            return m_strIdentifier;
        }

        /**
         * The family stored under the given name, ignoring case; null for any other name.
         */
        public static Family fromString(String strIdentifier) {
            for (Family family : values()) {
                // equalsIgnoreCase is false for null, so a null name falls through to null.
                if (family.m_strIdentifier.equalsIgnoreCase(strIdentifier)) {
                    return family;
                }
            }
            return null;
        }
    }

    int getId();

    String getName();

    String getShortName();

    Family getFamily();

    boolean isActiveDirectory();

    /**
     * The entity that this view wraps.
     */
    Object getStructuralObject();
}

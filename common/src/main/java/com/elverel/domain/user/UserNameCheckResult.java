package com.elverel.domain.user;

/**
 * Whether a user name is in use, and where: nowhere, on the server only, or on the actor's site;
 * with the friendly name of the user who holds it.
 */
public class UserNameCheckResult {

    /**
     * Where a user name is in use.
     */
    public enum Scope {
        NONE,
        /**
         * Used on the server but not on the actor's site.
         */
        SERVER,
        SITE
    }

    private final Scope m_scope;

    private final String m_friendlyName;

    /**
     * Leaves the friendly name null, which fits Scope.NONE, where no user holds the name.
     */
    public UserNameCheckResult(final Scope scope) {
        this(scope, null);
    }

    public UserNameCheckResult(final Scope scope, final String friendlyName) {
        m_scope = scope;
        m_friendlyName = friendlyName;
    }

    public Scope getScope() {
        return m_scope;
    }

    public String getFriendlyName() {
        return m_friendlyName;
    }
}

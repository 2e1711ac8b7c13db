package com.elverel.model.vizql.util;

import com.elverel.nativeapi.dll.VQLSession;
import com.elverel.nativeapi.dll.VQLSessionPtr;

/**
 * Attributes that may be set (SetAttribute/GetAttribute) on a VQLSession.
 * All such attributes are defined here for convenience.
 */
public enum SessionAttributes {

    /**
     * Attributes with an explicit key use the session's own attribute name. All the others use the
     * enum constant's name.
     */
    APPLY_CUSTOMIZED_VIEWS(VQLSession.getAttrApplyCustomizedViews()),
    BASE_URL,
    DISABLE_SHARED_SESSIONS(VQLSession.getAttrDisableSharedSessions()),
    IS_ADMIN_VIEW,
    LAST_ADMIN_VIEW_SHEETLINK,
    LINK_SESSION_INFO,
    PROJECT_ID,
    REMOTE_IP,
    SESSION_ID,
    SESSION_GROUPS,
    SESSION_LIMIT_REACHED,
    SESSION_USER,
    SESSION_USER_SHORT_DOMAIN,
    SESSION_USER_ID,
    SESSION_USERDISPLAY,
    /** Should the backend update the static image of the shared view? */
    SHOULD_UPDATE_SHARED_VIEW_STATIC_IMAGE,
    SITE_ID,
    SITE_NAME,
    SITE_NAMESPACE_URL,
    STATEFUL_URL_GUID,
    /** Do the extracts need to be refreshed? */
    WORKBOOK_HAS_REFRESHABLE_EXTRACTS,
    /** When was the last full refresh? */
    WORKBOOK_EXTRACT_FULL_REFRESH_TIME,
    /** When was the last incremental refresh? */
    WORKBOOK_EXTRACT_INCREMENTAL_REFRESH_TIME,
    WORKBOOK_EMBEDDED_ASSET_ID,
    WORKBOOK_EMBEDDED_KEYCHAIN_STRING,
    WORKBOOK_ID,
    /** DateTime */
    WORKBOOK_LAST_UPDATED_AT,
    WORKBOOK_NAME,
    WORKBOOK_REVISION,
    /** Workbook repository URL */
    WORKBOOK_REPO_ID,
    USER_COOKIE,
    VIEW_TITLE;

    private String m_attrKey;

    /**
     * Does this key exist on the given session?
     */
    public static boolean exists(VQLSessionPtr session, SessionAttributes key) {
        // toString() gives the session key, not always name(), so every lookup must go through
        // toString().
        return session.HasAttribute(key.toString());
    }

    /**
     * Set the value on the session with the given key
     * @param value to set
     */
    public static void set(VQLSessionPtr session, SessionAttributes key, String value) {
        session.SetAttribute(key.toString(), value);
    }

    /**
     * Set the value on the session with the given key if it's not null
     * @param value to set
     */
    public static void setIfNotNull(VQLSessionPtr session, SessionAttributes key, String value) {
        // A null value leaves any existing attribute unchanged instead of overwriting it.
        if (value != null) {
            session.SetAttribute(key.toString(), value);
        }
    }

    /**
     * Get the value on the session with the given key
     */
    public static String get(VQLSessionPtr session, SessionAttributes key) {
        return session.GetAttribute(key.toString());
    }

    /**
     * Defaults the m_attrKey to the name of the enum when undefined.
     */
    private SessionAttributes() {
        m_attrKey = this.name();
    }

    private SessionAttributes(String attrKey) {
        m_attrKey = attrKey;
    }

    /**
     * Returns the attribute key to use in the VQLSession.SetAttribute method
     */
    @Override
    public String toString() {
        // Overridden to return the session key. Code that needs the constant's identifier should
        // call name() instead.
        return m_attrKey;
    }

}

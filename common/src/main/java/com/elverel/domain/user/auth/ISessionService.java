/*
 * Declares the store of user sessions: lookup by id, creation for a user and remote IP, and
 * deletion of one session, all of a user's or system user's sessions, a site's sessions, or old
 * sessions. It also sets per-system-user language, locale and email values, and a session's SAML
 * name id.
 */
package com.elverel.domain.user.auth;

import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IUser;

/**
 * Finds, creates, changes and deletes the sessions of signed-in users.
 */
public interface ISessionService {

    ISession findBySessionId(String sessionId);

    ISession createSession(IUser user, String remoteIP) throws MissingDataException;

    void deleteSession(String sessionKey);

    void setLanguageId(int systemUserId, String languageId);

    void setLocaleId(int systemUserId, String localeId);

    void setVizqlSessionEmail(int systemUserId, String email);

    void setSamlNameID(String sessionKey, String samlNameID);

    /**
     * Takes an Integer user id, while deleteAllSessionsForSystemUser takes an int system user id;
     * both receive the acting user.
     */
    void deleteAllSessionsForUser(IAuthenticatedUser user, Integer userId);

    void deleteAllSessionsForSystemUser(IAuthenticatedUser user, int systemUserId);

    /**
     * includingSystemAdmins chooses whether system administrators' sessions on the site are
     * deleted too.
     */
    void deleteAllSessionsForSite(Integer siteId, boolean includingSystemAdmins);

    void deleteOldSessions();
}

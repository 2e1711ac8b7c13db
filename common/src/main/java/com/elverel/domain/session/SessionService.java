/*
 * Manages stored web sessions: it creates them with random ids and per-user data, and looks them
 * up subject to idle and lifetime limits read from app settings. It deletes them one at a time, by
 * age, by site, by user or by system user, and rewrites the language, locale, SAML name ID or
 * vizql email stored inside them. Each public operation is a thin wrapper that passes a closure of
 * its arguments to Spring's AnnotationTransactionAspect, which runs the matching static aroundBody
 * method inside a REQUIRED transaction that rolls back on any Exception. The bodies read and write
 * sessions only through ISessionDao and take their limits and switches from IApp. The static
 * join-point descriptors must exist before any wrapper runs, so the static initializer builds them
 * first.
 */
package com.elverel.domain.session;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.exceptions.UserCannotSeeException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.ISystemUserService;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserPref;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.domain.user.auth.ISessionService;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.WGSessionDataHelper;
import com.elverel.model.workgroup.containermessages.VizqlSessionData;
import com.elverel.model.workgroup.containermessages.WgSessionData;
import com.elverel.model.workgroup.user.SessionImpl;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.RandomStringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;
/**
 * Implementation of ISessionService interfaces.
 *
 */

@Service
public class SessionService implements ISessionService
{
    /**
     * Descriptors for setLanguageId, setLocaleId, setVizqlSessionEmail, deleteAllSessionsForSite
     * and deleteAllSessionsForSystemUser, in that order. The numbers do not follow the order of
     * the methods in the class, so check ajc$preClinit before pairing a descriptor with a method.
     */
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;

    /**
     * Descriptors for the other nine wrapped methods, from findBySessionId through
     * deleteAllSessionsForUser. Each wrapper passes exactly one of these to the transaction aspect
     * so it can identify the method being run.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;

    static {
        // Fills every ajc$tjp field when the class loads; a wrapper running before this would hand
        // the aspect a null descriptor.
        ajc$preClinit();
    }

    /**
     * Logger keyed on the runtime class, so a subclass would log under its own name.
     */
    private Log m_logger = LogFactory.getLog(getClass());

    /**
     * All five collaborators are set once by the constructor and never reassigned, so the service
     * keeps no per-call state of its own.
     */
    private final IUserService m_userService;
    private final ISystemUserService m_systemUserService;
    private final IAuthorizationService m_authorizationService;
    private final ISessionDao m_sessionDao;
    private final IApp m_app;

    /**
     * One shared generator supplies both the session id and the CSRF token in createSession, so
     * both come from a cryptographically strong source.
     */
    private final static SecureRandom SECURE_RANDOM = new SecureRandom();
    /**
     * Shared mapper that turns WgSessionData into the JSON string stored with a new session.
     */
    private final static ObjectMapper JSON_MAPPER = new ObjectMapper();

    /**
     * Constructor injection: Spring supplies the DAO, the settings source and the three services
     * before any method can run.
     */
    @Autowired
    public SessionService(ISessionDao sessionDao, IApp app, IUserService userService,
            ISystemUserService systemUserService, IAuthorizationService authorizationService)
    {
        m_sessionDao = sessionDao;
        m_app = app;
        m_userService = userService;
        m_systemUserService = systemUserService;
        m_authorizationService = authorizationService;
    }

    /**
     * @param sessionId
     * @return
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public ISession findBySessionId(String sessionId)
    {
        // Wraps the lookup in a transaction: the aspect runs findBySessionId_aroundBody0 with this
        // and sessionId and returns its result as an Object, hence the cast.
        return (ISession) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure1(new Object[] {this, sessionId}), ajc$tjp_0);
    }

    /**
     * Returns null rather than throwing when the session is missing, expired or has no user, so
     * callers must check for null.
     */
    static final ISession findBySessionId_aroundBody0(SessionService ajc$this, String sessionId)
    {
        // Find Session
        Session session = ajc$this.m_sessionDao.findBySessionId(sessionId);

        // Check validity
        long timeoutMinutes = ajc$this.m_app.getLong("wgserver.session.idle_limit");
        // Both limits are read as minutes; the lifetime limit only takes effect when the flag on
        // the next line is true.
        long lifetimeInMinutes = ajc$this.m_app.getLong("wgserver.session.lifetime_limit");
        boolean applyLifetimeLimit = ajc$this.m_app.getBool("wgserver.session.apply_lifetime_limit");

        // The null check on the user below relies on this call returning true for a null session;
        // otherwise session.getUser() would throw on an unknown id.
        if (Session.isSessionExpiredOrNull(session, timeoutMinutes, lifetimeInMinutes, applyLifetimeLimit)) {
            return null;
        }
        if (session.getUser() == null) {
            ajc$this.m_logger.info("Session had no user assocaited with session Id");
            return null;
        }
        // Only a session that passed both checks is converted to the ISession view handed back to
        // callers.
        return SessionImpl.getISession(session);
    }

    /**
     * @param user
     * @param remoteIP
     * @return
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public ISession createSession(IUser user, String remoteIP) throws MissingDataException
    {
        return (ISession) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure3(new Object[] {this, user, remoteIP}), ajc$tjp_1);
    }

    /**
     * Builds a new session in memory, fills its shared and default data, and persists it only at
     * the end. Any failure before that point leaves nothing stored, and the rollback covers
     * failures after it.
     */
    static final ISession createSession_aroundBody2(SessionService ajc$this, IUser user, String remoteIP) throws MissingDataException
    {
        Session session = new Session();

        // With start and end both 0, commons-lang draws from its default character range and keeps
        // only letters and digits, giving a 32-character alphanumeric id such as one made of A–Z,
        // a–z and 0–9 mixed.
        String sessionId = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
        session.setSessionId(sessionId);

        // The cast assumes getStructuralObject returns a User entity; any other type throws
        // ClassCastException before anything is saved.
        session.setUser((User) user.getStructuralObject());
        IUserPref userPreference = ajc$this.m_userService.getUserPref(user.getSystemUser());

        try {
            // Initiate all the user specific data in the session.
            WgSessionData wgSessionData = new WgSessionData();

            // auth_token, remoteIp, language_id and locale_id
            String csrfToken = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
            wgSessionData.auth_token = csrfToken;
            wgSessionData.remoteIp = remoteIP;
            // An empty locale list is passed, so the effective language and locale depend only on
            // the system user and not on any request locales.
            LocalizationInfo l = ajc$this.m_systemUserService.getEffectiveLocalizationInfoForSystemUser(user.getSystemUser().getId() , new ArrayList<Locale>());
            wgSessionData.language_id = l.getLanguageCode();
            wgSessionData.locale_id = l.getLocaleCode();

            // The session gets both the serialized JSON and the object itself; the JSON is
            // produced here, so a mapping failure is caught below.
            session.setWgSharedData(JSON_MAPPER.writeValueAsString(wgSessionData), wgSessionData);

        } catch (JsonGenerationException e) {
            throw new MissingDataException(e);
        } catch (JsonMappingException e) {
            throw new MissingDataException(e);
        } catch (IOException e) {
            throw new MissingDataException(e);
        }

        // The project-leader flag is looked up by user id and feeds the default session data
        // together with the preference, remote IP and new session id.
        boolean isProjectLeader = ajc$this.m_authorizationService.isUserProjectLeaderOrProjectOwner(user.getId());
        Cloneable data = WGSessionDataHelper.generateDefaultSessionData(user, userPreference, isProjectLeader, remoteIP, sessionId);

        session.setData(data);
        // Persisting happens after both data parts are set, so a stored session always carries its
        // shared and default data.
        ajc$this.m_sessionDao.persist(session);
        return SessionImpl.getISession(session);
    }

    /**
     * @param sessionKey
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void deleteSession(String sessionKey)
    {
        // Wraps deleteSession_aroundBody4 in a transaction that the nested deleteVizqlSession call
        // joins, since both use REQUIRED propagation.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure5(new Object[] {this, sessionKey}), ajc$tjp_2);
    }

    static final void deleteSession_aroundBody4(SessionService ajc$this, String sessionKey)
    {
        // The session is loaded before deletion so its vizql ids can still be read; deletion by
        // key on the last line runs whether or not a session was found.
        Session session = ajc$this.m_sessionDao.findBySessionId(sessionKey);
        // Vizql child sessions are removed only when the logout setting is on; otherwise only the
        // main session row goes.
        if (session != null && ajc$this.m_app.getBool("wgserver.logout.close_vizql_sessions")) {
            // Vizql sessions are closed only when a session matches the key.
            ajc$this.deleteVizqlSession(session);
        }
        ajc$this.m_sessionDao.deleteBySessionId(sessionKey);
    }

    /**
     * Delete vizql sessions from a wgsession.
     *
     * @param session
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    private void deleteVizqlSession(Session session)
    {
        // Called from deleteSession's body through this wrapper, so it runs inside the transaction
        // that deleteSession already opened.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure7(new Object[] {this, session}), ajc$tjp_3);
    }

    /**
     * A session without vizql data is left alone; otherwise every key of sessionToUrlMap is
     * treated as a session id to delete.
     */
    static final void deleteVizqlSession_aroundBody6(SessionService ajc$this, Session session)
    {
        VizqlSessionData vizql = session.getVizqlData();
        if (vizql == null) {
            return;
        }
        for (String vizqlSession : vizql.sessionToUrlMap.keySet()) {
            // Each delete is tried on its own, so a failure for one vizql id is logged and the
            // loop goes on to the next id.
            try {
                ajc$this.m_sessionDao.deleteBySessionId(vizqlSession);
            }
            catch (Throwable e) {
                ajc$this.m_logger.info("Failed to find vizql session data");
                // The exception text goes to the debug log only, while the info line records just
                // that a delete failed.
                if (ajc$this.m_logger.isDebugEnabled()) {
                    ajc$this.m_logger.debug(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Deletes all old sessions
     *
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void deleteOldSessions()
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure9(new Object[] {this}), ajc$tjp_4);
    }

    /**
     * Purges in two passes: first by last update against the idle limit, then, if enabled, by
     * creation time against the lifetime limit. Example: with an idle limit of 240 at 12:00,
     * sessions last updated before 08:00 are deleted.
     */
    static final void deleteOldSessions_aroundBody8(SessionService ajc$this)
    {
        // getInt returns an Integer that is unboxed for minusMinutes, so a missing setting would
        // throw NullPointerException here.
        Integer timeoutMinutes = ajc$this.m_app.getInt("wgserver.session.idle_limit");
        DateTime dt = new DateTime().minusMinutes(timeoutMinutes);
        int count = ajc$this.m_sessionDao.deleteSessionsUpdatedBefore(dt.toDate());

        if (ajc$this.m_app.getBool("wgserver.session.apply_lifetime_limit")) {
            dt = new DateTime().minusMinutes(ajc$this.m_app.getInt("wgserver.session.lifetime_limit"));
            // The second pass adds its own count; rows already removed by the idle pass are not
            // counted again because they no longer exist.
            count += ajc$this.m_sessionDao.deleteSessionsCreatedBefore(dt.toDate());
        }

        ajc$this.m_logger.info("Deleted " + count + " old sessions");
    }

    /**
     * Updates the language id stored with the sessions when a users chooses a
     * new language
     *
     * @param systemUserId
     *            app.user.id of user who changed the language
     * @param languageId
     *            language id to use
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void setLanguageId(final int systemUserId, String languageId)
    {
        // Wraps the language update in a transaction so all of the user's sessions change together
        // or not at all.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure11(new Object[] {this, systemUserId, languageId}), ajc$tjp_9);
    }

    /**
     * Loads every session of the system user, sets language_id on each one's WgSessionData and
     * stores it back through setWgSharedData. No DAO save call follows, and an empty list changes
     * nothing.
     */
    static final void setLanguageId_aroundBody10(SessionService ajc$this, int systemUserId, String languageId)
    {
        List<Session> sessions = ajc$this.m_sessionDao.findAllSystemUserSessions(systemUserId);
        for (Session session: sessions) {
            // Update the wgData part of the session.
            WgSessionData sessionData = session.getWgData();
            // Assumes every session of the user has WgSessionData; a session without it would
            // throw NullPointerException and roll back the whole update.
            sessionData.language_id = languageId;
            session.setWgSharedData(sessionData);
        }
    }

    /**
     * Updates the locale id stored with the sessions when a users chooses a new
     * locale id
     *
     * @param systemUserId
     *            app.user.id of user who changed the locale id
     * @param localeId
     *            locale id to use
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void setLocaleId(final int systemUserId, String localeId)
    {
        // Wraps the locale update in a transaction, as for setLanguageId.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure13(new Object[] {this, systemUserId, localeId}), ajc$tjp_10);
    }

    /**
     * Same pattern as setLanguageId but writes locale_id, so a failure on any session rolls back
     * the changes to all of them.
     */
    static final void setLocaleId_aroundBody12(SessionService ajc$this, int systemUserId, String localeId)
    {
        List<Session> sessions = ajc$this.m_sessionDao.findAllSystemUserSessions(systemUserId);
        for (Session session: sessions) {
            // Update the wgData part of the session.
            WgSessionData sessionData = session.getWgData();
            sessionData.locale_id = localeId;
            session.setWgSharedData(sessionData);
        }
    }

    /**
     * Updates the current user email in the vizql session data
     *
     * @param systemUserId
     *            app.user.id of the user
     * @param email
     *            new email
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void setVizqlSessionEmail(final int systemUserId, final String email)
    {
        // Wraps the email update in a transaction covering every session of the user.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure15(new Object[] {this, systemUserId, email}), ajc$tjp_11);
    }

    /**
     * For each session of the system user, writes the new email into any vizql view data and then
     * asks the user service to update the vizql data. That call is made even for sessions with no
     * vizql data.
     */
    static final void setVizqlSessionEmail_aroundBody14(SessionService ajc$this, int systemUserId, String email)
    {
        List<Session> sessions = ajc$this.m_sessionDao.findAllSystemUserSessions(systemUserId);
        for (Session session : sessions) {
            VizqlSessionData vizqlData = session.getVizqlData();
            if (vizqlData != null) {
                ajc$this.setEmailOfVizqlSession(vizqlData, email);
            }
            ajc$this.m_userService.updateVizqlDataForSession(SessionImpl.getISession(session));
        }
    }

    /**
     * Stores the SAML name ID in the shared data of the session with the given key, inside the
     * same kind of rollback-on-any-Exception transaction.
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void setSamlNameID(final String sessionKey, String samlNameID)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure17(new Object[] {this, sessionKey, samlNameID}), ajc$tjp_5);
    }

    /**
     * Has no null check, so an unknown key makes session.getWgData() throw NullPointerException
     * and the transaction rolls back.
     */
    static final void setSamlNameID_aroundBody16(SessionService ajc$this, String sessionKey, String samlNameID)
    {
        Session session = ajc$this.m_sessionDao.findBySessionId(sessionKey);
        WgSessionData wgData = session.getWgData();
        wgData.samlNameID = samlNameID;
        session.setWgSharedData(wgData);
    }

    /**
     * Not implemented; does nothing.
     *
     * @param sessionKey
     * @param wgServerData
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void addWGServerData(final String sessionKey, String wgServerData)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure19(new Object[] {this, sessionKey, wgServerData}), ajc$tjp_6);
    }

    static final void addWGServerData_aroundBody18(SessionService ajc$this, String sessionKey, String wgServerData)
    {
    }

    /**
     * Not implemented; does nothing.
     *
     * @param sessionKey
     * @param vizqlServerData
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void addVizqlServerData(final String sessionKey, String vizqlServerData)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure21(new Object[] {this, sessionKey, vizqlServerData}), ajc$tjp_7);
    }

    static final void addVizqlServerData_aroundBody20(SessionService ajc$this, String sessionKey, String vizqlServerData)
    {
    }

    /**
     * Delete all the sessions for a site
     *
     * @param siteId
     * @param includingSystemAdmins boolean to include or exclude system admin sessions
     */
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void deleteAllSessionsForSite(Integer siteId, boolean includingSystemAdmins)
    {
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure23(new Object[] {this, siteId, includingSystemAdmins}), ajc$tjp_12);
    }

    /**
     * Deletes the site's sessions in the DAO; includingSystemAdmins decides whether system admins'
     * sessions on that site go too.
     */
    static final void deleteAllSessionsForSite_aroundBody22(SessionService ajc$this, Integer siteId, boolean includingSystemAdmins)
    {
        ajc$this.m_sessionDao.deleteAllSiteSessions(siteId, includingSystemAdmins);
    }

    /**
     * Delete all the sessions for a user
     *
     * @param user
     * @param userId
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void deleteAllSessionsForUser(IAuthenticatedUser user, Integer userId)
    {
        // Wraps the permission-checked deletion in a transaction, so an exception from the checks
        // below rolls it back.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure25(new Object[] {this, user, userId}), ajc$tjp_8);
    }

    /**
     * The calling user's role decides the outcome: a system admin may delete any user's sessions;
     * a content admin only those of users on the same site; anyone else gets
     * PermissionDeniedException.
     */
    static final void deleteAllSessionsForUser_aroundBody24(SessionService ajc$this, IAuthenticatedUser user, Integer userId)
    {
        // Only allow system admins and site admins of the same site to delete
        // site user's sessions.
        if (user.isSystemAdmin()) {
            // system admins can logout anybody
            ajc$this.m_sessionDao.deleteAllUserSessions(userId);
        } else if (user.isContentAdmin()) {
            // Content admin's can logout users of their own site
            IUser userEntry = ajc$this.m_userService.getUserForId(userId);
            // An unknown userId is reported to a content admin as not found before any site
            // comparison.
            if (userEntry == null) {
                throw new NotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND);
            }
            // A user on another site is refused with the same SITE_USER_NOT_FOUND code used for a
            // missing user, so the caller cannot tell the two cases apart by code.
            if (userEntry.getSiteId() != user.getSiteId()) {
                throw new UserCannotSeeException(CommonErrorCode.SITE_USER_NOT_FOUND,
                    "Only a system or site administrator of the same site can delete a session");
            } else {
                ajc$this.m_sessionDao.deleteAllUserSessions(userId);
            }
        } else {
            // Reached by callers who are neither system admins nor content admins; nothing is
            // deleted.
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system or site administrator of the same site can delete a session");
        }
    }

    /**
     * Delete all the sessions for a system user
     *
     * @param user a IAuthenticatedUser that allows authorization.
     * @param systemUserId to delete all sessions for.
     */
    @Override
    @Transactional(rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
    public void deleteAllSessionsForSystemUser(IAuthenticatedUser user, int systemUserId)
    {
        // Wraps the system-admin-only deletion in a transaction.
        AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, new SessionService$AjcClosure27(new Object[] {this, user, systemUserId}), ajc$tjp_13);
    }

    /**
     * The permission check comes before the DAO call, so a caller who is not a system admin
     * deletes nothing and gets PermissionDeniedException.
     */
    static final void deleteAllSessionsForSystemUser_aroundBody26(SessionService ajc$this, IAuthenticatedUser user, int systemUserId)
    {
        // Only allow system admins to delete the sessions of a system user.
        if (!user.isSystemAdmin()) {
            throw new PermissionDeniedException(CommonErrorCode.CALLING_USER_INSUFFICIENT_PERMISSIONS,
                    "Only a system administrator can delete a session");
        }
        ajc$this.m_sessionDao.deleteAllSystemUserSessions(systemUserId);
    }

    /**
     * Method for setting the email of the vizql session map
     *
     * @param vizqlSessionData the vizql object where we can find the setUpForView object
     * @param email the email to update
     */
    private void setEmailOfVizqlSession(VizqlSessionData vizqlSessionData, String email)
    {
        // Two lookups per entry: session id to key in sessionToUrlMap, then key to SessionInfo in
        // sessionData. Example: {"s1" -> "u1"} and {"u1" -> info} set info's email; "s2" -> "u9"
        // with no "u9" entry is skipped.
        for (String sessionId : vizqlSessionData.sessionToUrlMap.keySet()) {
            // sessionToUrlMap maps a session id to a key in sessionData; ids with no entry there are
            // skipped.
            VizqlSessionData.SessionInfo sessionInfo = vizqlSessionData.sessionData.get(vizqlSessionData.sessionToUrlMap.get(sessionId));
            if (sessionInfo != null) {
                // Assumes a found SessionInfo always has setupForViewResponse set; a null there
                // would throw NullPointerException.
                sessionInfo.setupForViewResponse.currentUserEmail = email;
            }
        }
    }


    /**
     * Builds one static descriptor per transactional method from its name, declaring class,
     * parameter types and names, exceptions and return type. The aspect receives these when each
     * wrapper runs, so a changed signature must be mirrored here.
     */
    private static void ajc$preClinit() {
        // The factory is bound to this class and its source file name, and every descriptor below
        // is made from it.
        Factory factory = new Factory("SessionService.java", SessionService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "findBySessionId", "com.elverel.domain.session.SessionService", "java.lang.String", "sessionId", "", "com.elverel.domain.user.auth.ISession"), 79);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "createSession", "com.elverel.domain.session.SessionService", "com.elverel.domain.user.IUser:java.lang.String", "user:remoteIP", "com.elverel.domain.exception.MissingDataException", "com.elverel.domain.user.auth.ISession"), 111);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteSession", "com.elverel.domain.session.SessionService", "java.lang.String", "sessionKey", "", "void"), 167);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "deleteVizqlSession", "com.elverel.domain.session.SessionService", "com.elverel.model.workgroup.Session", "session", "", "void"), 185);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteOldSessions", "com.elverel.domain.session.SessionService", "", "", "", "void"), 211);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setSamlNameID", "com.elverel.domain.session.SessionService", "java.lang.String:java.lang.String", "sessionKey:samlNameID", "", "void"), 305);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addWGServerData", "com.elverel.domain.session.SessionService", "java.lang.String:java.lang.String", "sessionKey:wgServerData", "", "void"), 321);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "addVizqlServerData", "com.elverel.domain.session.SessionService", "java.lang.String:java.lang.String", "sessionKey:vizqlServerData", "", "void"), 332);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllSessionsForUser", "com.elverel.domain.session.SessionService", "com.elverel.domain.user.IAuthenticatedUser:java.lang.Integer", "user:userId", "", "void"), 357);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLanguageId", "com.elverel.domain.session.SessionService", "int:java.lang.String", "systemUserId:languageId", "", "void"), 282);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setLocaleId", "com.elverel.domain.session.SessionService", "int:java.lang.String", "systemUserId:localeId", "", "void"), 308);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setVizqlSessionEmail", "com.elverel.domain.session.SessionService", "int:java.lang.String", "systemUserId:email", "", "void"), 331);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllSessionsForSite", "com.elverel.domain.session.SessionService", "java.lang.Integer:boolean", "siteId:includingSystemAdmins", "", "void"), 400);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteAllSessionsForSystemUser", "com.elverel.domain.session.SessionService", "com.elverel.domain.user.IAuthenticatedUser:int", "user:systemUserId", "", "void"), 454);
    }
}

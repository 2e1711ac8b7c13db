/*
 * Runs annotated service methods whose first argument is a VizqlParams against a locked native
 * session. It maps the outward session id to a core id and job tracker through the synchronizer,
 * holds the tracker for the whole call, optionally checks the workgroup cookie, then locks the
 * native session and takes its locker. The target runs through ErrorMapper, at most twice. The
 * locker, native lock and tracker are then released, the session may be destroyed, and a mapped
 * exception is rethrown. WithViewAspect reads the params.session filled in here.
 */
package com.elverel.model.vizql.util;

import com.elverel.core.configuration.IApp;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.SessionBusyException;
import com.elverel.model.vizql.SessionGoneException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.session.DestroySessionParams;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.util.NativeApiManager;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.ReadWriteLockerPtr;
import com.elverel.nativeapi.dll.TableauException;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.MDC;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;
import org.springframework.beans.factory.annotation.Autowired;

@Aspect
@DeclarePrecedence("WithSessionAspect, WithCapabilitiesAspect, WithLayoutAspect, WithFiltersControllerAspect, WithViewAspect")
public class WithSessionAspect
{
    @Autowired
    private ISessionSynchronizer m_sessionSyncer;

    @Autowired
    private IApp m_app;

    @Autowired
    private MessageHelper m_messageHelper;

    @Autowired
    private IVizqlSessionService m_sessionService;

    private Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    private NativeApiManager m_nativeApiManager;

    /**
     * Matches service-package methods annotated WithSession, WithLayout, WithFiltersController or
     * WithView, and binds their first argument as params.
     */
    @Around("execution(* com.elverel.model.vizql.service..*.*(..)) " + "&& (" + "@annotation(com.elverel.model.vizql.util.WithSession) ||"
            + " @annotation(com.elverel.model.vizql.util.WithLayout) || "
            + "@annotation(com.elverel.model.vizql.util.WithFiltersController) || "
            + "@annotation(com.elverel.model.vizql.util.WithView) " + ") "
            + "&& args(params,..)")
    public Object acquireAndReleaseSession(ProceedingJoinPoint pjp, VizqlParams params) throws Throwable
    {
        State.setVqlSession(params.sessionId);

        ErrorMapper.ErrorResponse err = null;

        VQLSessionPtr vqlSession = null;

        // The core id, not params.sessionId, is what LockSession, UnlockSession and the error
        // messages use.
        String vqlSessId = m_sessionSyncer.getCoreSessionId(params.sessionId);

        ISessionSynchronizer.SessionJobTracker sessionJob = m_sessionSyncer.getSessionJobTracker(params.sessionId);

        // An unknown session fails here, before anything is acquired, so there is nothing to
        // release.
        if (sessionJob == null)
        {
            throw new SessionGoneException(m_messageHelper.getString(Code.SESSION_A_NEVER_EXISTED, vqlSessId));
        }

        // Acquired outside the try, so the outer finally releases only a tracker that was actually
        // acquired.
        sessionJob.acquire();
        try
        {
            // With the flag off, or with no cookie bound to the tracker, the caller is not
            // checked.
            if (m_app.getBool("vizqlserver.protect_sessions"))
            {
                String expectedWgCookie = sessionJob.getTracker().getCookie();
                if (null != expectedWgCookie && !expectedWgCookie.equals(State.getWgSessionCookie()))
                {
                    // the caller's workgroup session cookie doesn't match the one bound to this session
                    throw new FailedAuthorizationException();
                }
            }

            try
            {
                // A TableauException is reported as busy. Any other failure leaves vqlSession
                // null, which ends in SessionGoneException below.
                vqlSession = m_nativeApiManager.getServer().LockSession(vqlSessId);
            }
            catch (TableauException te)
            {
                throw new SessionBusyException();
            }
            catch (Exception ex)
            {
                // other failures are only logged; a missing session is reported as gone below
                m_logger.warn("LockSession failed for session " + vqlSessId, ex);
            }

            // touch the session job again after locking
            m_sessionSyncer.touchSessionJob(sessionJob);

            if (null == vqlSession)
            {
                // The session is evaporated even if we have a sessionJobTracker
                throw new SessionGoneException(m_messageHelper.getString(Code.SESSION_A_NEVER_EXISTED, vqlSessId));
            }

            ReadWriteLockerPtr locker;
            // The later finally is not yet in force, so a failure here must unlock the native
            // session itself. An unlock failure is only logged, and the first throwable is
            // rethrown.
            try
            {
                // populate MDC for logging
                MDC.put("userName", SessionAttributes.get(vqlSession, SessionAttributes.SESSION_USER));

                // set up the session's site when not on the show-view path
                performNonShowViewPathOperations(vqlSession);

                locker = vqlSession.GetLocker();
            }
            catch (Throwable t)
            {
                try
                {
                    m_nativeApiManager.getServer().UnlockSession(vqlSessId);
                }
                catch (Throwable e)
                {
                    m_logger.error("Error trying to unlock session " + vqlSessId, e);
                }
                throw t;
            }

            try
            {
                // The target method reads the locked session and locker from params.
                params.session = vqlSession;
                params.readWriteLocker = locker;

                // Taken before the first run, so both runs and the sheet lookup below hold the
                // shared data lock.
                if (params.shouldAcquireSharedDataLock())
                {
                    locker.acquire(false);
                }

                // run and catch errors
                ErrorMapper.ErrorParams errorParams = new ErrorMapper.ErrorParams(m_nativeApiManager.getServer(), vqlSessId, vqlSession, pjp, m_messageHelper);
                // The response carries the return value, any mapped exception, and the retry and
                // destroySession flags.
                err = ErrorMapper.runAndCatchErrors(errorParams);

                // rerun after recreating the session data if the error asks for a retry
                if ((null != err) && err.retry)
                {
                    // Retries only once; the second response is kept whatever it says.
                    params.session.CloneAndRecreateData(locker);
                    err = ErrorMapper.runAndCatchErrors(errorParams);
                }

                // record the active sheet's repository URL as the current sheet
                State.setCurrentSheet(vqlSession.GetSheetAttribute(vqlSession.GetActiveSheet(), "REPOSITORY_URL"));
            }
            finally
            {
                // The locker is released, then the session unlocked, then the job touched. If one
                // step throws, the later steps in this block are skipped and the error is logged,
                // but destroy and rethrow below still run.
                try
                {
                    locker.release();
                    m_nativeApiManager.getServer().UnlockSession(vqlSessId);
                    m_sessionSyncer.touchSessionJob(sessionJob);
                }
                catch (Throwable e)
                {
                    m_logger.error("Error trying to unlock session " + vqlSessId, e);
                }

                // Destroy runs after unlocking, keyed by the outward session id, with the remote
                // check and workgroup verification turned off.
                if (err.destroySession)
                {
                    DestroySessionParams dsp = new DestroySessionParams();
                    dsp.skipRemoteCheck = true;
                    dsp.verifyWgSession = false;
                    dsp.session = params.sessionId;
                    m_sessionService.destroy(dsp);
                }

                // Thrown only after cleanup, and the outer finally still releases the tracker.
                if (err.exception != null)
                {
                    throw err.exception;
                }
            }
        }
        finally
        {
            sessionJob.release();
        }

        // The return value comes from the last run, the retry when there was one.
        return err.retValue;
    }

    /**
     * A non-numeric SITE_ID makes parseInt throw. The caller's catch then unlocks the session
     * before rethrowing.
     */
    private void performNonShowViewPathOperations(VQLSessionPtr vqlSession)
    {
        // Setup site for non-documentless views
        if (!State.getIsShowViewPath() && SessionAttributes.exists(vqlSession, SessionAttributes.SITE_ID))
        {
            Site s = new Site(SessionAttributes.get(vqlSession, SessionAttributes.SITE_NAME), SessionAttributes.get(vqlSession,
                    SessionAttributes.SITE_NAMESPACE_URL), 0);
            s.setId(Integer.parseInt(SessionAttributes.get(vqlSession, SessionAttributes.SITE_ID)));
            SessionSite.setSite(s);
        }
    }
}

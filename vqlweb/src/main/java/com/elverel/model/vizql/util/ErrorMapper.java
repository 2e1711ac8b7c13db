/*
 * Runs an intercepted call and turns whatever it throws into an ErrorResponse telling the caller
 * whether to retry, whether to destroy the session, and which exception to surface.
 * runAndCatchErrors reads everything from an ErrorParams and returns a fresh ErrorResponse. For
 * limit and cancel failures it first calls setSessionLimitReached, which marks the session,
 * locking it by id when no session object was passed.
 */
package com.elverel.model.vizql.util;

import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.model.vizql.AsyncException;
import com.elverel.model.vizql.BadPasswordException;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.InvalidRequestException;
import com.elverel.model.vizql.NoPermissionException;
import com.elverel.model.vizql.OAuthUnsupportedException;
import com.elverel.model.vizql.SessionLimitReachedException;
import com.elverel.model.vizql.WrappedTableauException;
import com.elverel.nativeapi.dll.AsyncProgressException;
import com.elverel.nativeapi.dll.CommandDeniedException;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.FileAccessDeniedException;
import com.elverel.nativeapi.dll.ImmutableSessionException;
import com.elverel.nativeapi.dll.InvalidSheetIdException;
import com.elverel.nativeapi.dll.ResourceGovernorException;
import com.elverel.nativeapi.dll.TableauCancelException;
import com.elverel.nativeapi.dll.TableauException;
import com.elverel.nativeapi.dll.TableauOutOfMemoryException;
import com.elverel.nativeapi.dll.VQLServer;
import com.elverel.nativeapi.dll.VQLSessionPtr;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.ProceedingJoinPoint;

/**
 * Maps errors received from various API calls to the appropriate class.
 * This exists so that all errors get handled in the same way.
 */
public final class ErrorMapper {
  /**
   * Used only by setSessionLimitReached to record failures it swallows.
   */
  private static Log s_logger = LogFactory.getLog(ErrorMapper.class);

  /**
   * Private so that this class cannot be instantiated.
   */
  private ErrorMapper() {}

  /**
   * The session may be null. vqlServer is used only in that case, to lock the session by id, and
   * messageHelper only in the fatal-engine branch.
   */
  public static class ErrorParams {
    public VQLServer vqlServer;
    public String sessionId;
    public VQLSessionPtr session;
    public ProceedingJoinPoint pjp;
    public MessageHelper messageHelper;

    public ErrorParams(VQLServer vqlServer, String sessionId,
                       VQLSessionPtr session, ProceedingJoinPoint pjp, MessageHelper messageHelper) {
      this.vqlServer = vqlServer;
      this.sessionId = sessionId;
      this.session = session;
      this.pjp = pjp;
      this.messageHelper = messageHelper;
    }
  }

  /**
   * With no exception thrown, all flags stay false and only retValue is set. In every catch branch
   * retValue stays null.
   */
  public static class ErrorResponse {
    public boolean retry = false;
    public boolean destroySession = false;
    public Throwable exception = null;
    public Object retValue = null;
  }

  /**
   * Main entry point into the ErrorMapper. This runs the
   * ProceedingJoinPoint and catches any exceptions that result
   * from that execution and turns them into the appropriate
   * exception.
   *
   * This returns an ErrorResponse whose value is filled in with
   * the results of the running of the ProceedingJoinPoint.
   * Callers can look at retry, destroySession and exception to determine
   * if they should do anything with these values.
   *
   * @param params parameters to evaluate
   * @return ErrorResponse
   */
  public static ErrorResponse runAndCatchErrors(ErrorParams params) {
    ErrorResponse ret = new ErrorResponse();

    try {
      ret.retValue = params.pjp.proceed();
    } catch (AsyncProgressException e) {
      ret.exception = new AsyncException(e, params.sessionId);
    } catch (CommandDeniedException e) {
      ret.exception = new FailedAuthorizationException();
    } catch (ImmutableSessionException e) {
      // Only retry is set, with no exception and no destroy, leaving the caller to run the call
      // again.
      ret.retry = true;
    } catch (ResourceGovernorException e) {
    	setSessionLimitReached(params.vqlServer, params.session, params.sessionId);
      // A session is destroyed only when it exists and is new. A null session counts as not new.
      ret.destroySession = params.session != null && params.session.IsNew();
      ret.exception = new SessionLimitReachedException(e);
    } catch (TableauCancelException e) {
    	setSessionLimitReached(params.vqlServer, params.session, params.sessionId);
      ret.destroySession = params.session != null && params.session.IsNew();
      ret.exception = new SessionLimitReachedException(e);
    } catch (DataSourceException e) {
        // A lost connection on an existing session resets the data source and retries
        if (!State.getIsShowViewPath() && params.session != null && !params.session.IsNew() && 
            e.GetType() == DataSourceException.Type.Disconnect) {
        	params.session.ResetDataSource(e.GetDataSourceName());
            ret.retry = true;
        }

        ret.destroySession = params.session != null && params.session.IsNew();
        if ((e.GetType() == DataSourceException.Type.BadPassword) 
        		|| (e.GetType() == DataSourceException.Type.NoAssociatedCustomOAuthKey)
        		|| (e.GetType() == DataSourceException.Type.BadOAuthCredentials)) {
          
          // Authoring is passed so the resulting exception can tell authoring sessions from
          // viewing ones. A null session counts as not authoring.
          boolean isAuthoring = params.session != null && params.session.IsAuthoring();
          ret.exception = new BadPasswordException(e, isAuthoring);
          
        } else if (e.GetType() == DataSourceException.Type.OAuthFailure) {
              
        	boolean isAuthoring = params.session != null && params.session.IsAuthoring();
        	ret.exception = new OAuthUnsupportedException(e, isAuthoring);
            
        } else if (e.GetType() == DataSourceException.Type.DataServerNoAuth) {

          ret.exception = new UserNotFoundException(CommonErrorCode.SITE_USER_NOT_FOUND, e);
        
        } else if (e.GetType() == DataSourceException.Type.NoPermission) {
          ret.exception = new NoPermissionException(e);
        
        } else {
          ret.exception = new WrappedTableauException(e);
        }
    } catch (FileAccessDeniedException e) {
    	ret.exception = new WrappedTableauException(e);
    } catch (TableauOutOfMemoryException e) {
    	ret.exception = new WrappedTableauException(e);
      // Out of memory always requests destruction, even when no session object was passed.
      ret.destroySession = true;
    } catch (InvalidSheetIdException e) {
      ret.exception = new InvalidRequestException(e);
    } catch (TableauException e) {
    	ret.exception = new WrappedTableauException(e);
      // As in the branches above, a null session is treated as not new.
      ret.destroySession = params.session != null && params.session.IsNew();
    } catch (Throwable e) {
      ret.exception = e;
      ret.destroySession = params.session != null && params.session.IsNew();
      String errorMessage = e.getMessage();
      // A message containing the fatal-engine text replaces the original exception with a
      // localized RuntimeException and forces destruction whatever the session's state.
      if (errorMessage != null && errorMessage.contains("Fatal exception in vizql engine")) {
       ret.destroySession = true;
       ret.exception = new RuntimeException(params.messageHelper.getString(Code.SESSION_A_ERRORMAPPER_FATALEXCEPTION));
      }
    }

    return ret;
  }

  /**
   * Uses the passed session when present; otherwise it locks the session by id and sets locked, so
   * the finally block unlocks only a lock it took. If LockSession throws, locked stays false and
   * nothing is unlocked.
   */
  private static void setSessionLimitReached(VQLServer vqlServer, VQLSessionPtr session, String sessionId) {
	  boolean locked = false;
	  try {
		  VQLSessionPtr sess;
		  if (session != null) {
			  sess = session;
		  } else {
			  sess = vqlServer.LockSession(sessionId);
			  locked = true;
		  }
          // When State suppresses limit persistence, the session is looked up or locked but no
          // attribute is written.
          if (!State.getSuppressLimitPersistence()) {
              sess.SetAttribute("SESSION_LIMIT_REACHED", "true");
          }
		  
	  } catch (Throwable e) {
		  // Errors are logged and swallowed, so a failed attempt to mark the session never
		  // replaces the exception runAndCatchErrors is building.
		  s_logger.error("Could not session limit.", e);
		  // swallow
	  } finally {
		  if (locked)
			  vqlServer.UnlockSession(sessionId);
	  }
  }
}

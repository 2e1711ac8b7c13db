package com.elverel.model.workgroup.service.retriable;

import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs an activity again when it fails, up to a fixed number of attempts; the last failure is
 * passed on unchecked.
 *
 * @param <T> the result type of the activity
 */
public class RetryWrapper<T> {

  static final int MAX_ATTEMPTS = 3;

  private static Log s_logger = LogFactory.getLog(RetryWrapper.class);

  public T performWithRetry(Callable<T> activity) {
    Exception lastFailure = null;
    // Attempts run back to back with no pause between them, so with MAX_ATTEMPTS at 3 the activity
    // runs at most three times and every failure is logged.
    for (int attempt = 1; attempt <= MAX_ATTEMPTS; attempt++) {
      try {
        return activity.call();
      } catch (Exception ex) {
        lastFailure = ex;
        s_logger.warn("Attempt " + attempt + " of " + MAX_ATTEMPTS + " failed", ex);
      }
    }
    // Unchecked failures keep their own type; checked ones are wrapped.
    if (lastFailure instanceof RuntimeException) {
      throw (RuntimeException) lastFailure;
    }
    throw new RuntimeException(lastFailure);
  }
}

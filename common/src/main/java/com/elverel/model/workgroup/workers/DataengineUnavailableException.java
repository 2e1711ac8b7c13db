/*
 * Unchecked exception that DataengineDependentWorker.execute throws when the data engine checks
 * still fail after all retries; the constructors only pass message and cause upward.
 */
package com.elverel.model.workgroup.workers;

public class DataengineUnavailableException extends RuntimeException {
  public DataengineUnavailableException() {
  }

  public DataengineUnavailableException(String message) {
    super(message);
  }

  public DataengineUnavailableException(Throwable cause) {
    super(cause);
  }

  public DataengineUnavailableException(String message, Throwable cause) {
    super(message, cause);
  }
}

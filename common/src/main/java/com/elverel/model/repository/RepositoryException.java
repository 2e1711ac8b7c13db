package com.elverel.model.repository;

/**
 * Raised when the repository cannot store or return an item; checked, so callers handle or declare it.
 */
public class RepositoryException extends Exception {

  public RepositoryException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying failure as the cause, so its stack trace is logged with this one.
   */
  public RepositoryException(String message, Throwable cause) {
    super(message, cause);
  }
}

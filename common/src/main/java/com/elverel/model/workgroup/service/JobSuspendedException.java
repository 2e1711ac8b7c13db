/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.elverel.model.workgroup.service;

public class JobSuspendedException extends Exception {

  public JobSuspendedException(String msg) {
    super(msg);
  }
}

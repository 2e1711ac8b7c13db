/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.elverel.model.workgroup.service;

public class ExportViewException extends Exception {

  public ExportViewException(String message) {
    super(message);
  }
}

package com.elverel.model.workgroup.export;

import java.util.ArrayList;
import java.util.List;

/**
 * A result counts as successful exactly when no error has been added; errors accumulate in
 * insertion order and are never cleared.
 */
public class AbstractResult {

  private final List<String> m_errors = new ArrayList<String>();

  /**
   * Add a message describing an error that occurred
   *
   * @param message the message to add
   */
  public void addError(String message) {
    m_errors.add(message);
  }

  /**
   * Check whether or not the given result indicates success
   *
   * @return true if the operation was successful. Otherwise false
   */
  public boolean isSuccess() {
    return m_errors.isEmpty();
  }

  /**
   * Retrieve the list of error messages
   *
   * @return the list of error messages
   */
  public List<String> getErrorMessages() {
    // Returns the live list, so callers that modify it change this result's success state.
    return m_errors;
  }

}

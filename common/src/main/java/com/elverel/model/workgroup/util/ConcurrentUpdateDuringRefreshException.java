package com.elverel.model.workgroup.util;

/**
 * Raised when the workbook or data source being refreshed was overwritten while its extract was
 * refreshing.
 */
public class ConcurrentUpdateDuringRefreshException extends RuntimeException {

  /**
   * Unchecked, so the refresh path can throw it without declaring it.
   */
  public ConcurrentUpdateDuringRefreshException(String message) {
    super(message);
  }
}

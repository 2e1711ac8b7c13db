package com.elverel.model.workgroup.service;

/**
 * Raised when a trusted ticket is unknown, expired or was issued to another client address.
 */
public class TicketNotFoundException extends Exception {

  /**
   * The message is handed unchanged to Exception and is the only detail this exception carries.
   */
  public TicketNotFoundException(String message) {
    super(message);
  }
}

package com.elverel.model.workgroup.service;

/**
 * Exception for unexpected format in a keychain entry.
 * Subclasses RuntimeException because this should not happen once the KeychainValidator
 * has approved an entry.
 * If we catch this, then there is a bug in the code or the database has somehow gotten
 * bad data written to it.
 */
public class KeychainEntryFormatException extends RuntimeException {

  /**
   * Unchecked on purpose. An entry that already passed validation should never reach here, so
   * catching this means a bug or corrupt stored data.
   */
  public KeychainEntryFormatException(String msg) {
    super(msg);
  }
}

/*
 * Unchecked exception holding a caller-supplied message, with no other state or behavior.
 */
package com.elverel.model.workgroup.service;

public class CredentialsDoNotExistException extends RuntimeException {
    public CredentialsDoNotExistException(String msg) {
        super(msg);
    }
}

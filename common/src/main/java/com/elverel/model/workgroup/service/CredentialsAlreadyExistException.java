/*
 * Unchecked exception whose constructor only forwards its message to RuntimeException.
 */
package com.elverel.model.workgroup.service;

public class CredentialsAlreadyExistException extends RuntimeException {
    public CredentialsAlreadyExistException(String msg) {
        super(msg);
    }
}

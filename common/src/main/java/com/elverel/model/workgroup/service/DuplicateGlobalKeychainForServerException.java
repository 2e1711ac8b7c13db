/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.elverel.model.workgroup.service;

public class DuplicateGlobalKeychainForServerException extends RuntimeException {
	
	public DuplicateGlobalKeychainForServerException(String msg) {
		super(msg);
	}

}

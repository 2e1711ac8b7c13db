/*
 * DomainException keyed by an IErrorCode, optionally with a cause, adding no state of its own.
 */
package com.elverel.model.vizql;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

public class SheetImageApiException extends DomainException {
	public SheetImageApiException(IErrorCode code) {
		super(code);
	}
	public SheetImageApiException(IErrorCode code, Throwable cause) {
		super(code, cause);
	}
}

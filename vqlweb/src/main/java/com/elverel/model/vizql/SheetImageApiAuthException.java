/*
 * DomainException subtype keyed by an IErrorCode, with an optional cause; both constructors
 * delegate straight to DomainException.
 */
package com.elverel.model.vizql;

import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.IErrorCode;

public class SheetImageApiAuthException extends DomainException {
	public SheetImageApiAuthException(IErrorCode code) {
		super(code);
	}
	public SheetImageApiAuthException(IErrorCode code, Throwable cause) {
		super(code, cause);
	}
}

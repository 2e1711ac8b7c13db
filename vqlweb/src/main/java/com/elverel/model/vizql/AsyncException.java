/*
 * Checked error that wraps an AsyncProgressException as its cause and keeps the given session id
 * in a public field.
 */
package com.elverel.model.vizql;

import com.elverel.nativeapi.dll.AsyncProgressException;

public class AsyncException extends VizqlException {
	public String sessionId;
	public AsyncException(AsyncProgressException e, String session) {
		super(e);
		sessionId = session;
	}

}

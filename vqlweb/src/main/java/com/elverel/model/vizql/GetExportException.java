/*
 * Wraps an export failure as its cause together with the MimeType of the requested output, which
 * getMimeType returns.
 */
package com.elverel.model.vizql;

import com.elverel.core.util.MimeType;

public class GetExportException extends Exception {

    private MimeType m_mimeType;
	public GetExportException( Exception ex, MimeType mimeType ) {
		super(ex);
		m_mimeType = mimeType;
	}
	
	public MimeType getMimeType(){
		return m_mimeType;
	}

}

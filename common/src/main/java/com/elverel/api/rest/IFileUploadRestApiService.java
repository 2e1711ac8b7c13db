/*
 * Declares an upload flow: createUpload returns an upload id, appendUpload adds stream content
 * under that id, and getMaxChunkSize reports a size limit.
 */
package com.elverel.api.rest;

import com.elverel.domain.content.IFileUpload;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.InputStream;

public interface IFileUploadRestApiService {
	public String createUpload(IAuthenticatedUser user);
	
	public IFileUpload appendUpload(IAuthenticatedUser user, String uploadId, InputStream content) throws Exception;
	
	public long getMaxChunkSize();
}

/*
 * Declares lookup of an asynchronous job by string id for an authenticated user, declaring
 * NotFoundException.
 */
package com.elverel.api.rest;

import com.elverel.api.rest.viewmodels.AsyncJobViewModel;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.user.IAuthenticatedUser;

public interface IAsyncJobRestApiService {
	public AsyncJobViewModel getJob(IAuthenticatedUser currentUser, String jobId) throws NotFoundException;
}

/*
 * Contract with a single operation that saves an HttpRequest record.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.HttpRequest;

public interface IHttpRequestService {

	void saveHttpRequest(HttpRequest request);

}

/*
 * Names the service whose status is wanted and answers status queries with a ServiceStatus. The
 * name is set directly or taken from a ServiceIdentity as base_instance, such as web_3. build
 * refuses a request that has no name.
 */
package com.elverel.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes the identity of the requested service and the request parameters of the status query.
 */
@JsonDeserialize(builder = ServiceStatusRequest.Builder.class)
public final class ServiceStatusRequest {

	private static Logger s_logger = LoggerFactory.getLogger(ServiceStatusRequest.class);
	
	private String m_serviceIdentityName;
	
	private ServiceStatusRequest() {
	}

	public String getServiceIdentityName()
	{
		return m_serviceIdentityName;
	}

	/**
	 * The result carries the failed-request state, whose exit value of 4 is shared by all error
	 * states, and has no service identity name.
	 */
	public ServiceStatus request(long timeout, TimeUnit timeUnit)
	{
		s_logger.debug("Requesting status from " + m_serviceIdentityName);
		// Status requests are not supported; always reports a failed request.
		return ServiceStatus.builder().withReportedState(ServiceStatus.ReportedState.SERVICE_STATUS_REQUEST_FAILED)
				.withDetails("Not implemented.")
				.build();
	}
		

	public static Builder builder() {
		return new Builder();
	}
	
	public final static class Builder {

		private ServiceStatusRequest m_target;

		private Builder() {
			m_target = new ServiceStatusRequest();
		}

		public ServiceStatusRequest build() {
			// Both setters reject null, so this fails only when neither was called.
			Preconditions.checkNotNull(m_target.m_serviceIdentityName, "Service identity name is null.");
			return m_target;
		}
		
		public Builder withServiceIdentityName(String serviceIdentityName)
		{
			Preconditions.checkNotNull(serviceIdentityName, "Service identity name is null.");
			m_target.m_serviceIdentityName = serviceIdentityName;
			return this;
		}
		
		public Builder withServiceIdentity(ServiceIdentity identity)
		{
			Preconditions.checkNotNull(identity, "Service identity is null.");
			// Stores the versionless name, so identities that differ only in version produce the
			// same request.
			m_target.m_serviceIdentityName = identity.getName();
			return this;
		}
	}
	
	
}

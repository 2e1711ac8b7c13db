package com.elverel.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

/**
 * The status report for a service's runtime.
 */
@JsonDeserialize(builder = ServiceStatus.Builder.class)
public final class ServiceStatus
{
	private ReportedState m_reportedState;
	private String m_details;
	private String m_detailCode;
	private String m_serviceIdentityName;

	/**
	 * Represents the overall state of the service at the collection time.
	 */
	public enum ReportedState
	{
		/**
		 * The numbers are process exit values, not ordinals. Every error state below maps to 4, so
		 * the exit value alone cannot tell errors apart.
		 */
		RUNNING(0), DEGRADED(1), DISABLED(2), NONE(3),

		// The following are error states; they all share the same exit value.

		/**
		 * The request was made improperly.
		 */
		SERVICE_STATUS_INVALID_REQUEST(4),

		/**
		 * The identity of the sending service could not be determined.
		 */
		SERVICE_STATUS_INVALID_IDENTITY(4),

		/**
		 * The status analysis could not be done.
		 */
		SERVICE_STATUS_ANALYSIS_FAILED(4),

		/**
		 * The analysis found no service identity matching the sending service.
		 */
		SERVICE_STATUS_ANALYSIS_NO_RESULT(4),

		/**
		 * The status request to the service failed.
		 */
		SERVICE_STATUS_REQUEST_FAILED(4);
		
		// String to instance map, used for retrieving an instance of an enum value from 
		// its string representation (as obtained from the Json value method).
		private static Map<String, ReportedState> s_stringToInstance = new HashMap<>();
		
		static
		{
			for (ReportedState state : values())
			{
				// Keys are the enum constant names, matching what toString and @JsonValue produce.
				s_stringToInstance.put(state.name(), state);	
			}
		}

		private int m_exitValue;

		private ReportedState(int exitValue)
		{
			m_exitValue = exitValue;
		}
		
		// Looks up a state by its name when deserializing from JSON.
		@JsonCreator
		public static ReportedState fromString(String value)
		{
			// An unknown or null string makes checkNotNull throw NullPointerException during
			// deserialization, instead of mapping to some default state.
			ReportedState state = s_stringToInstance.get(value);
			Preconditions.checkNotNull(state);
			return state;
		}

		@JsonValue
		@Override
		public String toString()
		{
			return this.name();
		}
		
		public int getExitValue()
		{
			return m_exitValue;
		}

	};

	private ServiceStatus()
	{
	}
	
	public ReportedState getReportedState()
	{
		return m_reportedState;
	}

	/**
	 * Additional information about the state, like why the state is in a degraded
	 * state. May be logged or shown to the user.
	 */
	public String getDetails()
	{
		return m_details;
	}

	/**
	 * The most specific detail code recorded about the current state.
	 */
	public String getDetailCode()
	{
		return m_detailCode;
	}

	/**
	 * Identification of the reporting service - ServiceIdentity#getName
	 */
	public String getServiceIdentityName()
	{
		return m_serviceIdentityName;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * No field is required, so build() may return a status whose every field is null.
	 */
	public final static class Builder
	{
		private ServiceStatus m_target;

		// for jackson
		private Builder()
		{
			m_target = new ServiceStatus();
		}

		/**
		 * Wraps an existing status and changes it in place rather than copying it.
		 */
		public Builder(ServiceStatus status)
		{
			Preconditions.checkNotNull(status);
			m_target = status;
		}

		public ServiceStatus build()
		{
			return m_target;
		}

		public Builder withReportedState(ReportedState reportedState)
		{
			m_target.m_reportedState = reportedState;
			return this;
		}

		public Builder withDetails(String details)
		{
			m_target.m_details = details;
			return this;
		}

		public Builder withDetailCode(String detailCode)
		{
			m_target.m_detailCode = detailCode;
			return this;
		}

		public Builder withServiceIdentityName(String serviceIdentityName)
		{
			m_target.m_serviceIdentityName = serviceIdentityName;
			return this;
		}
	}
}

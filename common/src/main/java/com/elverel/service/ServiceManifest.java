/*
 * Holds a service's description, start and restart settings, timeouts and package list, read from
 * and written to JSON. The class annotation tells Jackson to build instances through Builder. The
 * builder's constructor needs the baseName property and validates it as a service base name. The
 * private constructor sets defaults that any value absent from the input keeps, and each with
 * method writes straight into the one target that build returns.
 */
package com.elverel.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Represents a manifest that describes a service.
 */
@JsonDeserialize(builder = ServiceManifest.Builder.class)
public final class ServiceManifest
{
	// Members are set through the Builder, which is also used for JSON deserialization.
	
	private ServiceActions m_actions;
	/**
	 * Starts as an empty list rather than null, so getPackages returns a list even when none is
	 * given.
	 */
	private List<Package> m_packages;
	private int m_autoRestartDelaySeconds;
	private boolean m_autoRestartOnExit;
	private boolean m_isAutoStart;
	private String m_description;
	private String m_displayName;
	private int m_startTimeoutSeconds;
	private int m_stopTimeoutSeconds;
	private int m_installTimeoutSeconds;
	private int m_uninstallTimeoutSeconds;	
	private String m_baseName;
	
	/**
	 * Defaults until a builder setter overrides them: restart delay 10, start 60, stop 15, install
	 * and uninstall 60 seconds; booleans start false, and actions, description and display name
	 * start null.
	 */
	private ServiceManifest()
	{
		// Default values.
		m_packages = new ArrayList<>();
		m_autoRestartDelaySeconds = 10;
		m_startTimeoutSeconds = 60;
		m_stopTimeoutSeconds = 15;
		m_installTimeoutSeconds = 60;
		m_uninstallTimeoutSeconds = 60;
	}
	
	public int getAutoRestartDelaySeconds()
	{
		return m_autoRestartDelaySeconds;
	}
	
	public boolean isAutoRestartOnExit()
	{
		return m_autoRestartOnExit;
	}
	
	public ServiceActions getActions()
	{
		return m_actions;
	}
	
	public boolean isAutoStart()
	{
		return m_isAutoStart;
	}
	
	public String getDescription()
	{
		return m_description;
	}
	
	public String getDisplayName()
	{
		return m_displayName;
	}
	
	public int getStartTimeoutSeconds()
	{
		return m_startTimeoutSeconds;
	}
	
	public int getStopTimeoutSeconds()
	{
		return m_stopTimeoutSeconds;
	}
	
	public int getInstallTimeoutSeconds()
	{
		return m_installTimeoutSeconds;
	}
	
	public int getUninstallTimeoutSeconds()
	{
		return m_uninstallTimeoutSeconds;
	}
	
	public List<Package> getPackages()
	{
		return m_packages;
	}
	
	/**
	 * Checked by the builder, so it is 3 to 20 lower-case letters, digits or dashes.
	 */
	public String getBaseName() {
		return m_baseName;
	}
	
	public static ServiceManifest loadJson(Path filePath) {
		return Json.readValue(filePath, ServiceManifest.class);
	}

	public static ServiceManifest loadJson(InputStream json) {
		return Json.readValue(json, ServiceManifest.class);
	}
	
	public void saveJson(Path filePath) {
		Json.writePrettyValue(filePath, this);
	}
	
	public void saveJson(OutputStream json) {
		Json.writePrettyValue(json, this);
	}
	
	public static final class Builder
	{
		/**
		 * Shared with the result: build hands out this object itself, so a with call after build
		 * changes the manifest already returned.
		 */
		private ServiceManifest m_target;
		
		@JsonCreator
		public Builder(@JsonProperty("baseName") String baseName)
		{
			m_target = new ServiceManifest();
			// A bad name throws IllegalArgumentException here, so no builder exists for it.
			ServiceIdentity.validateBaseName(baseName);
			m_target.m_baseName = baseName;
		}
		
		public ServiceManifest build()
		{
			return m_target;
		}
		
		public Builder withAutoRestartDelaySeconds(int value)
		{
			// Zero and negative values throw IllegalArgumentException, so the delay stays at least
			// one second.
			Preconditions.checkArgument(value>0, "Value should be positive. Actual is %d", value);
			m_target.m_autoRestartDelaySeconds = value;
			return this;
		}
		
		public Builder withAutoRestartOnExit(boolean value)
		{
			m_target.m_autoRestartOnExit = value;
			return this;
		}

		public Builder withActions(ServiceActions value)
		{
			Preconditions.checkNotNull(value);
			m_target.m_actions = value;
			return this;
		}
		
		public Builder withAutoStart(boolean value)
		{
			m_target.m_isAutoStart = value;
			return this;
		}


		public Builder withDescription(String value)
		{
			// Null or empty text throws rather than clearing the value.
			Preconditions.checkArgument(!Strings.isNullOrEmpty(value));
			m_target.m_description = value;
			return this;
		}

		public Builder withDisplayName(String value)
		{
			Preconditions.checkArgument(!Strings.isNullOrEmpty(value));
			m_target.m_displayName = value;
			return this;
		}

		public Builder withStartTimeoutSeconds(int value)
		{
			Preconditions.checkArgument(value > 0, "Value should be positive. Actual is %d", value);
			m_target.m_startTimeoutSeconds = value;
			return this;
		}

		public Builder withStopTimeoutSeconds(int value)
		{
			Preconditions.checkArgument(value > 0, "Value should be positive. Actual is %d", value);
			m_target.m_stopTimeoutSeconds = value;
			return this;
		}
		
		public Builder withPackages(List<Package> value)
		{
			Preconditions.checkNotNull(value);
			// Stored as given, not copied, so later changes to the list show in the manifest.
			m_target.m_packages = value;
			return this;
		}
	}
}

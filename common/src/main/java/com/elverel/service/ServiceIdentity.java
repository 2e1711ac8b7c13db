package com.elverel.service;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.util.Locale;

/** 
 * The combination of instance ID and base service name form the full service name used
 * to identify a service throughout the rest of the system.
 */
public final class ServiceIdentity {	
	
	private final String m_baseName;
	private final String m_version;
	private final int m_instanceId;
	
	public ServiceIdentity(String baseName, String version, int instanceId) {
		validateBaseName(baseName);
		validateVersion(version);
		validateInstanceId(instanceId);
		m_baseName = baseName;
		m_version = version;
		m_instanceId = instanceId;
	}
	
	public static ServiceIdentity valueOf(String directoryName) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(directoryName), 
				"Directory name should not be null or empty.");
		
		// The first period separates name from version. For "search_2.1.0_rc" the name is
		// "search_2" and the version is "1.0_rc".
		int periodPos = directoryName.indexOf(".");
		Preconditions.checkArgument(periodPos >= 0,
				"Directory name '%s' does not contain version string separator '.'.", directoryName);
		
		String name = directoryName.substring(0, periodPos);
		String version = directoryName.substring(periodPos + 1);
		
		Preconditions.checkArgument(!Strings.isNullOrEmpty(name),
				"Service name cannot be null or empty.");
		
		// The first underscore separates base name from instance, so the instance part must be
		// digits only. "search_2_3" fails to parse as a number.
		int underscorePos = name.indexOf("_");
		Preconditions.checkArgument(underscorePos >= 0,
				"Service name '%s' does not contain environment ID string separator '_'.", name);
		
		String baseName = name.substring(0, underscorePos);
		String instanceIdString = name.substring(underscorePos + 1);
		int instanceId = 0;
		try
		{
			// parseInt accepts a leading sign, so "search_-1" parses here and is rejected only by
			// validateInstanceId.
			instanceId = Integer.parseInt(instanceIdString);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException(String.format(Locale.ENGLISH, "environment ID '%s' is not a number", instanceIdString));
		}
		
		validateBaseName(baseName);
		validateInstanceId(instanceId);
		validateVersion(version);
		
		return new ServiceIdentity(baseName, version, instanceId);
	}

	@Override
	public String toString()
	{
		// The same shape valueOf parses, so valueOf(toString()) round-trips.
		return m_baseName + "_" + Integer.toString(m_instanceId) + "." + m_version;
	}	
	
	/**
	 * returning the instance-specific service identifier
	 * @param baseServiceName the general identifier for a service that is an input to the build of a service.
	 * @param instanceId a value to uniquely identify a service's environment
	 * @return the full service identifier
	 */
	public static String getName(String baseServiceName, int instanceId) {
		validateBaseName(baseServiceName);
		validateInstanceId(instanceId);
		return baseServiceName + "_" + Integer.toString(instanceId);		
	}

	public String getName()
	{
		return getName(m_baseName, m_instanceId);
	}
	
	public String getBaseName()
	{
		return m_baseName;
	}
	
	public int getInstanceId()
	{
		return m_instanceId;
	}
	
	public String getVersion() {
		return m_version;
	}
	
	/**
	 * A string of lower case ASCII letters, digits and dash from 3 to 20 characters in length.
	 */
	public static void validateBaseName(String baseServiceName){
		Preconditions.checkArgument(!Strings.isNullOrEmpty(baseServiceName), "Name cannot be null or empty.");
		Preconditions.checkArgument(baseServiceName.length() >= 3,
				"Name cannot be shorter than %s characters. Actual name is '%s'.", 3, baseServiceName);
		Preconditions.checkArgument(baseServiceName.length() <= 20,
				"Name cannot be longer than %s characters. Actual name is '%s'.", 20, baseServiceName);

		for (int i = 0; i < baseServiceName.length(); ++i) {
			char c = baseServiceName.charAt(i);

			// Any character outside 'a'-'z', '0'-'9' and '-' is rejected. That includes uppercase
			// and non-ASCII characters.
			if ((c < 'a' || c > 'z') && !(c >= '0' && c <= '9') && c != '-') {
				throw new IllegalArgumentException(String
						.format(Locale.ENGLISH,
								"Illegal character '%s' in name '%s'. Only digits and lower case latin letters and '-' are allowed.",
								c, baseServiceName));
			}
		}
	}
	
	/**
	 * A string of lower case ASCII letters, digits, dash, underscore and dot from 1 to 50 characters in length.
	 */
	public static void validateVersion(String version) {
		Preconditions.checkArgument(!Strings.isNullOrEmpty(version), "Version cannot be null or empty.");
		Preconditions.checkArgument(version.length() <= 50, 
				"Version cannot be longer than %s characters. Actual version is '%s'.", 50, version);
		
		for (int i = 0; i < version.length(); ++i) {
			char c = version.charAt(i);
			
			if (!((c >= 'a' && c <= 'z')
					  || (c >= '0' && c <= '9')
					  || c == '-'
					  || c == '_'						  
					  || c == '.')) {
				
				throw new IllegalArgumentException(String.format(Locale.ENGLISH,
						"Illegal character '%s' in version string '%s'. "
						+ "Only digits and lower case latin letters and '-' and '.' and '_' are allowed.",
						c, version));
			}
		}
	}
	
	/**
	 * The range is 0 to 99 inclusive, so an instance suffix is at most two digits.
	 */
	public static void validateInstanceId(int instanceId) {
		Preconditions.checkArgument(instanceId >= 0, "Instance ID cannot be negative. Actual is %s.", instanceId);
		Preconditions.checkArgument(instanceId <= 99, "Instance ID cannot be larger than %s. Actual is %s.", 99, instanceId);
	}

	// Gets a directory name from base service name and instance id.
	public static String getDirectoryName(String baseServiceName, int instanceId) {
		return getName(baseServiceName, instanceId);
	}

	// Gets a directory name from service base name, instance id and version.
	public static String getDirectoryName(String baseServiceName, int instanceId, String version) {
		// The version is checked here as well, because the two-argument overload validates only
		// the name and the instance.
		validateVersion(version);
		return getDirectoryName(baseServiceName, instanceId) + "." + version;
	}
}

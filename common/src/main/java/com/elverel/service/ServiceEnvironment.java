/*
 * Works out where an installed service keeps its manifest, configuration, cache, crash dumps,
 * data, logs and temporary files, and bundles these paths with its parsed identity into an
 * immutable value. A service directory named like web_3.1.0 gives the identity. Its parent holds
 * the environment manifest, and its grandparent's name gives the config name unless one is passed
 * in. The environment manifest's legacy-paths flag picks one of two layouts. Each layout fills a
 * builder whose build method checks every field before the private constructor copies them.
 */
package com.elverel.service;

import com.google.common.base.Preconditions;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class ServiceEnvironment
{

	/**
	 * Parsed from the service directory's name; the base name, name, instance and version getters
	 * all read through to it.
	 */
	private final ServiceIdentity m_identity;
	private final ServiceManifest m_manifest;
	private final EnvironmentManifest m_environmentManifest;
	private final String m_configName;
	private final Path m_serviceDir;
	/**
	 * In the modern layout each of these has its own root in the environment manifest; in the
	 * legacy layout cache, crash dump and data all point at one shared directory.
	 */
	private final Path m_cacheDir;
	private final Path m_configDir;
	private final Path m_crashDumpDir;
	private final Path m_dataDir;
	private final Path m_logsDir;
	private final Path m_tempDir;

	/**
	 * Only reached from build, after its null and identity checks, so none of these fields is
	 * null.
	 */
	private ServiceEnvironment(ServiceEnvironmentBuilder builder)
	{
		m_identity = builder.m_identity;
		m_manifest = builder.m_manifest;
		m_environmentManifest = builder.m_environmentManifest;
		m_serviceDir = builder.m_serviceDir;
		m_cacheDir = builder.m_cacheDir;
		m_configDir = builder.m_configDir;
		m_crashDumpDir = builder.m_crashDumpDir;
		m_dataDir = builder.m_dataDir;
		m_logsDir = builder.m_logsDir;
		m_tempDir = builder.m_tempDir;
		m_configName = builder.m_configName;
	}

	public static ServiceEnvironmentBuilder builder()
	{
		return new ServiceEnvironmentBuilder();
	}

	public ServiceIdentity getIdentity()
	{
		return m_identity;
	}

	public String getBaseName()
	{
		return m_identity.getBaseName();
	}

	/**
	 * Base name and instance joined by an underscore, without the version, e.g. web_3.
	 */
	public String getName()
	{
		return m_identity.getName();
	}

	public int getInstanceId()
	{
		return m_identity.getInstanceId();
	}

	public String getVersion()
	{
		return m_identity.getVersion();
	}

	public ServiceManifest getManifest()
	{
		return m_manifest;
	}

	public EnvironmentManifest getEnvironmentManifest()
	{
		return m_environmentManifest;
	}

	public Path getServiceDir()
	{
		return m_serviceDir;
	}

	public Path getCacheDir()
	{
		return m_cacheDir;
	}

	public Path getConfigDir()
	{
		return m_configDir;
	}

	public Path getCrashDumpDir()
	{
		return m_crashDumpDir;
	}

	public Path getDataDir()
	{
		return m_dataDir;
	}

	public Path getLogDir()
	{
		return m_logsDir;
	}

	public Path getTempDir()
	{
		return m_tempDir;
	}

	public String getConfigName()
	{
		return m_configName;
	}

	/**
	 * Joins a root with base_instance and no version, so the path stays the same across versions
	 * of one instance: root /var/cache with web_3.1.0 gives /var/cache/web_3.
	 */
	private static Path getServiceSpecificDirectory(String baseDirectory, ServiceIdentity identity)
	{
		return Paths.get(baseDirectory, ServiceIdentity.getDirectoryName(identity.getBaseName(), identity.getInstanceId()));
	}

	/**
	 * Keeps the version in the folder name, so root /etc/svc with web_3.1.0 gives
	 * /etc/svc/web_3.1.0.
	 */
	private static Path getVersionedServiceSpecificDirectory(String base, ServiceIdentity identity)
	{
		return Paths.get(base,
				ServiceIdentity.getDirectoryName(identity.getBaseName(), identity.getInstanceId(), identity.getVersion()));
	}

	public static ServiceEnvironment newEnvironmentFromDirectory(Path serviceDirectory)
	{
		// The config name is the grandparent's folder name: /opt/prod/services/web_3.1.0 yields
		// prod.
		String configName = inferConfigNameFromDirectory(serviceDirectory);
		return newEnvironmentFromDirectory(serviceDirectory, configName);
	}

	private static String inferConfigNameFromDirectory(Path serviceDirectory)
	{
		// With fewer than two ancestors a getParent call returns null, which ends in a
		// NullPointerException.
		return serviceDirectory.getParent().getParent().getFileName().toString();
	}

	public static ServiceEnvironment newEnvironmentFromDirectory(Path serviceDirectory, String configName)
	{
		Preconditions.checkNotNull(serviceDirectory);
		Preconditions.checkNotNull(configName);

		// Found from the parent directory and read before the service's own manifest, because its
		// contents decide which layout is built.
		Path envManifestPath = Services.getEnvironmentManifestPath(serviceDirectory.getParent());
		EnvironmentManifest env = EnvironmentManifest.loadJson(envManifestPath);

		// True selects the legacy layout, false the modern one; both build config, log and temp
		// paths the same way.
		if (env.getRoots().getEnableLegacyPaths())
		{
			return newEnvironmentWithLegacyLayout(env, serviceDirectory, configName);
		}
		else
		{
			return newEnvironmentWithModernLayout(env, serviceDirectory, configName);
		}
	}

	public static ServiceEnvironment newEnvironmentForCurrentService()
	{
		String executablePath = CrossPlatformUtils.getCurrentProcessPath();
		// The service directory sits two levels above the running executable, e.g.
		// /opt/prod/services/web_3.1.0/bin/app gives /opt/prod/services/web_3.1.0.
		Path serviceDirectory = Paths.get(executablePath).getParent().getParent();
		return newEnvironmentFromDirectory(serviceDirectory);
	}

	@Override
	public String toString()
	{
		// Produces the same base_instance.version text as the directory name, e.g. web_3.1.0.
		return ServiceIdentity.getDirectoryName(getBaseName(),
				getIdentity().getInstanceId(), getIdentity().getVersion());
	}

	private static ServiceEnvironment newEnvironmentWithModernLayout(
			EnvironmentManifest envManifest, Path serviceDirectory,
			String configName)
	{
		// valueOf splits at the first period and then at the first underscore, so web_3.1.0 gives
		// base web, instance 3 and version 1.0; other names throw IllegalArgumentException.
		ServiceIdentity identity = ServiceIdentity.valueOf(serviceDirectory.getFileName().toString());

		return ServiceEnvironment.builder()
				.withIdentity(identity)
				.withManifest(ServiceManifest.loadJson(Services.getManifestPath(serviceDirectory)))
				.withEnvironmentManifest(envManifest)
				.withServiceDir(serviceDirectory)
				.withConfigName(configName)
				.withCacheDir(getServiceSpecificDirectory(envManifest.getRoots().getCache(), identity))
				.withCrashDumpDir(getServiceSpecificDirectory(envManifest.getRoots().getCrashDump(), identity))
				.withDataDir(getServiceSpecificDirectory(envManifest.getRoots().getData(), identity))
				.withConfigDir(getVersionedServiceSpecificDirectory(envManifest.getRoots().getConfiguration(), identity))
				.withLogsDir(getServiceSpecificDirectory(envManifest.getRoots().getLog(), identity))
				.withTempDir(getServiceSpecificDirectory(envManifest.getRoots().getTemp(), identity))
				.build();
	}

	private static ServiceEnvironment newEnvironmentWithLegacyLayout(
			EnvironmentManifest envManifest, Path serviceDirectory,
			String configName)
	{
		ServiceIdentity identity = ServiceIdentity.valueOf(serviceDirectory.getFileName().toString());
		Path legacyServiceEnvironmentPath = deriveLegacyServiceEnvironmentPath(serviceDirectory, identity.getBaseName(), identity.getInstanceId());

		return ServiceEnvironment.builder()
				.withIdentity(identity)
				.withServiceDir(serviceDirectory)
				.withManifest(ServiceManifest.loadJson(Services.getManifestPath(serviceDirectory)))
				.withEnvironmentManifest(envManifest)
				.withConfigName(configName)
				.withCacheDir(legacyServiceEnvironmentPath)
				.withCrashDumpDir(legacyServiceEnvironmentPath)
				.withDataDir(legacyServiceEnvironmentPath)
				.withConfigDir(getVersionedServiceSpecificDirectory(envManifest.getRoots().getConfiguration(), identity))
				.withLogsDir(getServiceSpecificDirectory(envManifest.getRoots().getLog(), identity))
				.withTempDir(getServiceSpecificDirectory(envManifest.getRoots().getTemp(), identity))
				.build();
	}

	private static Path deriveLegacyServiceEnvironmentPath(Path serviceDirectory, String serviceName, int instanceId)
	{
		// Goes above the services folder, so every version of one base name and instance shares
		// base/instance: for /opt/prod/services/web_3.1.0 that is /opt/prod/web/3.
		Path parentPath = serviceDirectory.getParent().getParent();
		Path serviceEnvironmentDir = parentPath.resolve(serviceName).resolve(String.valueOf(instanceId));
		return serviceEnvironmentDir;
	}

	/**
	 * Setters store values unchecked, null included; all checking happens in build.
	 */
	public static class ServiceEnvironmentBuilder
	{
		private ServiceIdentity m_identity;
		private ServiceManifest m_manifest;
		private EnvironmentManifest m_environmentManifest;
		private Path m_serviceDir;
		private Path m_cacheDir;
		private Path m_configDir;
		private Path m_crashDumpDir;
		private Path m_dataDir;
		private Path m_logsDir;
		private Path m_tempDir;
		private String m_configName;

		public ServiceEnvironmentBuilder withIdentity(ServiceIdentity identity)
		{
			m_identity = identity;
			return this;
		}

		public ServiceEnvironmentBuilder withManifest(ServiceManifest manifest)
		{
			m_manifest = manifest;
			return this;
		}

		public ServiceEnvironmentBuilder withEnvironmentManifest(EnvironmentManifest environmentManifest)
		{
			m_environmentManifest = environmentManifest;
			return this;
		}

		public ServiceEnvironmentBuilder withServiceDir(Path serviceDir)
		{
			m_serviceDir = serviceDir;
			return this;
		}

		public ServiceEnvironmentBuilder withCacheDir(Path cacheDir)
		{
			m_cacheDir = cacheDir;
			return this;
		}

		public ServiceEnvironmentBuilder withConfigDir(Path configDir)
		{
			m_configDir = configDir;
			return this;
		}

		public ServiceEnvironmentBuilder withCrashDumpDir(Path crashDumpDir)
		{
			m_crashDumpDir = crashDumpDir;
			return this;
		}

		public ServiceEnvironmentBuilder withDataDir(Path dataDir)
		{
			m_dataDir = dataDir;
			return this;
		}

		public ServiceEnvironmentBuilder withLogsDir(Path logsDir)
		{
			m_logsDir = logsDir;
			return this;
		}

		public ServiceEnvironmentBuilder withTempDir(Path tempDir)
		{
			m_tempDir = tempDir;
			return this;
		}

		public ServiceEnvironmentBuilder withConfigName(String configName)
		{
			m_configName = configName;
			return this;
		}

		public ServiceEnvironment build()
		{
			// A missing field fails with a NullPointerException before the identity checks run.
			// Those throw IllegalArgumentException for a bad version, an instance outside 0 to 99,
			// or a base name that is not 3 to 20 lower-case letters, digits or dashes.
			Preconditions.checkNotNull(m_identity);
			Preconditions.checkNotNull(m_manifest);
			Preconditions.checkNotNull(m_environmentManifest);
			Preconditions.checkNotNull(m_serviceDir);
			Preconditions.checkNotNull(m_cacheDir);
			Preconditions.checkNotNull(m_configDir);
			Preconditions.checkNotNull(m_crashDumpDir);
			Preconditions.checkNotNull(m_dataDir);
			Preconditions.checkNotNull(m_logsDir);
			Preconditions.checkNotNull(m_tempDir);
			Preconditions.checkNotNull(m_configName);

			ServiceIdentity.validateVersion(m_identity.getVersion());
			ServiceIdentity.validateInstanceId(m_identity.getInstanceId());
			ServiceIdentity.validateBaseName(m_identity.getBaseName());

			return new ServiceEnvironment(this);
		}
	}
}

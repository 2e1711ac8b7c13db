package com.elverel.core.configuration;

/**
 * Components that can be configured.
 * - configName is the name of the component configuration.
 * - configType acts as the classification for the configuration value.
 */
public enum ComponentConfiguration
{
    /**
     * Each constant pairs a config key with the kind of value it holds; the key is queried exactly
     * as written.
     */
    BACKGROUNDER("backgrounder.procs", ConfigType.PROCS),
    CACHESERVER("cacheserver.procs", ConfigType.PROCS),
    DATAENGINE("dataengine.procs", ConfigType.PROCS),
    DATAENGINE_HA1("dataengine.host", ConfigType.HOST),
    DATAENGINE0_HA1("dataengine0.host", ConfigType.HOST),
    DATAENGINE1_HA1("dataengine1.host", ConfigType.HOST),
    DATASERVER("dataserver.procs", ConfigType.PROCS),
	/**
	 * ENABLED entries hold a flag, PROCS entries a process count and HOST entries a host name, so
	 * callers interpret the value by configType.
	 */
	FILESTORE("filestore.enabled", ConfigType.ENABLED),
	GATEWAY("gateway.enabled", ConfigType.ENABLED),
    PGSQL("pgsql.host", ConfigType.HOST),
    PGSQL0("pgsql0.host", ConfigType.HOST),
    PGSQL1("pgsql1.host", ConfigType.HOST),
    SEARCHSERVER("searchserver.procs", ConfigType.PROCS),
    VIZPORTAL("vizportal.procs", ConfigType.PROCS),
    VIZQLSERVER("vizqlserver.procs", ConfigType.PROCS),
	WGSERVER("wgserver.procs", ConfigType.PROCS),
    ZOOKEEPER("zookeeper.procs", ConfigType.PROCS);
    
    // The underlying configuration name to be queried.  Cannot use the name()
    // as the configuration contains '.'s.
    final public String configName;
    
    // The configuration type.
    final public ConfigType configType;
    
    /**
     * Type of configuration value.
     */
    public enum ConfigType {ENABLED, PROCS, HOST}
	/**
	 * This lone semicolon is an empty member declaration and has no effect.
	 */
	;

	private ComponentConfiguration(String configName,
								   ConfigType configType)
	{
		this.configName = configName;
		this.configType = configType;
	}
}

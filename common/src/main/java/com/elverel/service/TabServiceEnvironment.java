package com.elverel.service;

import com.google.common.base.Preconditions;

import java.nio.file.Path;

/**
 * Class encapsulating the service environment (i.e., the collection of files
 * that support the service).
 *
 * <p>The environment wraps a {@link ServiceEnvironment} and adds a number
 * of well-known paths.
 */
public final class TabServiceEnvironment
{
    /**
     * Every field is set only by newEnvironment, since the constructor is private.
     */
    private ServiceEnvironment m_serviceEnvironment;
    private Path m_configTemplatesDir;
    private Path m_configOverridesDir;
    private Path m_customizationOverridesDir;

    private TabServiceEnvironment()
    {
    }

    /**
     *Get the service environment object, which has a few common paths
     *      inside the environment
     */
    public ServiceEnvironment getServiceEnvironment()
    {
        return m_serviceEnvironment;
    }

    /** Get the source directory for the config template
     *
     * @return the source dir
     */
    public Path getConfigTemplatesSourceDir()
    {
        return m_configTemplatesDir;
    }

    /**
     * Get the target directory for the config templates after instantiation
     * @return the target directory
     */
    public Path getConfigTargetDir()
    {
        return m_serviceEnvironment.getConfigDir();
    }


    /** Get default config overrides file name
     *
     * @return the path
     */
    public Path getDefaultConfigOverridesFile()
    {
         // For example, config name "app" gives "app.yml" in the config directory.
         Path filePath =  m_configOverridesDir.resolve(m_serviceEnvironment.getConfigName() + ".yml");
         return filePath;
    }

    /** Get default customization file name
    *
    * @return the path
    */
   public Path getDefaultCustomizationOverridesFile()
   {
        // For example, config name "app" gives "app-customization.yml" in the same config
        // directory as the overrides file.
        Path filePath =  m_customizationOverridesDir.resolve(m_serviceEnvironment.getConfigName() + "-customization.yml");
        return filePath;
   }

    /**
     * get the directory containing the file for updating the config template
     * @return the config directory of the service environment
     */
    public Path getConfigOverridesDir()
    {
        return m_configOverridesDir;
    }

    /**
     * get the directory containing the customization overrides file
     * @return the config directory of the service environment
     */
    public Path getCustomizationOverridesDir()
    {
        return m_customizationOverridesDir;
    }

    /**
     * Get the binaries directory for the environment/service.
     * @return the directory containing the binaries
     */
    public Path getBinDir()
    {
        // Computed on every call from the service directory instead of being stored.
        return m_serviceEnvironment.getServiceDir().resolve("bin");
    }

    /**
     * Create an instance wrapping the given service environment
     * @param serviceEnvironment The built service environment object
     * @return the service environment instance
     */
    public static TabServiceEnvironment newEnvironment(ServiceEnvironment serviceEnvironment)
    {
        Preconditions.checkNotNull(serviceEnvironment);
        TabServiceEnvironment environment = new TabServiceEnvironment();

        environment.m_serviceEnvironment = serviceEnvironment;

        // Templates are read from the service directory, and instantiated configs go to
        // getConfigTargetDir.
        environment.m_configTemplatesDir = serviceEnvironment.getServiceDir().resolve("templates");
        environment.m_configOverridesDir = serviceEnvironment.getConfigDir();
        // Both override directories point at the environment's config directory, the same place as
        // the config target.
        environment.m_customizationOverridesDir = serviceEnvironment.getConfigDir();
        return environment;
    }
}

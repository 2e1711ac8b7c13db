/*
 * Builds an application configuration tree from base settings, ERB-rendered default templates, a
 * feature-flag file and user settings, then writes derived files and renders template files from
 * it. Two settings objects carry the state: m_data is the working configuration that most steps
 * read and write, and m_baseSettings is the set bound as "Cfg" when templates are rendered.
 * generateCommonConfigurationFiles fixes the call order: a nested builder loads base settings,
 * mergeWithDefaults replaces m_data, a copy of this builder writes the connection, customization
 * and workgroup files, and finally every ".templ" file under the source root is rendered into the
 * target root. Most setters return the builder so calls can be chained.
 */
package com.elverel.tabadmin.configuration.builder;

import com.google.common.collect.Maps;
import com.elverel.tabadmin.configuration.ConfigurationSettingsImpl;
import com.elverel.tabadmin.configuration.ErbProcessor;
import com.elverel.tabadmin.configuration.IConfigurationSettings;
import com.elverel.tabadmin.util.PropertiesFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.lang.NullArgumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppConfigurationBuilder {

    private static final String POSTGRES_SQL_URL_TEMPLATE = "jdbc:postgresql://%s:%s/workgroup";
    /**
     * Appended to the JDBC URL only when pgsql.ssl.enabled is true in m_data.
     */
    private static final String POSTGRES_SQL_URL_SSL_PARAMETER = "?ssl=true";
    
    /**
     * Binding name for m_baseSettings in every populateTemplate call and in the data-source map
     * passed to generateFilesFromTemplates.
     */
    private static final String ERB_BINDING_DATA_SOURCE_NAME = "Cfg";
    
    private static final String TEMPLATE_FILENAME_SUFFIX = ".templ";
    /**
     * The format call yields a regex of non-whitespace characters ending in an escaped ".templ".
     * It is tested with matches() against the bare file name, so "app.yml.templ" matches while "my
     * app.templ" (space) and "app.yml" do not.
     */
    private static final Pattern TEMPLATE_FILENAME_PATTERN = Pattern.compile(String.format("[\\S]*\\%s$", TEMPLATE_FILENAME_SUFFIX));

    private static Logger s_logger = LoggerFactory.getLogger(AppConfigurationBuilder.class);

    /**
     * Starts empty and is replaced wholesale by mergeWithDefaults, so anything put here earlier
     * survives only if the merged templates produce it again.
     */
    private IConfigurationSettings m_data = newInternalConfigurationSettings();
    
    /**
     * Renders every YAML template and template file this builder touches; the constructor rejects
     * null.
     */
    private final ErbProcessor m_erbProcessor;
    private Path m_configurationSourceRootDirectoryPath;
    private Path m_configurationTargetRootDirectoryPath;
    private Path m_userConfigurationFilePath;
    private Path m_userCustomizationOverridesFilePath;
    
    /**
     * Required by mergeWithDefaults, mergeAndWriteCustomizations and
     * processTemplatesUnderDirectory, each of which throws IllegalStateException while it is null.
     */
    private IConfigurationSettings m_baseSettings;
    /**
     * When set, getUserSettings returns this and never reads the user configuration file.
     */
    private IConfigurationSettings m_userSettings;
    
    public AppConfigurationBuilder(ErbProcessor erbProcessor) {
        if (erbProcessor == null) {
            throw new NullArgumentException("erbProcessor");
        }
        m_erbProcessor = erbProcessor;
    }
    
    /**
     * Fills a fresh settings object from m_data via putAll and returns that object rather than the
     * working data itself.
     */
    public IConfigurationSettings newConfiguration() {
        IConfigurationSettings newConfig = newInternalConfigurationSettings();
        newConfig.putAll(m_data);
        return newConfig;
    }
    
    /**
     * keyPath is passed straight to the settings object, which may throw NoSuchFieldException.
     */
    public void put(String keyPath, Object value) throws NoSuchFieldException {
        m_data.put(keyPath, value);
    }
    
    public AppConfigurationBuilder setConfigurationSourceRootDirectoryPath(Path value) {
        m_configurationSourceRootDirectoryPath = value;
        return this;
    }
    
    public AppConfigurationBuilder setConfigurationTargetRootDirectoryPath(Path value) {
        m_configurationTargetRootDirectoryPath = value;
        return this;
    }
    
    public AppConfigurationBuilder setUserConfigurationFilePath(Path value) {
        m_userConfigurationFilePath = value;
        return this;
    }
    
    public AppConfigurationBuilder setUserCustomizationOverridesFilePath(Path value) {
        m_userCustomizationOverridesFilePath = value;
        return this;
    }

    /**
     * A path that does not exist is stored as null, which getUserSettings treats as no user file
     * and loadBaseSettings receives as null.
     */
    public AppConfigurationBuilder setUserConfigurationFilePathOrNull(Path value) {
        m_userConfigurationFilePath = Files.exists(value) ? value : null;
        return this;
    }

    /**
     * A missing overrides file becomes null, so mergeAndWriteCustomizations skips the overrides
     * overlay instead of failing to read it.
     */
    public AppConfigurationBuilder setUserCustomizationOverridesFilePathOrNull(Path value) {
        m_userCustomizationOverridesFilePath = Files.exists(value) ? value : null;
        return this;
    }

    public AppConfigurationBuilder setBaseSettings(IConfigurationSettings value) {
        m_baseSettings = value;
        return this;
    }
    
    public IConfigurationSettings getBaseSettings() {
        return m_baseSettings;
    }
    
    public AppConfigurationBuilder setUserSettings(IConfigurationSettings value) {
        m_userSettings = value;
        return this;
    }
    
    /**
     * Fills m_data, not m_baseSettings, through AppConfigurationInitializer. The source root,
     * target root and user configuration path must already be set, since they are read at this
     * moment.
     */
    public AppConfigurationBuilder loadBaseSettings(String appName) throws IOException {
        new AppConfigurationInitializer(m_data).apply(
                m_configurationSourceRootDirectoryPath,
                m_configurationTargetRootDirectoryPath,
                m_userConfigurationFilePath,
                appName);        
        
        return this;
    }
    
    public AppConfigurationBuilder findSourceConfigurationFile() throws FileNotFoundException {
        
        // Reads the path string from m_data, so base settings must already have been loaded.
        Path configSourceFilePath = getPath("config.source.file");
        
        // Only checks existence; the file is not read here.
        if (! Files.exists(configSourceFilePath)) {
            throw new FileNotFoundException(configSourceFilePath.toString() + " is missing.");
        }
        
        return this;
    }

    /**
     * Writes fixed placeholder version values into m_data, replacing any values already under
     * these keys.
     */
    public AppConfigurationBuilder setVersion() throws NoSuchFieldException {
        
        putString("config.version.current", "0.0.0.0");
        putBoolean("config.version.isbeta", true);
        
        putString("config.version.short", "0.0");
        putString("config.version.rstr", "0000.0.0.0");
        putString("config.version.external", "0.0.0");
        putString("config.version.build.date", "2015-06-25");
        
        return this;
    }
    
    /**
     * Order matters: user settings are resolved first and stored in the base settings so the
     * defaults template can see them through the Cfg binding. The rendered defaults are then
     * overlaid with feature flags and then user settings, so user values are applied last. The
     * result replaces m_data, after which worker defaults are derived from it.
     */
    public AppConfigurationBuilder mergeWithDefaults() throws FileNotFoundException, IOException, NoSuchFieldException, Exception {
        
        // getUserSettings renders the user file against m_baseSettings and the defaults template
        // is bound to it, so nothing can proceed without it.
        if (m_baseSettings == null) {
            throw new IllegalStateException("Base settings are required.");
        }
        
        IConfigurationSettings userSettings = getUserSettings();
        
        // No explicit settings and no user file gives an empty set, so the overlay below changes
        // nothing.
        if (userSettings == null) {
            userSettings = newInternalConfigurationSettings();
        }
        
        // Must happen before populateTemplate so templates can read user values through Cfg.
        m_baseSettings.put("user_config", userSettings);
        
        // For example a config.template.dir of "/etc/app/templates" resolves to
        // "/etc/app/templates/config-defaults.yml".
        Path configDefaultsFilePath = Paths.get(m_baseSettings.getString("config.template.dir"), "config-defaults.yml");
        IConfigurationSettings config = m_erbProcessor.populateTemplate(configDefaultsFilePath, m_baseSettings, ERB_BINDING_DATA_SOURCE_NAME);
        
        //First overlay with feature toggles
        Path featureFlagsFilePath = Paths.get(m_baseSettings.getString("config.source.features_file"));
        // The feature file is read as plain settings and is not rendered through the ERB
        // processor.
        IConfigurationSettings featureFlags = newInternalConfigurationSettingsFromFile(featureFlagsFilePath);
        config.mergeWith(featureFlags);
        
        //Next overlay with userSettings
        config.mergeWith(userSettings);
        
        // Everything held in m_data before this call, including values from loadBaseSettings or
        // setVersion, is replaced by the merged result.
        m_data = config;
        
        m_baseSettings.remove("user_configs");
        
        //TODO: Review worker defaults
        setupWorkerDefaults();
        
        return this;
        
    }

    /**
     * Gathers connection values from m_data into a separate settings object, keeps earlier values
     * from an existing connections file when they still match a configured node, writes that
     * object as a settings file and as a properties file, and can then remove those keys from
     * m_data.
     */
    public AppConfigurationBuilder writeConnectionProperties(
            Path connectionsFilePath,
            Path connectionsPropertiesFilePath,
            boolean pruneOutConnectionSettingsAfterWrite) throws FileNotFoundException, IOException, Exception {

        if (connectionsFilePath == null) {
            throw new NullArgumentException("connectionsFilePath");
        }
        
        if (connectionsPropertiesFilePath == null) {
            throw new NullArgumentException("connectionsPropertiesFilePath");
        }
        
        IConfigurationSettings connections = newInternalConfigurationSettings();

        // The PostgreSQL host and port are always collected, whatever the HA setting.
        connections.put("pgsql.host", m_data.get("pgsql.host"));
        connections.put("pgsql.port", m_data.get("pgsql.port"));
        
        // The data engine and extract connection keys are collected only when ha2.enabled is
        // false; mergeOldDataComponentsSettings applies the same test before touching them.
        if ( ! m_data.getBoolean("ha2.enabled")) {
            
            s_logger.debug("HA is enabled, getting existing connection settings.");

            connections.put("dataengine.connection.server", m_data.get("dataengine.connection.server"));
            connections.put("dataengine.connection.port", m_data.get("dataengine.connection.port"));
            connections.put("vizqlserver.extract.connection.server", m_data.get("vizqlserver.extract.connection.server"));
            connections.put("vizqlserver.extract.connection.port", m_data.get("vizqlserver.extract.connection.port"));

            connections.put("dataengine.host", m_data.get("dataengine.host"));
            connections.put("dataengine.port", m_data.get("dataengine.port"));            
            
        }
        
        // On a first run there is no earlier file, and the values copied from m_data are written
        // unchanged.
        if (Files.exists(connectionsFilePath)) {
            IConfigurationSettings oldConnections = newInternalConfigurationSettingsFromFile(connectionsFilePath);
            
            mergeOldPgsqlSettings(connections, oldConnections);
            mergeOldDataComponentsSettings(connections, oldConnections);
        }
        
        s_logger.debug("Writing connections file " + connectionsFilePath.toString());        
        // The settings file is written first; the properties are then derived from the same merged
        // connections plus values read from m_data.
        connections.writeToFile(connectionsFilePath);
        
        s_logger.debug("Writing connections properties " + connectionsPropertiesFilePath.toString());
        Properties connectionProperties = createConnectionProperties(connections);
        PropertiesFile.write(connectionsPropertiesFilePath, connectionProperties);
        
        // Removes the collected connection keys from m_data, so output later written from this
        // builder's data leaves them out; generateCommonConfigurationFiles relies on this for
        // workgroup.yml.
        if (pruneOutConnectionSettingsAfterWrite) {
            m_data.pruneFrom(connections);
        }
        
        return this;
        
    }
    
    /**
     * Renders customization-defaults.yml with the base settings bound as Cfg, overlays the
     * optional overrides file and writes the result. m_data is neither read nor changed.
     */
    public AppConfigurationBuilder mergeAndWriteCustomizations(Path customizationsTargetFilePath) throws FileNotFoundException, IOException, Exception {
        
        if (customizationsTargetFilePath == null) {
            throw new NullArgumentException("customizationsTargetFilePath");
        }
        
        if (m_baseSettings == null) {
            throw new IllegalStateException("Base settings are required.");
        }
        
        Path customizationDefaultsFilePath = Paths.get(m_baseSettings.getString("config.template.dir"), "customization-defaults.yml");
        
        // A missing defaults file fails with FileNotFoundException before any output is written.
        if ( ! Files.exists(customizationDefaultsFilePath)) {
            throw new FileNotFoundException(customizationDefaultsFilePath.toString());
        }
        
        IConfigurationSettings customization = m_erbProcessor.populateTemplate(customizationDefaultsFilePath, m_baseSettings, ERB_BINDING_DATA_SOURCE_NAME);

        // Null here comes from an unset path or from setUserCustomizationOverridesFilePathOrNull
        // given a nonexistent file.
        if (m_userCustomizationOverridesFilePath != null) {
            s_logger.debug("Loading customization overrides file " + m_userCustomizationOverridesFilePath.toString());
            IConfigurationSettings overrides = newInternalConfigurationSettingsFromFile(m_userCustomizationOverridesFilePath);
            customization.mergeWith(overrides);
        }
            
        s_logger.debug("Writing customization file " + customizationsTargetFilePath.toString());
        customization.writeToFile(customizationsTargetFilePath);

        return this;
        
    }
    
    /**
     * Collects matching files under the source root, asks the generator for each target path, and
     * hands all pairs to the ERB processor with two data sources. The target root is only
     * null-checked and logged; every actual output path comes from the generator.
     */
    public AppConfigurationBuilder processTemplatesUnderDirectory(
            Path templateSourceRootDirectoryPath, final Pattern templateFileNamePattern, Path templateTargetRootDirectoryPath,
            IFilePathGenerator targetFilePathGenerator)
            throws IOException, NoSuchFieldException {
        
        if (templateSourceRootDirectoryPath == null) {
            throw new NullArgumentException("templateSourceRootDirectoryPath");
        }
        
        if (templateTargetRootDirectoryPath == null) {
            throw new NullArgumentException("templateTargetDirectoryPath");
        }
        
        if (templateFileNamePattern == null) {
            throw new NullArgumentException("templateFileNamePattern");
        }
        
        if (m_baseSettings == null) {
            throw new IllegalStateException("Base settings are required.");
        }
        
        if (targetFilePathGenerator == null) {
            throw new NullArgumentException("targetFilePathGenerator");
        }

        // Only the source root must exist; nothing here checks or creates target directories.
        if ( ! Files.exists(templateSourceRootDirectoryPath)) {
            throw new FileNotFoundException(templateSourceRootDirectoryPath.toString());
        }
        
        // Both accept overloads test only the file name. TrueFileFilter as the directory filter
        // makes FileUtils.listFiles descend into every subdirectory, and only files are returned.
        Collection<File> templateFileCollection = FileUtils.listFiles(templateSourceRootDirectoryPath.toFile(), new IOFileFilter(){

            @Override
            public boolean accept(File fileOrDir) {
                String fileName = fileOrDir.getName();
                return templateFileNamePattern.matcher(fileName).matches();
            }

            @Override
            public boolean accept(File dir, String name) {
                return templateFileNamePattern.matcher(name).matches();
            }
            
        }, TrueFileFilter.INSTANCE);
        
        // A HashMap, so templates are passed on in no particular order regardless of listing
        // order.
        Map<Path, Path> templateAndTargetFilePaths = Maps.newHashMap();
        
        for (File file : templateFileCollection) {
            
            Path templateFilePath = file.toPath();
            Path targetFilePath = targetFilePathGenerator.generateFrom(templateFilePath);
            
            // A null from the generator means no output path; the template is skipped with a
            // warning rather than failing the run.
            if (targetFilePath != null) {
                templateAndTargetFilePaths.put(templateFilePath, targetFilePath);
            }
            else {
                s_logger.warn("Template {} will not be processed. Does not match output name pattern.", templateFilePath.toString()); 
            }
            
        }
        
        // Templates see the working data as "AppConfig" and the base settings as "Cfg";
        // "AppConfig" is also passed as the last argument of generateFilesFromTemplates.
        Map<String, IConfigurationSettings> dataSources = Maps.newHashMap();
        dataSources.put("AppConfig", m_data);
        dataSources.put(ERB_BINDING_DATA_SOURCE_NAME, m_baseSettings);
        
        s_logger.debug("Processing {} templates under {}. Generating files under {}.", templateAndTargetFilePaths.size(), templateSourceRootDirectoryPath.toString(), templateTargetRootDirectoryPath.toString());
        m_erbProcessor.generateFilesFromTemplates(templateAndTargetFilePaths, dataSources, "AppConfig");
        
        return this;
        
    }
    
    /**
     * Needs both root directories to be set; the target root is created if absent. User paths set
     * on this builder are passed to a nested builder, so they must be set before this call.
     */
    public AppConfigurationBuilder generateCommonConfigurationFiles(String appName) throws FileNotFoundException, IOException, Exception {
        
        if (m_configurationSourceRootDirectoryPath == null) {
            throw new IllegalStateException("Configuration source root directory required.");
        }
        if (m_configurationTargetRootDirectoryPath == null) {
            throw new IllegalStateException("Configuration target root directory required.");
        }
        if ( ! Files.exists(m_configurationTargetRootDirectoryPath)) {
            Files.createDirectories(m_configurationTargetRootDirectoryPath);
        }
        
        Path connectionsYmlPath = m_configurationTargetRootDirectoryPath.resolve("connections.yml");
        Path connectionsPropertiesPath = m_configurationTargetRootDirectoryPath.resolve("connections.properties");
        Path customizationsYmlPath = m_configurationTargetRootDirectoryPath.resolve("customization.yml");
        Path workgroupYmlPath = m_configurationTargetRootDirectoryPath.resolve("workgroup.yml");

        s_logger.debug("Setting up base settings");
        // A separate builder loads base settings into its own m_data and newConfiguration
        // snapshots them, so loading does not write into this builder's data.
        m_baseSettings = new AppConfigurationBuilder(m_erbProcessor)
            .setConfigurationSourceRootDirectoryPath(m_configurationSourceRootDirectoryPath)
            .setConfigurationTargetRootDirectoryPath(m_configurationTargetRootDirectoryPath)
            .setUserConfigurationFilePath(m_userConfigurationFilePath)
            .setUserCustomizationOverridesFilePath(m_userCustomizationOverridesFilePath)
            .loadBaseSettings(appName)            
            .newConfiguration();
        
        s_logger.info("Merging default, feature, and user settings from {}", m_configurationSourceRootDirectoryPath);
        // Sets this builder's m_data to the merged defaults, features and user settings, and adds
        // user_config to the base settings.
        mergeWithDefaults();
        
        // newCopy carries only the working data, so the base settings and overrides path are set
        // on the copy explicitly. Connection keys pruned from the copy stay in this builder's
        // m_data for the template step at the end.
        AppConfigurationBuilder workgroupBuilder = newCopy().setBaseSettings(m_baseSettings)
                .setUserCustomizationOverridesFilePath(m_userCustomizationOverridesFilePath);
                
        s_logger.info("Generating connection settings: {}, {}", connectionsYmlPath, connectionsPropertiesPath);
        // Passing true prunes the connection keys from the copy's data before workgroup.yml is
        // written from it.
        workgroupBuilder.writeConnectionProperties(connectionsYmlPath, connectionsPropertiesPath, true);
        
        s_logger.info("Generating customization settings: {}", customizationsYmlPath);
        workgroupBuilder.mergeAndWriteCustomizations(customizationsYmlPath);
        
        s_logger.info("Generating workgroup settings: {}", workgroupYmlPath);
        workgroupBuilder.newConfiguration().writeToFile(workgroupYmlPath);
        
        // Template files are rendered with this builder's m_data, which still holds the connection
        // keys.
        generateCommonConfigurationFilesFromTemplates(m_configurationSourceRootDirectoryPath, m_configurationTargetRootDirectoryPath); 
        
        return this;
        
    }
    
    private static IConfigurationSettings newInternalConfigurationSettings() {
        return ConfigurationSettingsImpl.newConfigurationSettings();
    }
    
    /**
     * Any read error from readFromFile propagates to the caller.
     */
    private static IConfigurationSettings newInternalConfigurationSettingsFromFile(Path filePath) throws FileNotFoundException, IOException, Exception {
        IConfigurationSettings configSettings = newInternalConfigurationSettings();
        configSettings.readFromFile(filePath);
        return configSettings;
    }
    
    /**
     * Null-safe equality that treats two missing values as equal; for example, if neither the old
     * file nor m_data has the key, the result is true.
     */
    private static boolean haveEqualValuesWithKeys(IConfigurationSettings config1, String key1, IConfigurationSettings config2, String key2) {
        
        Object value1 = config1.get(key1);
        Object value2 = config2.get(key2);
        
        if (value1 == null && value2 == null) {
            return true;
        }
        
        if (value1 != null && value2 != null) {
            return value1.equals(value2);
        }
        
        return false;
        
    }
    
    /**
     * Precedence is explicit settings, then the user file rendered against m_baseSettings bound as
     * Cfg, then null. The file is rendered on each call, so m_baseSettings must be set first.
     */
    private IConfigurationSettings getUserSettings() throws FileNotFoundException, IOException, Exception {
        
        if (m_userSettings != null) {
            return m_userSettings;
        }
        
        if (m_userConfigurationFilePath != null) {
            s_logger.info("Loading user settings from {}", m_userConfigurationFilePath);
            return m_erbProcessor.populateTemplate(m_userConfigurationFilePath, m_baseSettings, ERB_BINDING_DATA_SOURCE_NAME);
        }
        
        return null;
    }
    
    /**
     * Maps each template under the source root to the same relative path under the target root
     * with ".templ" removed, then renders them all through processTemplatesUnderDirectory.
     */
    private void generateCommonConfigurationFilesFromTemplates(final Path templateSourceRootDirectoryPath,
            final Path templateTargetRootDirectoryPath) throws NoSuchFieldException, IOException {
        
        IFilePathGenerator targetFilePathGenerator = new IFilePathGenerator(){
            
            // The prefix is cut by character count, which assumes every listed path begins with
            // the source root string as given; FileUtils.listFiles builds its results from that
            // root.
            private int m_basePathStringLength = templateSourceRootDirectoryPath.toString().length();

            @Override
            public Path generateFrom(Path templateFilePath) {

                String templateFilePathString = templateFilePath.toString();
                
                // TEMPLATE_FILENAME_PATTERN already requires this suffix, so this guard only
                // matters if the generator receives other paths; null leads to the warn-and-skip
                // branch.
                if ( ! templateFilePathString.endsWith(TEMPLATE_FILENAME_SUFFIX)) {
                    return null;
                }

                //Strip off /path/to/source/root and output to target dir
                String relativePathString = templateFilePathString.substring(m_basePathStringLength).replace(".templ", "");
                // For example root "/src" and "/src/conf/app.yml.templ" give "/conf/app.yml", and
                // with target "/out" the result is "/out/conf/app.yml". replace removes every
                // ".templ" in the relative path, not only the final suffix.
                Path relativePath = Paths.get(relativePathString);                
                Path targetFilePath = Paths.get(templateTargetRootDirectoryPath.toString(), relativePath.toString());
                return targetFilePath;
                
            }
            
        };
        
        processTemplatesUnderDirectory(templateSourceRootDirectoryPath, TEMPLATE_FILENAME_PATTERN, templateTargetRootDirectoryPath, targetFilePathGenerator); 
             
    }
    
    /**
     * Earlier PostgreSQL values are kept only when the old host and port pair equals the pgsql0
     * pair or the pgsql1 pair in m_data. For example, an old pair h1:8060 with pgsql1.host h1 and
     * pgsql1.port 8060 keeps h1:8060 even if m_data's pgsql.host now differs.
     */
    private void mergeOldPgsqlSettings(IConfigurationSettings connections, IConfigurationSettings oldConnections) throws NoSuchFieldException {
        
        if ((haveEqualValuesWithKeys(oldConnections, "pgsql.host", m_data, "pgsql0.host")
                && haveEqualValuesWithKeys(oldConnections, "pgsql.port", m_data, "pgsql0.port"))
                ||
                (haveEqualValuesWithKeys(oldConnections, "pgsql.host", m_data, "pgsql1.host")
                && haveEqualValuesWithKeys(oldConnections, "pgsql.port", m_data, "pgsql1.port"))) {
            
            s_logger.debug("Merging old connection settings for pgsql.");
            
            Object oldHost = oldConnections.get("pgsql.host");
            Object oldPort = oldConnections.get("pgsql.port");
            
            // Null old values never overwrite the values copied from m_data.
            if (oldHost != null) {
                connections.put("pgsql.host", oldHost);
            }
            
            if (oldPort != null) {
                connections.put("pgsql.port", oldPort);
            }
            
        }
    }
    
    private void mergeOldDataComponentsSettings(IConfigurationSettings connections, IConfigurationSettings oldConnections) throws NoSuchFieldException {
        
        //If HA 2.0 is enabled then this merge should never be performed        
        if (m_data.getBoolean("ha2.enabled")) {
            return;
        }
        
        // The same node test as for PostgreSQL, using dataengine0 and dataengine1; on a match all
        // six data engine and extract connection keys are taken from the old file where present.
        if ((haveEqualValuesWithKeys(oldConnections, "dataengine.host", m_data, "dataengine0.host")
                && haveEqualValuesWithKeys(oldConnections, "dataengine.port", m_data, "dataengine0.port"))
                ||
                (haveEqualValuesWithKeys(oldConnections, "dataengine.host", m_data, "dataengine1.host")
                && haveEqualValuesWithKeys(oldConnections, "dataengine.port", m_data, "dataengine1.port"))) {
            
            s_logger.debug("Merging old connection settings for dataengine and vizqlserver.");
            
            Object oldDataEngineHost = oldConnections.get("dataengine.host");
            Object oldDataEnginePort = oldConnections.get("dataengine.port");
            Object oldDataEngineConnectionServer = oldConnections.get("dataengine.connection.server");
            Object oldDataEngineConnectionPort = oldConnections.get("dataengine.connection.port");
            Object oldVizqlServerExtractConnectionServer = oldConnections.get("vizqlserver.extract.connection.server");
            Object oldVizqlServerExtractConnectionPort = oldConnections.get("vizqlserver.extract.connection.port");
            
            
            if (oldDataEngineHost != null) {
                connections.put("dataengine.host", oldDataEngineHost);
            }
            
            if (oldDataEnginePort != null) {
                connections.put("dataengine.port", oldDataEnginePort);
            }
            
            if (oldDataEngineConnectionServer != null) {
                connections.put("dataengine.connection.server", oldDataEngineConnectionServer);
            }
            
            if (oldDataEngineConnectionPort != null) {
                connections.put("dataengine.connection.port", oldDataEngineConnectionPort);
            }
            
            if (oldVizqlServerExtractConnectionServer != null) {
                connections.put("vizqlserver.extract.connection.server", oldVizqlServerExtractConnectionServer);
            }
            
            if (oldVizqlServerExtractConnectionPort != null) {
                connections.put("vizqlserver.extract.connection.port", oldVizqlServerExtractConnectionPort);
            }
            
        }
        
    }
    
    /**
     * Derives the properties file content. Primary comes from the merged connections. Secondary is
     * the numbered PostgreSQL node that differs from the primary, falling back to the primary
     * itself.
     */
    private Properties createConnectionProperties(IConfigurationSettings connections) throws NoSuchFieldException {
        
        Properties properties = new Properties();
        
        Object pgsql0Host = m_data.get("pgsql0.host");
        Object pgsql1Host = m_data.get("pgsql1.host");
        
        Object primaryHost = connections.get("pgsql.host");
        Object primaryPort = connections.get("pgsql.port");
        
        // Without a primary host and port the properties stay empty, and an empty properties file
        // is written.
        if (primaryHost == null || primaryPort == null) {
            return properties;
        }
                
        // For example primary "h0" with pgsql0.host "h0" and pgsql1.host "h1" selects "h1"; if
        // pgsql1.host is missing the result is null and falls back to "h0".
        Object secondaryHost = pgsql0Host;
        
        if (primaryHost.equals(secondaryHost)) {
            secondaryHost = pgsql1Host;
        }
        
        if (secondaryHost == null) {
            secondaryHost = primaryHost;
        }
        
        // Ports are chosen the same way but independently of hosts, so host and port could come
        // from different nodes.
        Object secondaryPort = m_data.get("pgsql0.port");
        
        if (primaryPort.equals(secondaryPort)) {
            secondaryPort = m_data.get("pgsql1.port");
        }

        // The cast unboxes through Long, so a non-null pgsql port value must be a Long; zero, like
        // null, falls back to the primary port.
        if (secondaryPort == null || (long)secondaryPort == 0) {
            secondaryPort = primaryPort;
        }
        
        Object extractHost = m_data.get("vizqlserver.extract.connection.host");
        Object extractPort = m_data.get("vizqlserver.extract.connection.port");
        
        Object extractConnectionClass = m_data.get("vizqlserver.extract.connection.class");
        // When the extract class is "dataengine", host and port come from the merged connections,
        // which may hold values kept from the old file, instead of from m_data.
        if (extractConnectionClass != null && extractConnectionClass.equals("dataengine")) {
            
            s_logger.debug("Picking connection settings from dataengine over vizqlserver.");
            extractHost = connections.get("dataengine.host");
            extractPort = connections.get("dataengine.port");
        }
        
        // The four extract and data engine keys are written only when both host and port are
        // known.
        if (extractHost != null && extractPort != null) {
            properties.put("vizqlserver.extract.connection.server", extractHost);
            properties.put("vizqlserver.extract.connection.port", extractPort.toString());
            properties.put("dataengine.host", extractHost);
            properties.put("dataengine.port", extractPort.toString());
        }
        
        String pgUrl =
            String.format(
                    POSTGRES_SQL_URL_TEMPLATE,
                    primaryHost.toString(),
                    primaryPort.toString());
        
        if (m_data.getBoolean("pgsql.ssl.enabled")) {
            pgUrl += POSTGRES_SQL_URL_SSL_PARAMETER;
        }
        
        properties.put("jdbc.url", pgUrl);
        properties.put("primary.host", primaryHost);
        properties.put("primary.port", primaryPort.toString());
        
        properties.put("pgsql.host", connections.get("pgsql.host"));
        // The null check at the top guarantees this port is non-null, so toString cannot fail
        // here.
        properties.put("pgsql.port", connections.get("pgsql.port").toString());
        
        // Secondary values are written only with two PostgreSQL nodes, two data engine nodes, or
        // SMTP notification enabled.
        if ((pgsql0Host != null && pgsql1Host != null)
                || (m_data.get("dataengine0.host") != null && m_data.get("dataengine1.host") != null)
                || m_data.getBoolean("svcmonitor.notification.smtp.enabled")) {
            properties.put("secondary.host", secondaryHost);
            properties.put("secondary.port", secondaryPort.toString());
        }
        
        return properties;
        
    }

    /**
     * Copies every "worker0."-prefixed key to the same key without the prefix; for example
     * "worker0.port" becomes "port". The new entries are gathered in a separate map and added
     * after the loop, so m_data is not modified while its entries are iterated, and they are
     * written over any existing key with the same name.
     */
    private void setupWorkerDefaults() throws NoSuchFieldException {
        
        //Copy worker0 settings as default worker settings to pickup necessary defaults with proper data types
                
        Map<String, Object> workerData = Maps.newHashMap();
        
        String workerPrefix = "worker0.";
        
        Iterator<Entry<String, Object>> iterator = m_data.entrySet().iterator(); 
        
        while (iterator.hasNext()) {
            
            Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            
            if (key.startsWith(workerPrefix)) {
                String newKey = key.substring(workerPrefix.length());
                workerData.put(newKey, entry.getValue());
            }
            
        }
        
        m_data.putAll(workerData);

    }
    
    private void putString(String key, String value) throws NoSuchFieldException {
        m_data.putString(key, value);
    }
    
    private void putBoolean(String key, boolean value) throws NoSuchFieldException {
        m_data.putBoolean(key, value);
    }
    
    /**
     * Reads the string from m_data, so the key must already be present.
     */
    private Path getPath(String key) {
        return Paths.get(m_data.getString(key));
    }
    
    /**
     * Only the ERB processor and the working data are carried over; paths, base settings and user
     * settings start unset on the copy.
     */
    private AppConfigurationBuilder newCopy() {
        
        AppConfigurationBuilder copy = new AppConfigurationBuilder(m_erbProcessor);
        copy.m_data.putAll(m_data);
        return copy;
        
    }
    
}

package com.elverel.hostedutils.configuration;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

/**
 * This is a convenience class for the awkward boilerplate required when loading a YAML file.
 *
 * @param <TConfiguration> The configuration object type
 */
public class ConfigurationManager<TConfiguration> implements IConfigurationProvider<TConfiguration> {

    // CHECKSTYLE:OFF SHADOW
    private final String m_configurationFilePath;
    /**
     * The class may be a subtype of TConfiguration, so the loaded object can be returned as
     * TConfiguration.
     */
    private final Class<? extends TConfiguration> m_configurationClass;
    // CHECKSTYLE:ON SHADOW

    /**
     * Constructor. Neither argument may be null.
     *
     * @param configurationFilePath the configuration file path
     * @param configurationClass    the configuration class
     */
    public ConfigurationManager(final String configurationFilePath, final Class<? extends TConfiguration> configurationClass) {
        // Both checks run before any field is set, so a null argument fails here and never later
        // during loading.
        Preconditions.checkNotNull(configurationFilePath, "Configuration file path cannot be null");
        Preconditions.checkNotNull(configurationClass, "Configuration class cannot be null");

        m_configurationFilePath = configurationFilePath;
        m_configurationClass = configurationClass;
    }

    /**
     * Convenience function to get the valid typed configuration object for the manager.
     *
     * @return The configuration object.
     */
    @Override
    public TConfiguration getConfiguration() {

        // The file is read and parsed again on every call; nothing is cached, so file edits show
        // up on the next call.
        return loadFromYamlFile(m_configurationFilePath, m_configurationClass);
    }

    /**
     * Loads the configuration from a YAML file. If the file does not exist, a default instance of the
     * class is returned.
     *
     * @param filePath    The configuration file path
     * @param classType   Desired target class type
     * @param <TConfig>   Desired target class type
     *
     * @return Loaded and populated configuration
     */
    public static <TConfig> TConfig loadFromYamlFile(final String filePath, final Class<TConfig> classType) {

        // Stays null only if the handler below returns without throwing; in practice every failure
        // path either assigns it or throws.
        TConfig configuration = null;
        InputStream fileStream = null;
        try {
            // A missing file raises FileNotFoundException here, which selects the default-instance
            // path below rather than an error.
            fileStream = new FileInputStream(new File(filePath));

            // Create the "Constructor" instance with the definition class (this is how we
            // specify the top-level configuration type).
            final Constructor yamlFromFileInstance = new Constructor(classType);

            // Instantiate the "Representer", which lets us adjust how the loaded
            // value classes are handled.
            final Representer customRepresenter = new Representer();

            // do not fail on missing properties
            customRepresenter.getPropertyUtils().setSkipMissingProperties(true);

            // Instantiate the "Yaml" object with the above definitions.
            final Yaml yamlFromFile = new Yaml(yamlFromFileInstance, customRepresenter);

            // Using the above loading definitions the YAML throws an exception if there are any parsing errors
            configuration = classType.cast(yamlFromFile.load(fileStream));

        } catch (final FileNotFoundException e) {
            // A missing file is not an error: the class must have an accessible no-argument
            // constructor, or this falls through to a ConfigurationException.
            try {
                configuration = classType.newInstance();
            } catch (InstantiationException | IllegalAccessException e1) {
                // The wrapped exception is the original FileNotFoundException, not the
                // instantiation failure, so the message names the missing file.
                handleExceptionInLoadFromYaml(e, filePath);
            }
        } catch (final YAMLException e) {
            // Parse errors, including a top-level value that cannot become classType, surface as
            // ConfigurationException naming the file.
            handleExceptionInLoadFromYaml(e, filePath);
        } finally {

            // Closed in finally so the stream is released on success, on a missing file and on
            // parse failure alike.
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (final IOException e) {
                    // Failure to close the stream is ignored
                }
            }
        }

        // An empty YAML file loads as null, so the result can be null even when no exception was
        // thrown.
        return configuration;
    }


    /**
     * @param data        The YAML to parse
     * @param classType   Desired target class type
     * @param <TConfig>   Desired target class type
     *
     * @return Loaded and populated configuration
     */
    public static <TConfig> TConfig loadFromYamlString(final String data, final Class<TConfig> classType) {

        // Unlike the file loader, unknown properties in the string are not skipped, so extra keys
        // cause a YAMLException.
        try {

            // Create the "Constructor" instance with the definition class (this is how we
            // specify the top-level configuration type).
            final Constructor yamlFromStringInstance = new Constructor(classType);

            // Instantiate the "Yaml" object with the above definitions, using the default
            // Representer.
            final Yaml yamlFromString = new Yaml(yamlFromStringInstance);

            // Using the above loading definitions the YAML throws an exception if there are any parsing errors
            return classType.cast(yamlFromString.load(data));

        } catch (YAMLException e) {
            // The whole input is placed in the message, so a large or sensitive string ends up in
            // the exception text.
            final String errorMessage = String.format("Failed to load the configuration data: %s due to the following error: %s",
                    data,
                    ExceptionUtils.getRootCauseMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Helper function to handle read errors for the filePath by throwing
     * the caught exception wrapped in a ConfigurationException.
     *
     * @param e        original exception to wrap
     * @param filePath file that had a read or parsing error
     */
    private static void handleExceptionInLoadFromYaml(final Exception e, final String filePath) {

        // The root cause message is used so the text shows the underlying parse or I/O reason
        // rather than the wrapper.
        final String errorMessage = String.format("Failed to load the configuration file: %s due to the following error: %s",
                filePath,
                ExceptionUtils.getRootCauseMessage(e));

        // Always throws; callers rely on this so their result variable is never returned unset
        // after an error.
        throw new ConfigurationException(errorMessage, e);
    }
}

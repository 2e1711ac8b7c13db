package com.elverel.hostedutils.configuration;

/**
 * Supplies a typed configuration object.
 *
 * @param <TConfiguration> the configuration type
 */
public interface IConfigurationProvider<TConfiguration> {

    /**
     * Takes no arguments; the provider alone decides where the configuration comes from.
     */
    TConfiguration getConfiguration();
}

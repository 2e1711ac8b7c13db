package com.elverel.config;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * The settings files of a context built from XML (the library's, config/library-context.xml), which
 * has no form of its own for them: the two files that the programs' AppConfigs name, put into the
 * environment, where DbConfig and AppImpl read them.
 */
@Configuration
@PropertySource({ "${config.properties}", "${connections.properties}" })
public class SettingsConfig {
}

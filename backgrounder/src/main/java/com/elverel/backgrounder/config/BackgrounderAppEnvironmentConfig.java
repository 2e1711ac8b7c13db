/*
 * Exposes Spring Environment properties through IConfiguration, with one key forced to a fixed
 * value.
 */
package com.elverel.backgrounder.config;

import com.elverel.tabadmin.agent.util.configuration.IConfiguration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class BackgrounderAppEnvironmentConfig implements IConfiguration {

    @Autowired
    Environment m_env;

    @Override
    public String getProperty(String key) {
        // zookeeper.connection.disable always reads "true", whatever the property files say. A
        // null key skips this check and goes straight to the Environment.
        if (key != null && key.equals("zookeeper.connection.disable")){
            return "true";
        }
        return m_env.getProperty(key);
    }
}

package com.elverel.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * An installed package that a service uses, named in its manifest by name and version.
 */
public final class Package {
    private final String m_name;
    private final String m_version;

    /**
     * Jackson builds the object through this constructor; a missing "name" or "version" key leaves
     * that value null.
     */
    @JsonCreator
    public Package(@JsonProperty("name") String name, @JsonProperty("version") String version) {
        m_name = name;
        m_version = version;
    }

    public String getName() {
        return m_name;
    }

    public String getVersion() {
        return m_version;
    }
}

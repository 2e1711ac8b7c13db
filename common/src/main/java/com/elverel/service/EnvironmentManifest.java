/*
 * Holds a service's environment description: a cluster id, plus a Roots set of directory paths and
 * a legacy-paths switch. Instances come only from the builders, and Jackson also uses these
 * builders when loadJson reads a document, so every stored value passes a builder check. Both
 * loading and saving go through the Json helper.
 */
package com.elverel.service;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

/**
 * Jackson builds instances through Builder, whose annotated constructor receives the clusterId and
 * roots properties.
 */
@JsonDeserialize(builder = EnvironmentManifest.Builder.class)
public final class EnvironmentManifest {
    // region instance fields

    private String m_clusterId;
    private Roots m_roots;

    // endregion

    // region constructors

    private EnvironmentManifest() {

    }

    public String getClusterId() {
        return m_clusterId;
    }

    public Roots getRoots() {
        return m_roots;
    }

    // endregion

    // region json

    public static EnvironmentManifest loadJson(Path path) {
        // Fails when clusterId is missing or empty, or when roots is missing, because the Builder
        // constructor rejects those values.
        return Json.readValue(path, EnvironmentManifest.class);
    }

    public static EnvironmentManifest loadJson(InputStream stream) {
        return Json.readValue(stream, EnvironmentManifest.class);
    }

    public void saveJson(Path path) {
        Json.writePrettyValue(path, this);
    }

    public void saveJson(OutputStream stream) {
        Json.writePrettyValue(stream, this);
    }

    // endregion

    // region builders

    public static final class Builder {
        /**
         * build returns this same instance every time, not a copy.
         */
        private EnvironmentManifest m_target = new EnvironmentManifest();

        @JsonCreator
        public Builder(@JsonProperty("clusterId") String clusterId, @JsonProperty("roots") Roots roots) {
            // Rejects the empty string as well as null.
            Preconditions.checkArgument(!Strings.isNullOrEmpty(clusterId), "clusterId cannot be null");
            Preconditions.checkNotNull(roots, "roots cannot be null");

            m_target.m_clusterId = clusterId;
            m_target.m_roots = roots;
        }

        public EnvironmentManifest build() {
            return m_target;
        }
    }

    /**
     * Jackson fills Roots by calling the Builder's with-prefixed methods, its default naming for
     * builders, one per JSON property, and then calls build.
     */
    @JsonDeserialize(builder = Roots.Builder.class)
    public static final class Roots {
        private String m_cache;
        private String m_crashDump;
        private String m_configuration;
        private String m_data;
        private String m_log;
        private String m_temp;
        /**
         * Stays false when the JSON omits it, since the builder sets it only on request.
         */
        private boolean m_enableLegacyPaths;

        private Roots() {

        }

        public String getCache() {
            return m_cache;
        }

        public String getConfiguration() {
            return m_configuration;
        }

        public String getCrashDump() {
            return m_crashDump;
        }

        public String getData() {
            return m_data;
        }

        public String getLog() {
            return m_log;
        }

        public String getTemp() {
            return m_temp;
        }

        public boolean getEnableLegacyPaths() {
            return m_enableLegacyPaths;
        }

        public static final class Builder {
            /**
             * Roots keys absent from the JSON are never passed to a with method, so their getters
             * return null. Keys that are present must hold non-empty strings.
             */
            private Roots m_target = new Roots();

            /**
             * Returns the instance being built, so later with calls still change a Roots that was
             * already returned.
             */
            public Roots build() {
                return m_target;
            }

            /**
             * Same rule as the other path setters: a null or empty value fails with
             * IllegalArgumentException.
             */
            public Builder withCache(String value) {
                Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "value cannot be null");

                m_target.m_cache = value;
                return this;
            }

            public Builder withConfiguration(String value) {
                Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "value cannot be null");

                m_target.m_configuration = value;
                return this;
            }

            public Builder withCrashDump(String value) {
                Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "value cannot be null");

                m_target.m_crashDump = value;
                return this;
            }

            public Builder withData(String value) {
                Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "value cannot be null");

                m_target.m_data = value;
                return this;
            }

            public Builder withLog(String value) {
                Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "value cannot be null");

                m_target.m_log = value;
                return this;
            }

            public Builder withTemp(String value) {
                Preconditions.checkArgument(!Strings.isNullOrEmpty(value), "value cannot be null");

                m_target.m_temp = value;
                return this;
            }

            public Builder withEnableLegacyPaths(boolean value) {
                m_target.m_enableLegacyPaths = value;
                return this;
            }
        }
    }

    // endregion
}

/*
 * Holds one string per service action: run, configure, install, uninstall, start, stop and status.
 * Values are read from JSON through Builder, and Jackson calls one with method for each key
 * present. Each with method rejects null and empty values, so a present key must carry text. An
 * absent key leaves its getter returning null, so callers must check before using an action.
 */
package com.elverel.service;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Jackson's default builder convention maps a JSON key such as "install" to withInstall, and then
 * calls build.
 */
@JsonDeserialize(builder = ServiceActions.Builder.class)
public final class ServiceActions {
    // region instance fields

    private String m_run;
    private String m_configure;
    private String m_install;
    private String m_uninstall;
    private String m_start;
    private String m_stop;
    private String m_status;

    // endregion

    // region properties

    private ServiceActions() {

    }

    /**
     * Returns null when the run key was absent from the JSON.
     */
    public String getRun() {
        return m_run;
    }

    public String getConfigure() {
        return m_configure;
    }

    public String getInstall() {
        return m_install;
    }

    public String getUninstall() {
        return m_uninstall;
    }

    public String getStart() {
        return m_start;
    }

    public String getStop() {
        return m_stop;
    }

    public String getStatus() {
        return m_status;
    }

    // endregion

    // region builders

    public static final class Builder {
        /**
         * Returns this instance rather than a copy, so one Builder yields one ServiceActions.
         */
        private ServiceActions m_target = new ServiceActions();

        public ServiceActions build() {
            return m_target;
        }

        /**
         * A JSON value of "" or null fails here with IllegalArgumentException, which aborts
         * deserialization of the whole object.
         */
        public Builder withRun(String run) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(run), "run action cannot be null or empty");

            m_target.m_run = run;
            return this;
        }

        public Builder withConfigure(String configure) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(configure), "configure action cannot be null or empty");

            m_target.m_configure = configure;
            return this;
        }

        public Builder withInstall(String install) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(install), "install action cannot be null or empty");

            m_target.m_install = install;
            return this;
        }

        public Builder withUninstall(String uninstall) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(uninstall), "uninstall action cannot be null or empty");

            m_target.m_uninstall = uninstall;
            return this;
        }

        public Builder withStart(String start) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(start), "start action cannot be null or empty");

            m_target.m_start = start;
            return this;
        }

        public Builder withStop(String stop) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(stop), "stop action cannot be null or empty");

            m_target.m_stop = stop;
            return this;
        }

        /**
         * Applies the same check as the other setters; the message names the action that failed.
         */
        public Builder withStatus(String status) {
            Preconditions.checkArgument(!Strings.isNullOrEmpty(status), "status action cannot be null or empty");

            m_target.m_status = status;
            return this;
        }
    }

    // endregion
}

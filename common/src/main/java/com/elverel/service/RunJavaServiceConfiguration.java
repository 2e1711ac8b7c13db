/*
 * Describes how to launch a Java program: the jar path, the main class and its arguments, the
 * class path, the native library path and the JVM options. Instances are built only through
 * Builder and written out as pretty JSON through the Json helper.
 */
package com.elverel.service;

import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

public final class RunJavaServiceConfiguration {
    // region instance fields

    private String m_jarPath;
    private String m_mainClass;
    private List<String> m_mainMethodArgs;
    private List<String> m_classPath;
    private List<String> m_libraryPath;
    private List<String> m_jvmOptions;

    // endregion

    // region constructors

    private RunJavaServiceConfiguration() {

    }

    // endregion

    // region json

    public void saveJson(Path path) {
        Json.writePrettyValue(path, this);
    }

    public void saveJson(OutputStream stream) {
        Json.writePrettyValue(stream, this);
    }

    // endregion

    // region properties

    public String getJarPath() {
        return m_jarPath;
    }

    public String getMainClass() {
        return m_mainClass;
    }

    public List<String> getMainMethodArgs() {
        return m_mainMethodArgs;
    }

    public List<String> getClassPath() {
        return m_classPath;
    }

    public List<String> getLibraryPath() {
        return m_libraryPath;
    }

    public List<String> getJvmOptions() {
        return m_jvmOptions;
    }

    // endregion

    // region builders

    public static final class Builder {
        /**
         * The setters do no checks. Any field left unset or passed as null stays null, and its
         * getter returns it as is.
         */
        private RunJavaServiceConfiguration m_target = new RunJavaServiceConfiguration();

        public Builder withJarPath(String value) {
            m_target.m_jarPath = value;
            return this;
        }

        public Builder withMainClass(String value) {
            m_target.m_mainClass = value;
            return this;
        }

        /**
         * Stores the caller's list itself, so later changes to that list show through
         * getMainMethodArgs. The same holds for the other list setters.
         */
        public Builder withMainMethodArgs(List<String> values) {
            m_target.m_mainMethodArgs = values;
            return this;
        }

        public Builder withClassPath(List<String> values) {
            m_target.m_classPath = values;
            return this;
        }

        public Builder withLibraryPath(List<String> values) {
            m_target.m_libraryPath = values;
            return this;
        }

        public Builder withJvmOptions(List<String> values) {
            m_target.m_jvmOptions = values;
            return this;
        }

        /**
         * Returns the one instance this builder filled, so further with calls still change it.
         */
        public RunJavaServiceConfiguration build() {
            return m_target;
        }
    }

    // endregion
}

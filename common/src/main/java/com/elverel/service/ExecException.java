package com.elverel.service;

/**
 * An external command that ended with a non-zero exit code, with the output it wrote.
 */
public class ExecException extends RuntimeException {
    private final int m_exitCode;
    private final String m_output;

    /**
     * Nothing here checks the exit code or output; both are stored as given.
     */
    public ExecException(String message, int exitCode, String output) {
        super(message);
        m_exitCode = exitCode;
        m_output = output;
    }

    public int getExitCode() {
        return m_exitCode;
    }

    public String getOutput() {
        return m_output;
    }
}

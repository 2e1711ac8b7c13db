package com.elverel.domain;

/**
 * A message to show in the reader's language: the id of the string in the message bundles and the
 * arguments to put into it.
 */
public class LocalizableStringDetails {
    private final String m_stringId;
    private final Object[] m_args;

    /**
     * The varargs array is stored and returned as it is, so later changes to it show in getArgs.
     */
    public LocalizableStringDetails(String stringId, Object... args) {
        m_stringId = stringId;
        m_args = args;
    }

    public String getStringId() {
        return m_stringId;
    }

    public Object[] getArgs() {
        return m_args;
    }
}

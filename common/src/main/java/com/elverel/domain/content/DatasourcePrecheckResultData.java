package com.elverel.domain.content;

import com.elverel.domain.LocalizableStringDetails;

/**
 * The answer of a check made before publishing a datasource: whether it may be published, whether
 * it must be published as an extract, whether credentials are needed, and a message for the
 * publisher (null when there is nothing to say).
 */
public class DatasourcePrecheckResultData {
    private final LocalizableStringDetails m_message;
    private final boolean m_publishable;
    private final boolean m_extractRequired;
    private final boolean m_credentialsRequired;

    /**
     * The three flags share one type, so callers must keep their order: publishable, then extract
     * required, then credentials required. The message may be null.
     */
    public DatasourcePrecheckResultData(LocalizableStringDetails message, boolean publishable,
            boolean extractRequired, boolean credentialsRequired) {
        m_message = message;
        m_publishable = publishable;
        m_extractRequired = extractRequired;
        m_credentialsRequired = credentialsRequired;
    }

    public boolean isPublishable() {
        return m_publishable;
    }

    public boolean isExtractRequired() {
        return m_extractRequired;
    }

    public boolean isCredentialsRequired() {
        return m_credentialsRequired;
    }
}

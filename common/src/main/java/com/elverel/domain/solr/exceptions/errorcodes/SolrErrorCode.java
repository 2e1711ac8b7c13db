package com.elverel.domain.solr.exceptions.errorcodes;

import com.elverel.domain.exceptions.IErrorCode;

/**
 * Codes run consecutively from 200000 to 200006; new codes should take the next free number so
 * existing ones keep their meaning.
 */
public enum SolrErrorCode implements IErrorCode {
    /**
     * The communication with the Solr server failed.
     */
    SOLR_COMMUNICATION_ERROR(200000),
    /**
     * An operation on the Solr server was requested, but Solr is not enabled.
     */
    SOLR_NOT_ENABLED(200001),
    /**
     * Indicates that documents could not be added to Solr.
     */
    SOLR_INDEXING_FAILED(200002),
    /**
     * Indicates a valid request to Solr could not be made.
     */
    SOLR_INVALID_REQUEST(200003),
    /**
     * Occurs when an attribute of an entity is one which Solr does not know how to handle.
     */
    SOLR_UNSUPPORTED_ATTRIBUTE(200004),
    /**
     * A query with bad syntax was generated.
     */
    SOLR_BAD_SYNTAX(200005),
    /** Any other forms of unanticipated failures from the Solr server. */
    SOLR_UNCATEGORIZED_ERROR(200006);

    /**
     * Set once in the constructor; each constant carries a fixed numeric code that callers see
     * through getErrorCode.
     */
    private int m_errorCode;

    private SolrErrorCode(int errorCode) {
        this.m_errorCode = errorCode;
    }

    /**
     * Exposes the numeric code rather than the constant name, so renaming a constant does not
     * change what callers receive.
     */
    @Override
    public int getErrorCode() {
        return m_errorCode;
    }
}

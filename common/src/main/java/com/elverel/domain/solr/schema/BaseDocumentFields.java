package com.elverel.domain.solr.schema;

import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrInputDocument;

/**
 * This class and its subclasses define the fields that can appear in Solr documents. These
 * definitions are coupled to the schema definition in Solr.
 */
public class BaseDocumentFields {

    /**
     * A document field is a String name and a type. The type is only to constrain the type of field
     * values that the {@code getFieldValueFromDocument} accepts and returns. The type is not
     * enforced anywhere, it's only there at compile time.
     */
    public static class DocumentField<T> {

        /**
         * Must match the field name in the Solr schema exactly; a mismatch makes reads return null
         * rather than fail.
         */
        private final String m_name;

        public DocumentField(String name) {
            this.m_name = name;
        }

        public String getName() {
            return m_name;
        }

        /** Returns the name of the document field. */
        @Override
        public String toString() {
            // Returning the bare name lets a field be concatenated straight into query strings,
            // for example "site_id:" plus a value.
            return m_name;
        }

        /**
         * The cast is unchecked and erased at runtime, so a stored type that differs from T only
         * fails later, where the caller uses the value. A missing field comes back as null.
         */
        @SuppressWarnings("unchecked")
        public T getFieldValueFromDocument(SolrDocument document) {
            return (T) document.getFieldValue(m_name);
        }

        /**
         * Same unchecked cast for documents being built for indexing, so values read back before
         * sending follow the same rules.
         */
        @SuppressWarnings("unchecked")
        public T getFieldValueFromDocument(SolrInputDocument document) {
            return (T) document.getFieldValue(m_name);
        }

    }

    /**
     * The name of the Solr field holding the document version, used for concurrency-safe updates
     * of Solr documents.
     */
    public static final DocumentField<Long> _VERSION_ = new DocumentField<Long>("_version_");

    /**
     * Checksum of the document.
     */
    public static final DocumentField<Integer> CHECKSUM = new DocumentField<Integer>("checksum");

    /**
     * The name of the field identifying a Solr document.
     */
    public static final String UNIQUE_ID = "id";

}

/*
 * Typed handles for domain document fields; callers pass them to the inherited
 * getFieldValueFromDocument, which casts the stored value unchecked, so each type argument must
 * match what the schema stores.
 */
package com.elverel.domain.solr.schema;

/** Defines the names of fields in the "domain" Document. */
public class DomainDocumentFields extends BaseDocumentFields {

    /**
     * Uses the inherited UNIQUE_ID name "id", so the document key is read as an Integer here.
     */
    public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");;
    public static final DocumentField<String> NAME = new DocumentField<String>("name");
    public static final DocumentField<String> SHORT_NAME =
            new DocumentField<String>("short_name");
    public static final DocumentField<Integer> USER_COUNT =
            new DocumentField<Integer>("user_count");
    public static final DocumentField<Integer> GROUP_COUNT =
            new DocumentField<Integer>("group_count");
}

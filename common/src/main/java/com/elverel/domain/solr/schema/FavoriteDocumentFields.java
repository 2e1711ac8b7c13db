/*
 * Typed handles naming the fields of favorite documents; each pairs a Solr field name with the
 * Java type its value is cast to when read.
 */
package com.elverel.domain.solr.schema;

/** Defines the names of fields in the favorite Document. */
public class FavoriteDocumentFields extends BaseDocumentFields {

    /**
     * Same "id" name as the inherited UNIQUE_ID, so this reads the document key as an Integer.
     */
    public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");

    public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");

    public static final DocumentField<Integer> OWNER_ID = new DocumentField<Integer>("owner_id");

    public static final DocumentField<Integer> PROJECT_ID = new DocumentField<Integer>("project_id");

    public static final DocumentField<Integer> TARGET_ID = new DocumentField<Integer>("target_id");

    public static final DocumentField<Integer> TARGET_PARENT_ID = new DocumentField<Integer>(
            "target_parent_id");

    public static final DocumentField<String> TARGET_NAME = new DocumentField<String>("target_name");

    /**
     * Read as String, so a document whose target_type holds another type fails with
     * ClassCastException where the caller uses the value.
     */
    public static final DocumentField<String> TARGET_TYPE = new DocumentField<String>("target_type");

}

/*
 * Typed handles for group document fields. Unlike domain and favorite documents, the key field
 * here is read as String, and the numeric database id is kept apart in DB_ID.
 */
package com.elverel.domain.solr.schema;

/** Defines the names of fields in the group Document. */
public class GroupDocumentFields extends BaseDocumentFields {

    /** A combination of database ID and type used to uniquely identify a group. */
    public static final DocumentField<String> ID = new DocumentField<String>("id");

    /**
     * Integer database id, distinct from the String key ID; reading one in place of the other
     * fails at the caller's cast.
     */
    public static final DocumentField<Integer> DB_ID = new DocumentField<Integer>("db_id");

    public static final DocumentField<Integer> DOMAIN_ID = new DocumentField<Integer>("domain_id");
    
    public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");

    public static final DocumentField<String> LUID = new DocumentField<String>("luid");

    public static final DocumentField<String> NAME = new DocumentField<String>("name");

    /**
     * Domain name and short name are stored on the group document itself, beside DOMAIN_ID.
     */
    public static final DocumentField<String> DOMAIN_NAME =
            new DocumentField<String>("domain_name");

    public static final DocumentField<String> DOMAIN_SHORT_NAME =
            new DocumentField<String>("domain_short_name");

    /**
     * Boolean flags; a document without the field yields null, so unboxing straight into boolean
     * throws NullPointerException.
     */
    public static final DocumentField<Boolean> IS_SYSTEM_GROUP =
            new DocumentField<Boolean>("is_system_group");

    public static final DocumentField<Boolean> IS_LOCAL_GROUP =
            new DocumentField<Boolean>("is_local_group");

    public static final DocumentField<Integer> USER_COUNT = new DocumentField<Integer>("user_count");

    public static final DocumentField<String> LANGUAGE = new DocumentField<String>("language");

    public static final DocumentField<String> MINIMUM_SITE_ROLE = new DocumentField<String>(
            "minimum_site_role");
}

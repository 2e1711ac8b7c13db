/*
 * Typed handles for the unified datasource search document, which gathers identity, ownership,
 * project, connection, extract, alert and permission fields into one Solr document. Each handle
 * pairs a field name with the type the inherited getFieldValueFromDocument casts to; the cast is
 * unchecked, so a mismatch appears as ClassCastException only where the caller uses the value, and
 * an absent field reads as null.
 */
package com.elverel.domain.solr.schema;

import java.util.Date;
import java.util.List;

/** Defines the names of fields in the Unified Datasource Search Document. */
public class UnifiedDatasourceDocumentFields extends BaseDocumentFields {

    /** {@code id} field identifies the document. */
    public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");

    /**
     * SITE_ID, OWNER_ID, PROJECT_ID and PROJECT_OWNER_ID are plain Integer ids; a missing one
     * reads as null and throws if unboxed to int.
     */
    public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");

    public static final DocumentField<Integer> OWNER_ID = new DocumentField<Integer>("owner_id");

    public static final DocumentField<Integer> PROJECT_ID = new DocumentField<Integer>("project_id");

    public static final DocumentField<Integer> PROJECT_OWNER_ID =
            new DocumentField<Integer>("project_owner_id");

    /** {@code parent_id} is the ID of the parent that this object belongs to. */
    public static final DocumentField<Integer> PARENT_ID = new DocumentField<Integer>("parent_id");

    /**
     * Read as Boolean, so callers must allow for null before unboxing.
     */
    public static final DocumentField<Boolean> DATASOURCE_IS_PUBLISHED =
            new DocumentField<Boolean>("datasource_is_published");

    public static final DocumentField<String> NAME = new DocumentField<String>("name");

    public static final DocumentField<String> OWNER_ALIAS = new DocumentField<String>("owner_alias");

    public static final DocumentField<String> OWNER_NAME = new DocumentField<String>("owner_name");

    public static final DocumentField<String> DESCRIPTION = new DocumentField<String>("description");

    /**
     * Multi-valued String list; the List<String> argument is erased, so element types are checked
     * only when elements are read.
     */
    public static final DocumentField<List<String>> TAGS = new DocumentField<List<String>>("tags");

    public static final DocumentField<String> DATABASE_SERVER = new DocumentField<String>(
            "database_server");

    public static final DocumentField<String> DATABASE_NAME = new DocumentField<String>(
            "database_name");

    /**
     * Raw connection type; its readable form lives in a separate field below.
     */
    public static final DocumentField<String> CONNECTION_TYPE = new DocumentField<String>(
            "connection_type");

    /** Human readable display name of connection_type for display to users */
    public static final DocumentField<String> CONNECTION_TYPE_DISPLAY_NAME = new DocumentField<String>(
            "connection_type_display_name");

    public static final DocumentField<String> AUTHENTICATION_TYPE = new DocumentField<String>(
            "authentication_type");

    public static final DocumentField<Date> CREATED_TIME = new DocumentField<Date>("created_time");

    public static final DocumentField<Date> MODIFIED_TIME = new DocumentField<Date>("modified_time");

    /**
     * Project name stored on this document beside PROJECT_ID.
     */
    public static final DocumentField<String> PROJECT_NAME = new DocumentField<String>(
            "project_name");

    public static final DocumentField<String> OWNER_EMAIL =
            new DocumentField<String>("owner_email");

    public static final DocumentField<String> OWNER_DOMAIN = new DocumentField<String>(
            "owner_domain");

    /** True if the data source can be connected to */
    public static final DocumentField<Boolean> IS_CONNECTABLE = new DocumentField<Boolean>(
            "is_connectable");

    public static final DocumentField<Boolean> IS_HIERARCHICAL = new DocumentField<Boolean>(
            "is_hierarchical");

    /**
     * Repository URL and revision are both plain Strings; the revision is not parsed as a number
     * here.
     */
    public static final DocumentField<String> REPOSITORY_URL = new DocumentField<String>(
            "repository_url");

    public static final DocumentField<String> REVISION = new DocumentField<String>("revision");

    /**
     * Boolean, unlike HAS_ALERT_DATASOURCE below, which is typed String.
     */
    public static final DocumentField<Boolean> HAS_EXTRACTS =
            new DocumentField<Boolean>("has_extracts");

    /**
     * The constant name and the Solr field name differ: this reads "has_alert" and casts to
     * String, not Boolean, so a Boolean stored there fails at the caller.
     */
    public static final DocumentField<String> HAS_ALERT_DATASOURCE =
            new DocumentField<String>("has_alert");

    public static final DocumentField<Date> ALERT_CREATED_AT =
            new DocumentField<Date>("alert_created_at");

    /**
     * EXTRACT_UPDATED_AT, EXTRACT_REFRESHED_AT and EXTRACT_INCREMENTED_AT are three separate Date
     * fields, so a reader wanting the latest change must compare them itself.
     */
    public static final DocumentField<Date> EXTRACT_UPDATED_AT =
            new DocumentField<Date>("extract_updated_at");

    /** The time the extract was last refreshed. */
    public static final DocumentField<Date> EXTRACT_REFRESHED_AT =
            new DocumentField<Date>("extract_refreshed_at");

    /** The time an increment was last appended to the extract. */
    public static final DocumentField<Date> EXTRACT_INCREMENTED_AT =
            new DocumentField<Date>("extract_incremented_at");

    public static final DocumentField<String> DATABASE_USERNAME = new DocumentField<String>(
            "database_username");

    /**
     * Integer port; IS_DEFAULT_DATABASE_SERVER_PORT is a separate Boolean, so the port value and
     * the default flag are read independently.
     */
    public static final DocumentField<Integer> DATABASE_SERVER_PORT = new DocumentField<Integer>(
            "database_server_port");

    public static final DocumentField<Boolean> IS_DEFAULT_DATABASE_SERVER_PORT =
            new DocumentField<Boolean>("is_default_database_server_port");

    /**
     * Boolean flag only; no password value is named among these fields.
     */
    public static final DocumentField<Boolean> HAS_EMBEDDED_PASSWORD = new DocumentField<Boolean>(
            "has_embedded_password");

    public static final DocumentField<String> TABLE_NAME = new DocumentField<String>("table_name");
    public static final DocumentField<String> CONNECTION_TO = new DocumentField<String>(
            "connection_to");
    /**
     * Long rather than Integer, so values above Integer.MAX_VALUE (2147483647) still fit.
     */
    public static final DocumentField<Long> SIZE = new DocumentField<Long>("size");
    public static final DocumentField<Boolean> HAS_INCREMENTAL_EXTRACT = new DocumentField<Boolean>(
            "has_incremental_extract");

    /**
     * The same eight deny/allow id lists as ProjectDocumentFields, under the same field names and
     * the same List<Integer> type.
     */
    public static final DocumentField<List<Integer>> DENIED_USER_IDS =
            new DocumentField<List<Integer>>("denied_user_ids");

    public static final DocumentField<List<Integer>> ALLOWED_USER_IDS =
            new DocumentField<List<Integer>>("allowed_user_ids");

    public static final DocumentField<List<Integer>> DENIED_GROUP_IDS =
            new DocumentField<List<Integer>>("denied_group_ids");

    public static final DocumentField<List<Integer>> ALLOWED_GROUP_IDS =
            new DocumentField<List<Integer>>("allowed_group_ids");

    public static final DocumentField<List<Integer>> DENIED_LEADER_USER_IDS =
            new DocumentField<List<Integer>>("denied_leader_user_ids");

    public static final DocumentField<List<Integer>> ALLOWED_LEADER_USER_IDS =
            new DocumentField<List<Integer>>("allowed_leader_user_ids");

    public static final DocumentField<List<Integer>> DENIED_LEADER_GROUP_IDS =
            new DocumentField<List<Integer>>("denied_leader_group_ids");

    public static final DocumentField<List<Integer>> ALLOWED_LEADER_GROUP_IDS =
            new DocumentField<List<Integer>>("allowed_leader_group_ids");
            
    /**
     * Constant name and field name differ: this reads the "connection_channel" field.
     */
    public static final DocumentField<String> WDC_CONNECTION_CHANNEL = new DocumentField<String>(
            "connection_channel");
}

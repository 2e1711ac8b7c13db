/*
 * Typed handles for system user document fields, read through the inherited unchecked cast; unlike
 * user documents these carry SITE_COUNT and MAX_SITE_ROLE rather than one site's role.
 */
package com.elverel.domain.solr.schema;

import java.util.Date;

public class SystemUserDocumentFields extends BaseDocumentFields {

    /** A combination of database ID and type used to uniquely identify a user. */
    public static final DocumentField<String> ID = new DocumentField<String>("id");

    public static final DocumentField<Integer> DB_ID = new DocumentField<Integer>("db_id");

    public static final DocumentField<String> NAME = new DocumentField<String>("name");

    public static final DocumentField<String> FRIENDLY_NAME = new DocumentField<String>(
            "friendly_name");

    public static final DocumentField<String> DOMAIN_NAME =
            new DocumentField<String>("domain_name");

    public static final DocumentField<String> EMAIL = new DocumentField<String>("email");

    /**
     * Stored and read as a plain String; no conversion to a role type happens here.
     */
    public static final DocumentField<String> MAX_SITE_ROLE = new DocumentField<String>(
            "max_site_role");

    /**
     * If the document lacks this field, the read returns null rather than a default time.
     */
    public static final DocumentField<Date> LAST_LOGIN_TIME = new DocumentField<Date>(
            "last_login_time");

    public static final DocumentField<Integer> SITE_COUNT = new DocumentField<Integer>("site_count");

    public static final DocumentField<Boolean> IS_LOCAL_USER = new DocumentField<Boolean>(
            "is_local_user");

    public static final DocumentField<String> LANGUAGE = new DocumentField<String>("language");

}

/*
 * Typed handles for user document fields, each read through the inherited unchecked cast. A user
 * document is tied to one site through SITE_ID and SITE_ROLE, and carries an Integer
 * SYSTEM_USER_ID beside its own DB_ID.
 */
package com.elverel.domain.solr.schema;

import java.util.Date;
import java.util.List;

/** Defines the names of fields in the user Document. */
public class UserDocumentFields extends BaseDocumentFields {

    /** A combination of database ID and type used to uniquely identify a user. */
    public static final DocumentField<String> ID = new DocumentField<String>("id");

    /** The database ID of the user. */
    public static final DocumentField<Integer> DB_ID = new DocumentField<Integer>("db_id");

    public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");

    /** The LUID to uniquely identify the user. */
    public static final DocumentField<String> LUID = new DocumentField<String>("luid");

    public static final DocumentField<Integer> SYSTEM_USER_ID =
            new DocumentField<Integer>("system_user_id");

    /**
     * Group ids are a multi-valued list while GROUP_COUNT is a separate Integer, so the count is
     * stored rather than derived from the list here, and the two can disagree if written apart.
     */
    public static final DocumentField<List<Integer>> GROUP_IDS =
            new DocumentField<List<Integer>>("group_ids");

    public static final DocumentField<Integer> GROUP_COUNT = new DocumentField<Integer>(
            "group_count");

    public static final DocumentField<String> NAME = new DocumentField<String>("name");

    public static final DocumentField<String> FRIENDLY_NAME = new DocumentField<String>(
            "friendly_name");

    public static final DocumentField<String> DOMAIN_NAME =
            new DocumentField<String>("domain_name");

    public static final DocumentField<String> EMAIL = new DocumentField<String>("email");

    /**
     * Role as a plain String for this document's site, unlike MAX_SITE_ROLE on the system user
     * document.
     */
    public static final DocumentField<String> SITE_ROLE = new DocumentField<String>("site_role");

    /**
     * An absent login time reads as null.
     */
    public static final DocumentField<Date> LAST_LOGIN_TIME = new DocumentField<Date>(
            "last_login_time");

    public static final DocumentField<Boolean> IS_LOCAL_USER = new DocumentField<Boolean>(
            "is_local_user");

    public static final DocumentField<String> LANGUAGE = new DocumentField<String>("language");

}

/*
 * Typed handles for project document fields, covering identity, ownership, timestamps and eight
 * permission lists. Each handle only names a field and fixes the type the inherited reader casts
 * to; nothing checks the stored value.
 */
package com.elverel.domain.solr.schema;

import java.util.Date;
import java.util.List;

/** Defines the names of fields in the project Document. */
public class ProjectDocumentFields extends BaseDocumentFields {

    /**
     * Integer key under the inherited "id" name, while LUID holds a separate String identifier.
     */
    public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");

    public static final DocumentField<String> LUID = new DocumentField<String>("luid");

    public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");

    public static final DocumentField<Integer> OWNER_ID = new DocumentField<Integer>("owner_id");

    public static final DocumentField<String> NAME = new DocumentField<String>("name");

    public static final DocumentField<String> DESCRIPTION = new DocumentField<String>("description");

    public static final DocumentField<String> OWNER_ALIAS = new DocumentField<String>("owner_alias");

    public static final DocumentField<String> OWNER_NAME = new DocumentField<String>("owner_name");

    /**
     * Timestamps are cast to java.util.Date when read; another type stored under these names fails
     * at the caller.
     */
    public static final DocumentField<Date> CREATED_TIME = new DocumentField<Date>("created_time");

    public static final DocumentField<Date> MODIFIED_TIME = new DocumentField<Date>("modified_time");

    public static final DocumentField<String> OWNER_EMAIL =
            new DocumentField<String>("owner_email");

    public static final DocumentField<String> OWNER_DOMAIN = new DocumentField<String>(
            "owner_domain");

    public static final DocumentField<Boolean> CONTROLLED_PERMISSIONS_ENABLED =
            new DocumentField<Boolean>("controlled_permissions_enabled");

    /**
     * Eight multi-valued id lists pair deny and allow for users, groups, leader users and leader
     * groups. The List<Integer> argument is erased, so the caller's cast checks only that the
     * value is a List, and a wrong element type surfaces only when an element is read.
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
}

/*
 * Declares the typed field descriptors for a workbook document as public static constants, each a
 * DocumentField built from a field name string and typed by the Java class of its values. Many
 * constants reuse the exact names and types of the view fields, such as id, the owner fields,
 * tags, timestamps, the hit and favorite totals and the access lists. Others, such as sheet_count,
 * size, revision and the extract flags, appear only here. Fields that hold several values are
 * typed as lists.
 */
package com.elverel.domain.solr.schema;

import java.util.Date;
import java.util.List;

public class WorkbookDocumentFields extends BaseDocumentFields {
	public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");
	public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");
	public static final DocumentField<Integer> OWNER_ID = new DocumentField<Integer>("owner_id");
	public static final DocumentField<Integer> PROJECT_ID = new DocumentField<Integer>("project_id");
	public static final DocumentField<Integer> PROJECT_OWNER_ID = new DocumentField<>("project_owner_id");
	public static final DocumentField<String> NAME = new DocumentField<String>("name");
	public static final DocumentField<String> OWNER_ALIAS = new DocumentField<String>("owner_alias");
	public static final DocumentField<String> OWNER_NAME = new DocumentField<String>("owner_name");
	public static final DocumentField<String> DESCRIPTION = new DocumentField<String>("description");
	public static final DocumentField<List<String>> TAGS = new DocumentField<>("tags");
	public static final DocumentField<Date> CREATED_TIME = new DocumentField<Date>("created_time");
	public static final DocumentField<Date> MODIFIED_TIME = new DocumentField<Date>("modified_time");
	public static final DocumentField<String> PROJECT_NAME = new DocumentField<String>("project_name");
	public static final DocumentField<String> OWNER_EMAIL = new DocumentField<String>("owner_email");
	public static final DocumentField<String> OWNER_DOMAIN = new DocumentField<String>("owner_domain");
	/**
	 * SHEET_COUNT and DEFAULT_VIEW_ID are typed Integer, and DEFAULT_VIEW_ID has the same Integer
	 * type as the view ID field. DEFAULT_VIEW_URL holds a String beside it.
	 */
	public static final DocumentField<Integer> SHEET_COUNT = new DocumentField<Integer>("sheet_count");
	public static final DocumentField<Integer> DEFAULT_VIEW_ID = new DocumentField<Integer>("default_view_id");
	public static final DocumentField<String> DEFAULT_VIEW_URL = new DocumentField<String>("default_view_url");
	/**
	 * SIZE is a Long, like the hit and favorite totals, while DISPLAY_TABS is one of several
	 * Boolean flags.
	 */
	public static final DocumentField<Long> SIZE = new DocumentField<Long>("size");
	public static final DocumentField<Boolean> DISPLAY_TABS = new DocumentField<Boolean>("display_tabs");
	
	public static final DocumentField<String> REPOSITORY_URL = new DocumentField<String>("repository_url");
	public static final DocumentField<String> REVISION = new DocumentField<String>("revision");
	public static final DocumentField<Boolean> HAS_EXTRACTS = new DocumentField<Boolean>("has_extracts");
	/**
	 * The field name string here is has_alert, shorter than the constant name, and the values are
	 * typed String, unlike the Boolean has_ flags around it.
	 */
	public static final DocumentField<String> HAS_ALERT_WORKBOOK = new DocumentField<String>("has_alert");
	public static final DocumentField<Date> ALERT_CREATED_AT = new DocumentField<Date>("alert_created_at");
	/**
	 * DATASOURCE_IDS holds several Integer ids in one list-typed field.
	 */
	public static final DocumentField<List<Integer>> DATASOURCE_IDS = new DocumentField<>("datasource_ids");
	public static final DocumentField<Boolean> HAS_INCREMENTAL_EXTRACT = new DocumentField<Boolean>("has_incremental_extract");
	public static final DocumentField<String> STATE = new DocumentField<String>("state");	
	public static final DocumentField<Long> HITS_TOTAL = new DocumentField<Long>("hits_total");
	/**
	 * Beside HITS_TOTAL, a second Long counter is kept under hits_last_two_weeks_total, while the
	 * view fields declare only the overall total.
	 */
	public static final DocumentField<Long> HITS_LAST_TWO_WEEKS_TOTAL = new DocumentField<Long>("hits_last_two_weeks_total");
	public static final DocumentField<Long> FAVORITES_TOTAL = new DocumentField<Long>("favorites_total");
	
	/**
	 * These four access lists spell out List<Integer> in the constructor, where the other list
	 * fields use the diamond. Both forms give the same type.
	 */
	public static final DocumentField<List<Integer>> DENIED_USER_IDS = new DocumentField<List<Integer>>("denied_user_ids");
	public static final DocumentField<List<Integer>> ALLOWED_USER_IDS = new DocumentField<List<Integer>>("allowed_user_ids");
	public static final DocumentField<List<Integer>> DENIED_GROUP_IDS = new DocumentField<List<Integer>>("denied_group_ids");
	public static final DocumentField<List<Integer>> ALLOWED_GROUP_IDS = new DocumentField<List<Integer>>("allowed_group_ids");

	/**
	 * The leader variants repeat the denied and allowed user and group lists under leader_ names,
	 * and these match the view field names exactly.
	 */
	public static final DocumentField<List<Integer>> DENIED_LEADER_USER_IDS = new DocumentField<>("denied_leader_user_ids");
	public static final DocumentField<List<Integer>> ALLOWED_LEADER_USER_IDS = new DocumentField<>("allowed_leader_user_ids");
	public static final DocumentField<List<Integer>> DENIED_LEADER_GROUP_IDS = new DocumentField<>("denied_leader_group_ids");
	public static final DocumentField<List<Integer>> ALLOWED_LEADER_GROUP_IDS = new DocumentField<>("allowed_leader_group_ids");
}

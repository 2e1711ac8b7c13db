/*
 * Declares, as public static constants, the typed field descriptors for a view document. Each
 * DocumentField pairs a lower-case field name string with the Java type its values take, so code
 * that reads or writes that field can refer to one shared constant instead of repeating the
 * string. Single-valued fields use Integer, Long, String or Date. Fields that hold several values
 * use a List type.
 */
package com.elverel.domain.solr.schema;

import java.util.Date;
import java.util.List;

public class ViewDocumentFields extends BaseDocumentFields {
	/**
	 * Identifiers of the view and of the records it is tied to are typed Integer. SHEET_ID further
	 * down is typed String, so the two kinds of id are not interchangeable.
	 */
	public static final DocumentField<Integer> ID = new DocumentField<Integer>("id");
	public static final DocumentField<Integer> SITE_ID = new DocumentField<Integer>("site_id");
	public static final DocumentField<Integer> OWNER_ID = new DocumentField<Integer>("owner_id");
	public static final DocumentField<Integer> PROJECT_ID = new DocumentField<Integer>("project_id");
	public static final DocumentField<Integer> WORKBOOK_ID = new DocumentField<Integer>("workbook_id");
	public static final DocumentField<Integer> PROJECT_OWNER_ID = new DocumentField<>("project_owner_id");
		
	public static final DocumentField<String> NAME = new DocumentField<String>("name");
	public static final DocumentField<String> TITLE = new DocumentField<String>("title");
	public static final DocumentField<String> FIELDS = new DocumentField<String>("fields");
	public static final DocumentField<String> CAPTION = new DocumentField<String>("caption");
	public static final DocumentField<String> COMMENTS = new DocumentField<String>("comments");
	public static final DocumentField<String> WORKBOOK_NAME = new DocumentField<String>("workbook_name");
	public static final DocumentField<String> WORKBOOK_DESCRIPTION = new DocumentField<String>("workbook_description");
	public static final DocumentField<String> REPOSITORY_URL = new DocumentField<String>("repository_url");
	public static final DocumentField<String> OWNER_ALIAS = new DocumentField<String>("owner_alias");
	public static final DocumentField<String> OWNER_NAME = new DocumentField<String>("owner_name");
	/**
	 * TAGS is typed as a list of strings, so one document can carry several tags under the single
	 * name tags. The diamond infers the type argument from the declared type, the same as the
	 * explicit form used on the other lines.
	 */
	public static final DocumentField<List<String>> TAGS = new DocumentField<>("tags");
	public static final DocumentField<Date> CREATED_TIME = new DocumentField<Date>("created_time");
	public static final DocumentField<Date> MODIFIED_TIME = new DocumentField<Date>("modified_time");
	public static final DocumentField<String> PROJECT_NAME = new DocumentField<String>("project_name");
	public static final DocumentField<String> OWNER_EMAIL = new DocumentField<String>("owner_email");
	public static final DocumentField<String> OWNER_DOMAIN = new DocumentField<String>("owner_domain");
	
	/**
	 * SHEET_NUMBER is an Integer, while the counters HITS_TOTAL and FAVORITES_TOTAL are typed
	 * Long.
	 */
	public static final DocumentField<Integer> SHEET_NUMBER = new DocumentField<Integer>("sheet_number");
	public static final DocumentField<String> PATH = new DocumentField<String>("path");
	public static final DocumentField<String> SHEET_ID = new DocumentField<String>("sheet_id");
	public static final DocumentField<String> SHEET_TYPE = new DocumentField<String>("sheet_type");	
	public static final DocumentField<Long> HITS_TOTAL = new DocumentField<Long>("hits_total");
	public static final DocumentField<Long> FAVORITES_TOTAL = new DocumentField<Long>("favorites_total");

	/**
	 * Access lists come in denied and allowed pairs, one pair for user ids and one for group ids,
	 * and each pair holds a list of Integer ids.
	 */
	public static final DocumentField<List<Integer>> DENIED_USER_IDS = new DocumentField<>("denied_user_ids");
	public static final DocumentField<List<Integer>> ALLOWED_USER_IDS = new DocumentField<>("allowed_user_ids");
	public static final DocumentField<List<Integer>> DENIED_GROUP_IDS = new DocumentField<>("denied_group_ids");
	public static final DocumentField<List<Integer>> ALLOWED_GROUP_IDS = new DocumentField<>("allowed_group_ids");

	/**
	 * The same four denied and allowed lists are repeated under separate names with a leader
	 * prefix, apart from the plain lists above.
	 */
	public static final DocumentField<List<Integer>> DENIED_LEADER_USER_IDS = new DocumentField<>("denied_leader_user_ids");
	public static final DocumentField<List<Integer>> ALLOWED_LEADER_USER_IDS = new DocumentField<>("allowed_leader_user_ids");
	public static final DocumentField<List<Integer>> DENIED_LEADER_GROUP_IDS = new DocumentField<>("denied_leader_group_ids");
	public static final DocumentField<List<Integer>> ALLOWED_LEADER_GROUP_IDS = new DocumentField<>("allowed_leader_group_ids");
}

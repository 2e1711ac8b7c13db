/*
 * Maps the historical_event_types table as a Hibernate entity with three properties (a type id, a
 * name and an action type) and carries the nested EventType enum, a fixed catalogue of event
 * kinds. Each constant holds a numeric id, a display name and one of the six action labels defined
 * at the top of the class. A static map, built once every constant exists, turns a numeric id back
 * into its constant. Nothing in the class links an entity instance to an enum constant. Because of
 * @DynamicInsert and @DynamicUpdate, Hibernate's inserts list only non-null properties and its
 * updates list only changed ones.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

/**
 * The HistoricalEventType is a subject for the HistoricalEvent.
 */
@Entity
@DynamicInsert
@DynamicUpdate
@Table(name="historical_event_types")
public class HistoricalEventType implements Serializable {

    /**
     * The six action labels are compile-time string constants, which lets the nested enum pass
     * them as constructor arguments. Every EventType constant takes one of them as its action; for
     * example LOGIN gets "Access" and CREATE_USER gets "Create".
     */
    private static final String ACTION_CREATE = "Create";
    private static final String ACTION_ACCESS = "Access";
    private static final String ACTION_UPDATE = "Update";
    private static final String ACTION_DELETE = "Delete";
    private static final String ACTION_PUBLISH = "Publish";
    private static final String ACTION_SEND_EMAIL = "Send E-Mail";
    /**
     * The various types of historical event
     */
    public static enum EventType {
        // Auth
        LOGIN(1, "Login", ACTION_ACCESS),
        /**
         * Ids are written out by hand rather than taken from ordinal(), and they are sparse: user
         * management runs 3 to 17, projects start at 30 and groups at 39. Reordering constants
         * changes no id, but a new constant needs an id that no other constant uses.
         */
        LOGOUT(2, "Logout", ACTION_ACCESS),
        // User management
        CREATE_USER(3, "Create User", ACTION_CREATE),
        DELETE_USER(4, "Delete User", ACTION_DELETE),
        // System User management
        ACTIVATE_SYSTEM_USER(5, "Activate System User", ACTION_UPDATE),
        DEACTIVATE_SYSTEM_USER(6, "Deactivate System User", ACTION_UPDATE),
        CREATE_SYSTEM_USER(7, "Create System User", ACTION_CREATE),
        DELETE_SYSTEM_USER(8, "Delete System User", ACTION_DELETE),
        UPDATE_SYSTEM_USER(9, "Update System User", ACTION_UPDATE),
        UPDATE_SYSTEM_USER_PASSWORD(10, "Update System User Password", ACTION_UPDATE),
        UPDATE_SYSTEM_USER_FRIENDLY_NAME(11, "Update System User Friendly Name", ACTION_UPDATE),
        UPDATE_SYSTEM_USER_EMAIL(12, "Update System User Email", ACTION_UPDATE),
        START_SYSTEM_USER_PASSWORD_RESET(13, "Start System User Password Reset", ACTION_UPDATE),
        COMPLETE_SYSTEM_USER_PASSWORD_RESET(14, "Complete System User Password Reset", ACTION_UPDATE),
        UPDATE_USER_LICENSING_ROLE(15, "Update User Licensing Role",ACTION_UPDATE),
        UPDATE_USER_PUBLISHER_STATE(16, "Update User Publisher State",ACTION_UPDATE),
        UPDATE_USER_ADMIN_LEVEL(17, "Update User Admin Level",ACTION_UPDATE),
        // Project management
        CREATE_PROJECT(30, "Create Project", ACTION_CREATE),
        DELETE_PROJECT(31, "Delete Project", ACTION_DELETE),
        ACTIVATE_PROJECT(32, "Activate Project", ACTION_UPDATE),
        DEACTIVATE_PROJECT(33, "Deactivate Project", ACTION_UPDATE),
        UPDATE_PROJECT(34, "Update Project", ACTION_UPDATE),
        /**
         * Ownership changes are split into a FROM and a TO constant with consecutive ids, 35 and
         * 36 here. The same pairing recurs for workbook and data source ownership, task moves
         * between schedules, site switching, and workbook and data source moves.
         */
        CHOWN_PROJECT_FROM(35, "Change Project Ownership From", ACTION_UPDATE),
        CHOWN_PROJECT_TO(36, "Change Project Ownership To", ACTION_UPDATE),
        // Group management
        UPDATE_GROUP_NAME(39, "Update Group Name", ACTION_UPDATE),
        CREATE_GROUP(40, "Create Group", ACTION_CREATE),
        DELETE_GROUP(41, "Delete Group", ACTION_DELETE),
        ADD_USER_TO_GROUP(42, "Add User to Group", ACTION_UPDATE),
        /**
         * REMOVE_USER_FROM_GROUP carries the Delete label whereas ADD_USER_TO_GROUP carries
         * Update, so filtering on the action "Delete" picks up the removal but not the addition.
         */
        REMOVE_USER_FROM_GROUP(43, "Remove User from Group", ACTION_DELETE),
        // Schedule Management
        CREATE_SCHEDULE(50, "Create Schedule", ACTION_CREATE),
        DELETE_SCHEDULE(51, "Delete Schedule", ACTION_DELETE),
        ENABLE_SCHEDULE(52, "Enable Schedule", ACTION_UPDATE),
        DISABLE_SCHEDULE(53, "Disable Schedule", ACTION_UPDATE),
        UPDATE_SCHEDULE(54, "Update Schedule", ACTION_UPDATE),
        // Task Management
        CREATE_WORKBOOK_TASK(60, "Create Workbook Task", ACTION_CREATE),
        CREATE_DATASOURCE_TASK(61, "Create Data Source Task", ACTION_CREATE),
        DELETE_WORKBOOK_TASK(62, "Delete Workbook Task", ACTION_DELETE),
        DELETE_DATASOURCE_TASK(63, "Delete Data Source Task", ACTION_DELETE),
        UPDATE_WORKBOOK_TASK(64, "Update Workbook Task", ACTION_UPDATE),
        UPDATE_DATASOURCE_TASK(65, "Update Data Source Task", ACTION_UPDATE),
        MOVE_WORKBOOK_TASK_FROM(66, "Move Workbook Task from Schedule", ACTION_UPDATE),
        MOVE_WORKBOOK_TASK_TO(67, "Move Workbook Task to Schedule", ACTION_UPDATE),
        MOVE_DATASOURCE_TASK_FROM(68, "Move Data Source Task from Schedule", ACTION_UPDATE),
        MOVE_DATASOURCE_TASK_TO(69, "Move Data Source Task to Schedule", ACTION_UPDATE),
        // Site management
        CREATE_SITE(70, "Create Site", ACTION_CREATE),
        DELETE_SITE(71, "Delete Site", ACTION_DELETE),
        ACTIVATE_SITE(72, "Activate Site", ACTION_UPDATE),
        SUSPEND_SITE(73, "Suspend Site", ACTION_UPDATE),
        LOCK_SITE(74, "Lock Site", ACTION_UPDATE),
        UPDATE_SITE(75, "Update Site", ACTION_UPDATE),
        SWITCH_SITE_FROM(76, "Switch Site From", ACTION_ACCESS),
        SWITCH_SITE_TO(77, "Switch Site To", ACTION_ACCESS),
        // View management
        ACTIVATE_VIEW(80, "Activate View", ACTION_UPDATE),
        DEACTIVATE_VIEW(81, "Deactivate View", ACTION_UPDATE),
        DELETE_VIEW(82, "Delete View", ACTION_DELETE),
        PUBLISH_VIEW(83, "Publish View", ACTION_PUBLISH),
        ACCESS_VIEW(84, "Access View", ACTION_ACCESS),
        // Workbook management
        UPDATE_WORKBOOK(89, "Update Workbook", ACTION_UPDATE),
        ACTIVATE_WORKBOOK(90, "Activate Workbook", ACTION_UPDATE),
        DEACTIVATE_WORKBOOK(91, "Deactivate Workbook", ACTION_UPDATE),
        DELETE_WORKBOOK(92, "Delete Workbook", ACTION_DELETE),
        PUBLISH_WORKBOOK(93, "Publish Workbook", ACTION_PUBLISH),
        SHOW_WORKBOOK_TABS(94, "Show Workbook Tabs", ACTION_UPDATE),
        HIDE_WORKBOOK_TABS(95, "Hide Workbook Tabs", ACTION_UPDATE),
        SHOW_WORKBOOK_TOOLBAR(96, "Show Workbook Toolbar", ACTION_UPDATE),
        HIDE_WORKBOOK_TOOLBAR(97, "Hide Workbook Toolbar", ACTION_UPDATE),
        UPDATE_WORKBOOK_STATEFUL_SHARE_SETTINGS(98, "Update Workbook Stateful Sharing Setting", ACTION_UPDATE),
        DOWNLOAD_WORKBOOK(99, "Download Workbook", ACTION_ACCESS),
        CHOWN_WORKBOOK_FROM(100, "Change Workbook Ownership From", ACTION_UPDATE),
        CHOWN_WORKBOOK_TO(101, "Change Workbook Owner To", ACTION_UPDATE),
        MOVE_WORKBOOK_FROM(102, "Move workbook from", ACTION_UPDATE),
        MOVE_WORKBOOK_TO(103, "Move workbook to", ACTION_UPDATE),
        // Datasource management
        UPDATE_DATASOURCE(109, "Update Data Source", ACTION_UPDATE),
        PUBLISH_DATASOURCE(110, "Publish Data Source", ACTION_PUBLISH),
        DELETE_DATASOURCE(111, "Delete Data Source", ACTION_DELETE),
        ACCESS_DATASOURCE(112, "Access Data Source", ACTION_ACCESS),
        DOWNLOAD_DATASOURCE(113, "Download Data Source", ACTION_ACCESS),
        CHOWN_DATASOURCE_FROM(114, "Change Data Source Ownership From", ACTION_UPDATE),
        CHOWN_DATASOURCE_TO(115, "Change Data Source Ownership To", ACTION_UPDATE),
        MOVE_DATASOURCE_FROM(116, "Move datasource from", ACTION_UPDATE),
        MOVE_DATASOURCE_TO(117, "Move datasource to", ACTION_UPDATE),
        // Discussion management
        ADD_COMMENT(120, "Add Comment", ACTION_CREATE),
        UPDATE_COMMENT(121, "Update Comment", ACTION_UPDATE),
        DELETE_COMMENT(122, "Delete Comment", ACTION_DELETE),
        // Background management
        REFRESH_WORKBOOK_EXTRACT_FULL(130, "Refresh Workbook Extract", ACTION_UPDATE),
        REFRESH_DATASOURCE_EXTRACT_FULL(131, "Refresh Data Source Extract", ACTION_UPDATE),
        REFRESH_WORKBOOK_EXTRACT_INCREMENTAL(132, "Increment Workbook Extract", ACTION_UPDATE),
        REFRESH_DATASOURCE_EXTRACT_INCREMENTAL(133, "Increment Data Source Extract", ACTION_UPDATE),
        REPLACE_DATASOURCE_EXTRACT(134, "Replace Data Source Extract", ACTION_UPDATE),
        APPEND_TO_DATASOURCE_EXTRACT(135, "Append to Data Source Extract", ACTION_UPDATE),
        /**
         * Only these two subscription constants use the Send E-Mail label, and only the three
         * PUBLISH_ constants use Publish.
         */
        SEND_SUBSCRIPTION_EMAIL_FOR_WORKBOOK(140, "Send Subscription E-Mail For Workbook", ACTION_SEND_EMAIL),
        SEND_SUBSCRIPTION_EMAIL_FOR_VIEW(141, "Send Subscription E-Mail For View", ACTION_SEND_EMAIL),
        // Impersonation
        IMPERSONATE_USER(150, "Impersonate User", ACTION_ACCESS),
        // Tokens
        REDEEM_REFRESH_TOKEN(160, "Redeem Refresh Token", ACTION_ACCESS),
        ISSUE_REFRESH_TOKEN(161, "Issue Refresh Token", ACTION_ACCESS),
        REVOKE_REFRESH_TOKEN(162, "Revoke Refresh Token", ACTION_ACCESS),
        /**
         * Every token event, including issue and revoke, is labeled Access. The semicolon here
         * ends the constant list, so new constants go before it.
         */
        REVOKE_ACCESS_TOKEN(163, "Revoke Access Token", ACTION_ACCESS);


        /**
         * Maps each numeric id to its constant. For example, CACHE.get(84) returns ACCESS_VIEW,
         * whose action is "Access", and an id with no constant, such as 20, returns null. The map
         * is unmodifiable, so put or remove on it throws UnsupportedOperationException.
         */
        public static final Map<Integer, EventType> CACHE;
        static {
            // An enum constructor may not read the enum's own non-constant static fields, so the
            // map is filled in this static block instead. The block runs after every constant has
            // been built, so values() is complete at that point.
            final Map<Integer, EventType> tmp = new HashMap<Integer, EventType>();
            for (final EventType et : values()) {
                // HashMap.put replaces an existing entry, so if two constants shared an id only
                // the later one would be reachable through CACHE; ids must stay unique.
                tmp.put(et.id, et);
            }
            // Only the unmodifiable wrapper is published, and the modifiable temporary map never
            // leaves the static block.
            CACHE = Collections.unmodifiableMap(tmp);
        }

        /**
         * The Id of the historical event type in the database.
         */
        public final int id;

        /**
         * The name of the historical event type.
         */
        public final String name;

        /**
         * The "action" type of the historical event type: (Access, Create, Update, Delete, Publish, Send E-Mail)
         */
        public final String action;

        /**
         * @param iId
         *            The Id of the historical event type.
         * @param iName
         *            The name of the historical event type.
         * @param iAction
         *            The action type of the historical event type.
         */
        private EventType (final int iId, final String iName, final String iAction) {
            id = iId;
            // This public name field holds display text such as "Create User", while the inherited
            // name() method still returns the identifier such as "CREATE_USER". The two are not
            // interchangeable.
            name = iName;
            action = iAction;
        }

    };

    protected Integer m_typeId;
    protected String m_name;
    protected String m_actionType;

    /**
     * Return the data base id (primary key) to identify the historical event type
     * @return the data base primary key.
     */
    @Id
    @Column(name="type_id")
    public Integer getTypeId() {
        // There is no generator on type_id, so a new row's id must be set through setTypeId before
        // it is saved.
        return m_typeId;
    }

    /**
     * Set the database id of the historical event type.
     * @param iTypeId
     *            Primary key for the historical event type.
     */
    public void setTypeId(final Integer iTypeId) {
        m_typeId = iTypeId;
    }

    /**
     * @return the name of the historical event type.
     */
    public String getName() {
        // getName has no @Column, so it maps to the column that Hibernate's naming strategy
        // derives from the property name.
        return m_name;
    }

    /**
     * Set the name of the historical event type.
     * @param iName The name of the historical event type.
     */
    public void setName(final String iName) {
        m_name = iName;
    }

    /**
     * @return the action type of the historical event type.
     */
    @Column(name="action_type")
    public String getActionType() {
        // Mapped to action_type. The setter accepts any string, not only the six labels the enum
        // uses.
        return m_actionType;
    }

    /**
     * Set the action type of the historical event type.
     *
     * @param iActionType
     *            The action type of the historical event type.
     */
    public void setActionType(final String iActionType) {
        m_actionType = iActionType;
    }

}

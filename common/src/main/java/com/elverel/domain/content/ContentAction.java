package com.elverel.domain.content;

/**
 * The actions a user may be allowed to take on a project, workbook, view or datasource.
 */
public enum ContentAction {
    /**
     * Declaration order fixes each constant's ordinal and the order that values() returns.
     */
    ADD_COMMENT,
    VIEW_COMMENTS,
    ADD_REMOVE_TAGS,
    CHANGE_NAME,
    CHANGE_DESCRIPTION,
    CHANGE_OWNER,
    CHANGE_PERMISSIONS,
    CHANGE_PROJECT,
    DELETE,
    DOWNLOAD,
    LAUNCH_WEB_AUTHORING,
    REFRESH_EXTRACT,
    TOGGLE_DISPLAY_TABS
}

package com.elverel.domain.search;

import java.util.Date;

/**
 * A recorded change that the search index has still to take in: which kind of entity, which one,
 * and what to do with its index entry.
 */
public interface IPendingSearchUpdate {

    /**
     * What to do with an entity's index entry. UPDATE_CHILDREN and DELETE also reach the entries
     * below the entity; DELETE_NON_RECURSIVE removes only the entity's own entry.
     */
    enum IndexOperation {
        /**
         * Appending constants keeps the existing ordinal() values; reordering or inserting changes
         * them.
         */
        UPDATE,
        UPDATE_CHILDREN,
        UPDATE_GROUP_USER_COUNT,
        SHOW_TABS,
        HIDE_TABS,
        DELETE,
        DELETE_NON_RECURSIVE
    }

    /**
     * The kinds of entity that have index entries.
     */
    enum EntityType {
        PROJECT,
        WORKBOOK,
        DATASOURCE,
        DATA_CONNECTION,
        VIEW,
        FAVORITE,
        SYSTEM_USER,
        USER,
        GROUP,
        SITE,
        DOMAIN
    }

    int getId();

    EntityType getEntityType();

    IndexOperation getOperation();

    /**
     * getId identifies this pending record; getObjectId is the id of the entity whose index entry
     * is affected.
     */
    int getObjectId();

    Date getCreatedAt();
}

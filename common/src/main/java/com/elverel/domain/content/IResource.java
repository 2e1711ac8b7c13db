package com.elverel.domain.content;

/**
 * Content that permissions are set on: a project, workbook, view or datasource.
 */
public interface IResource {

    /**
     * The kinds of resource.
     */
    enum Type {
        /**
         * Also used by IContentManagementService to name the kind of a container.
         */
        PROJECT,
        WORKBOOK,
        VIEW,
        DATASOURCE
    }

    int getId();

    Type getType();
}

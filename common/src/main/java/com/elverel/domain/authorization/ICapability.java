package com.elverel.domain.authorization;

/**
 * A capability that can be allowed or denied on content (read, write, filter...). Each one is a row
 * of the capabilities table, named by its {@link Cap}.
 */
public interface ICapability {

    /**
     * The capabilities, by the name stored in the capabilities table.
     */
    enum Cap {
        /**
         * Constant names must match the stored names exactly, so renaming one breaks its match
         * with the table row.
         */
        read,
        write,
        delete,
        filter,
        connect,
        select,
        exclude,
        keep_only,
        highlight,
        tooltip,
        url_link,
        stateful_url,
        share_view,
        vud,
        export_xml,
        export_data,
        export_image,
        web_authoring,
        add_comment,
        view_comments,
        add_tag,
        add_favorite,
        change_permissions,
        change_hierarchy,
        project_leader,
        publish
    }

    /**
     * The table row id; ExplicitPermission compares and hashes capabilities by this value, not by
     * object.
     */
    int getId();

    Cap getCap();
}

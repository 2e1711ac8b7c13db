package com.elverel.domain.asyncjobs;

/**
 * An asynchronous job as the domain layer shows it.
 */
public interface IAsyncJob {
    /**
     * Whether a job is still running.
     */
    enum Status {
        INPROGRESS,
        COMPLETED
    }

    /**
     * The kinds of asynchronous job. The identifier is what the async_jobs table stores in job_type; a
     * singleton kind may have only one job in flight at a time, and a site-scoped kind belongs to the site
     * it was started on.
     */
    enum Type {
        /**
         * Arguments are identifier, singleton, site-scoped. Only REBUILD_SEARCH_INDEX is a
         * singleton, and it and IMPORT_SERVER_USERS are the only kinds not tied to a site.
         */
        IMPORT_USERS("import_users", false, true),
        IMPORT_SERVER_USERS("import_server_users", false, false),
        IMPORT_ACTIVE_DIRECTORY_GROUP("import_active_directory_group", false, true),
        SYNC_ACTIVE_DIRECTORY_GROUP("sync_active_directory_group", false, true),
        REBUILD_SEARCH_INDEX("rebuild_search_index", true, false);

        /**
         * Stored in job_type, so changing an identifier leaves existing rows that fromString no
         * longer maps and returns null for.
         */
        private final String m_strIdentifier;
        private final boolean m_singleton;
        private final boolean m_siteScoped;

        Type(String strIdentifier, boolean singleton, boolean siteScoped) {
            m_strIdentifier = strIdentifier;
            m_singleton = singleton;
            m_siteScoped = siteScoped;
        }

        public String getStrIdentifier() {
            return m_strIdentifier;
        }

        public boolean isSingleton() {
            return m_singleton;
        }

        public boolean isSiteScoped() {
            return m_siteScoped;
        }

        /**
         * @return the type whose identifier is the string, or null if none is
         */
        public static Type fromString(String strIdentifier) {
            for (Type type : values()) {
                // Calling equals on the constant's identifier makes a null argument return null
                // instead of throwing. Matching is exact and case-sensitive.
                if (type.m_strIdentifier.equals(strIdentifier)) {
                    return type;
                }
            }
            return null;
        }
    }

    Type getType();

    String getDetailedStatus();

    String getLuid();
}

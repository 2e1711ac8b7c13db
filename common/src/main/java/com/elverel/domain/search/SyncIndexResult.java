package com.elverel.domain.search;

/**
 * Counts of one search index synchronization: index entries and database entities read, and index
 * entries added, updated and deleted. toString gives the summary that is logged and kept as the
 * job's note.
 */
public class SyncIndexResult {
    private int m_indexRetrieved;
    private int m_dbEntitiesRetrieved;
    private int m_indexAdded;
    private int m_indexUpdated;
    private int m_indexDeleted;

    /**
     * Counts are never reset and grow by whatever is passed, with no sign check; int sums wrap
     * past Integer.MAX_VALUE.
     */
    public void incrementIndexRetrieved(int count) {
        m_indexRetrieved += count;
    }

    public void incrementDbEntitiesRetrieved(int count) {
        m_dbEntitiesRetrieved += count;
    }

    public void incrementIndexAdded(int count) {
        m_indexAdded += count;
    }

    public void incrementIndexUpdated(int count) {
        m_indexUpdated += count;
    }

    public void incrementIndexDeleted(int count) {
        m_indexDeleted += count;
    }

    /**
     * Adds the counts of another result to this one.
     */
    public void combine(SyncIndexResult other) {
        // Adds field by field, so merging results of separate passes gives the same totals as
        // counting everything into one result; other must not be null.
        m_indexRetrieved += other.m_indexRetrieved;
        m_dbEntitiesRetrieved += other.m_dbEntitiesRetrieved;
        m_indexAdded += other.m_indexAdded;
        m_indexUpdated += other.m_indexUpdated;
        m_indexDeleted += other.m_indexDeleted;
    }

    @Override
    public String toString() {
        return "Search index sync: index entries retrieved = " + m_indexRetrieved
                + ", database entities retrieved = " + m_dbEntitiesRetrieved
                + ", index entries added = " + m_indexAdded
                + ", updated = " + m_indexUpdated
                + ", deleted = " + m_indexDeleted;
    }
}

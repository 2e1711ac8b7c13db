/*
 * Holds a record count set at construction; nothing here reads it.
 */
package com.elverel.domain.solr;

class SolrCoreStats {
    private long m_numberOfRecordsIndexed = 0;

    public SolrCoreStats(long numberOfRecordsIndexed) {
        m_numberOfRecordsIndexed = numberOfRecordsIndexed;
    }
}

/*
 * Holds the per-core document counts that SolrReader.getStats builds.
 */
package com.elverel.domain.solr;

import java.util.Map;

class SolrStats {

    private Map<Core, SolrCoreStats> m_coreStats;

    public SolrStats(Map<Core,SolrCoreStats> coreStats) {
        m_coreStats = coreStats;
    }
}

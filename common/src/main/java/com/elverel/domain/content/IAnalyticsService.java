package com.elverel.domain.content;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.Collection;
import java.util.List;

/**
 * Usage statistics of views: hit counts, totals over sets of views and their series over time.
 */
public interface IAnalyticsService {

    /**
     * The usage statistics kept for views and workbooks, each under the name of its search index
     * field.
     */
    enum StatType {
        HITS_TOTAL("hits_total"),
        HITS_LAST_TWO_WEEKS_TOTAL("hits_last_two_weeks_total"),
        FAVORITES_TOTAL("favorites_total");

        /**
         * The search index field name for this stat; fromSolrName must match it exactly.
         */
        private final String m_solrName;

        StatType(String solrName) {
            m_solrName = solrName;
        }

        /**
         * Gives the field name this stat has in the search index.
         */
        public String toSolrName() {
            return m_solrName;
        }

        /**
         * The stat type of a search index field name, or null for a name that is none of them.
         */
        public static StatType fromSolrName(String solrName) {
            for (StatType statType : values()) {
                // Matching is case-sensitive, and a null name matches no type, so the method
                // returns null.
                if (statType.m_solrName.equals(solrName)) {
                    return statType;
                }
            }
            return null;
        }
    }

    long getTotalHitsForView( IAuthenticatedUser caller, int viewId );

    long getAggregatedTotalHitsForViews( IAuthenticatedUser caller, Collection<Integer> viewIds );

    long getLastTwoWeeksAggregatedTotalHitsForViews(IAuthenticatedUser caller, Collection<Integer> viewIds);

    List<Integer> getHitsTimeSeries(IAuthenticatedUser caller, List<Integer> viewIds, int daysPerPeriod, int periods);

    void verifyStatTypesSupported(IResource.Type resourceType, Collection<StatType> statTypes);
}

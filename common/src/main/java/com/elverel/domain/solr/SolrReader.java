/*
 * Builds Solr queries for listing, grouping, facet counts and field statistics over the search
 * cores, and runs them through the read connection. Each public method hands its parameters to one
 * of three private builders. Each builder starts from a match-all query and adds site scope,
 * permissions and filters through SortAndFilterHelper, and document queries also get
 * hidden-document rules, optional name-only fields, sorting and paging capped by configured page
 * sizes. Facet and stats responses are flattened into plain maps, and getStats counts the
 * documents in each core.
 */
package com.elverel.domain.solr;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.response.FacetField;
import org.apache.solr.client.solrj.response.FieldStatsInfo;
import org.apache.solr.client.solrj.response.Group;
import org.apache.solr.client.solrj.response.GroupCommand;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocumentList;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
class SolrReader implements ISolrReader {
    /**
     * Configuration keys for the two page-size caps; the names-only cap applies whenever
     * createSolrQuery gets namesOnly true.
     */
    private static final String MAX_PAGE_SIZE = "vizportal.max_page_size";
    private static final String MAX_NAMES_ONLY_PAGE_SIZE = "vizportal.max_names_only_page_size";

    private final IApp m_app;
    private final ISolrConnection m_solrConnection;
    private final ConfigurationSupportService m_configurationSupportService;
    private final int m_maxPageSize;
    private final int m_maxLitePageSize;

    @Autowired
    public SolrReader(final IApp app, final @Qualifier("readConnection") ISolrConnection solrConnection, final ConfigurationSupportService configurationSupportService) {
        m_app = app;
        m_solrConnection = solrConnection;
        // Both limits are read once, at construction, so later configuration changes are not
        // picked up.
        m_maxPageSize = m_app.getInt(MAX_PAGE_SIZE);
        m_maxLitePageSize = m_app.getInt(MAX_NAMES_ONLY_PAGE_SIZE);
        m_configurationSupportService = configurationSupportService;
    }

    @Override
    public SolrDocumentList query(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams) {

        // A full-document query, so the general page-size cap applies.
        SolrQuery solrQuery = createSolrQuery(core, userParams, filterParams, sortOrderClauses, pagingParams, false);

        return m_solrConnection.queryResults(core, solrQuery);
    }

    @Override
    public GroupedResult queryGroup(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams,
            final GroupedParams groupedParams) {

        // Built with namesOnly true, so paging uses the names-only cap and addNameFields is
        // applied before the grouping parameters are added.
        SolrQuery query = createSolrQuery(core, userParams, filterParams, sortOrderClauses, pagingParams, true);

        query.add("group", new String[] {"true"});
        // group.ngroups asks Solr for the total number of distinct groups, which the returned page
        // alone would not give.
        query.add("group.ngroups", new String[] {"true"});
        query.add("group.field", new String[] {groupedParams.fieldName});
        QueryResponse resp = m_solrConnection.query(core, query);
        List<String> groups = Lists.newArrayList();
        int numGroups = 0;
        // numGroups is overwritten by each GroupCommand, so the last command's total is returned,
        // while groups collects the value of every group on the page.
        for (GroupCommand groupCmd : resp.getGroupResponse().getValues()) {
            numGroups = groupCmd.getNGroups();
            for (Group group : groupCmd.getValues()) {
                groups.add(group.getGroupValue());
            }
        }

        return new GroupedResult(groups, numGroups);
    }

    @Override
    public SolrDocumentList queryNames(
            final Core core,
            final ISolrReader.UserParams userParams,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams) {

        // Differs from query only in using the names-only cap and name fields.
        SolrQuery solrQuery = createSolrQuery(core, userParams, filterParams, sortOrderClauses, pagingParams, true);

        return m_solrConnection.queryResults(core, solrQuery);
    }

    @Override
    public SolrDocumentList getSitesForUser(
            final UserParams userParams,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams) {

        SolrQuery solrQuery = createSolrQuery(Core.SITE, userParams, filterParams,
            sortOrderClauses, pagingParams, true);

        // System admins skip the accessible-sites clause and see every site the other clauses
        // allow; everyone else is limited by systemUserId.
        if (!userParams.isSystemAdmin) {
            SortAndFilterHelper.addAccessibleSitesClause(solrQuery, userParams.systemUserId);
        }

        return m_solrConnection.queryResults(Core.SITE, solrQuery);
    }

    @Override
    public SolrDocumentList getFavoritesForUser(
            final UserParams userParams,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams) {

        SolrQuery solrQuery = createSolrQuery(Core.FAVORITE, userParams, filterParams,
            sortOrderClauses, pagingParams, true);

        // Favorites are further limited to those owned by userId, on top of the permission clause.
        SortAndFilterHelper.addOwnerFilter(solrQuery, userParams.userId);

        return m_solrConnection.queryResults(Core.FAVORITE, solrQuery);
    }

    @Override
    public Map<Integer, Integer> getProjectsContentsCounts(
            final Core core,
            final UserParams userParams,
            final Collection<Integer> projectIds) {

        // If we have no project ids, return an empty map.
        if (projectIds.isEmpty()) {
            // Returning early skips the Solr round trip when there are no ids.
            return Maps.newHashMap();
        }

        FilterParams filterParams = SortAndFilterHelper.createProjectIdsFilterParams(core, projectIds);
        // Its result, built from the project-id params, is what the count query uses.
        filterParams = SortAndFilterHelper.createDatasourceIsPublishedFilterParams(core, filterParams);

        return getProjectsContentsCounts(core, userParams, filterParams);
    }

    @Override
    public Map<Integer, Integer> getProjectsContentsCounts(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams) {

        // Facets on the project-id field, so each key is a project id and each value the number of
        // matching documents.
        return getFacetCounts(Integer.class, core, userParams, filterParams,
            SortAndFilterHelper.getProjectIdFacetField());
    }

    @Override
    public Map<Integer, Integer> getOwnedCounts(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams) {

        return getFacetCounts(Integer.class, core, userParams, filterParams,
            SortAndFilterHelper.getOwnerIdFacetField());
    }

    @Override
    public Map<String, Integer> getTaggedCounts(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams) {

        return getFacetCounts(String.class, core, userParams, filterParams,
            SortAndFilterHelper.getTagFacetField());
    }

    @Override
    public Map<String, Integer> getConnectionTypeCounts(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams) {

        return getFacetCounts(String.class, core, userParams, filterParams,
            SortAndFilterHelper.getConnectionTypeFacetField());
    }

    private <T> Map<T, Integer> getFacetCounts(
            final Class<T> keyClass,
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams,
            final String facetFieldName) {

        Map<T, Integer> map = Maps.newHashMap();

        SolrQuery solrQuery = createFacetCountsQuery(core, userParams, filterParams, facetFieldName);

        QueryResponse resp = m_solrConnection.query(core, solrQuery);

        List<FacetField> facetFields = resp.getFacetFields();

        // createFacetCountsQuery adds a single facet field, but values from several fields would
        // share this one map.
        for (FacetField facetField : facetFields) {
            List<FacetField.Count> values = facetField.getValues();
            for (FacetField.Count value : values) {
                String name = value.getName();
                // Solr returns a long count, narrowed here to int.
                int count = (int) value.getCount();

                // Facet values always arrive as strings, so Integer keys are parsed: value "42"
                // with count 7 becomes 42 -> 7, and a non-numeric value would throw
                // NumberFormatException.
                if (keyClass == Integer.class) {
                    map.put((T) Integer.valueOf(name), count);
                } else {

                    // Callers in this class pass only Integer.class or String.class, so this
                    // branch holds String keys.
                    map.put((T) name, count);
                }
            }
        }

        return map;
    }

    @Override
    public Map<String, Long> getMaxStats(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams,
            final Collection<String> statParams) {

        SolrQuery solrQuery = createStatsQuery(core, userParams, filterParams, statParams);

        QueryResponse resp = m_solrConnection.query(core, solrQuery);

        Map<String, FieldStatsInfo> fieldStats = resp.getFieldStatsInfo();

        Map<String, Long> statsMap = Maps.newHashMap();
        for (String field : fieldStats.keySet()) {
            // getMax returns Object; the cast expects a numeric field reported as Double, and
            // longValue drops the fraction, so 12.9 becomes 12.
            Double maxValue = (Double) fieldStats.get(field).getMax();
            statsMap.put(field, maxValue.longValue());
        }

        return statsMap;
    }

    private SolrQuery createSolrQuery(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams,
            final List<SortOrderClause> sortOrderClauses,
            final PagingParams pagingParams,
            final boolean namesOnly) {

        // DOMAIN is refused for every list, group and names query built here.
        if (core == Core.DOMAIN) {
            throw new UnsupportedOperationException("Domain core is no longer supported");
        }

        int maxPageSize = namesOnly ? m_maxLitePageSize : m_maxPageSize;

        // Clamps the caller's PagingParams in place, so the caller sees the reduced value: with a
        // cap of 500, a request for 2000 rows becomes 500. Only the upper bound is checked.
        if (pagingParams.maxItems > maxPageSize) {
            pagingParams.maxItems = maxPageSize;
        }

        // Match-all base; every restriction comes from the helper calls that follow.
        SolrQuery query = new SolrQuery("*:*");

        // Common scopes, clauses, filters, and sorters
        SortAndFilterHelper.addSiteScope(query, core, userParams.siteId);
        SortAndFilterHelper.addHiddenDocumentsClause(query, core);
        if (namesOnly) {
            SortAndFilterHelper.addNameFields(query, core);
        }

        // Permissions
        SortAndFilterHelper.addPermissionsClause(
                query,
                core,
                userParams);

        // Filtering
        SortAndFilterHelper.addFilterParams(
                core,
                query,
                filterParams,
                userParams,
                namesOnly);

        // Sorting
        if (m_configurationSupportService.isContentAnalyticsEnabled()) {
            // With content analytics on, sorting goes through the relevancy-aware helper;
            // otherwise the plain sort clauses are used.
            SortAndFilterHelper.addSortOrderClausesWithRelevancy(
                    core,
                    query,
                    sortOrderClauses,
                    userParams);
        } else {
            SortAndFilterHelper.addSortOrderClauses(
                    core,
                    query,
                    sortOrderClauses,
                    userParams);
        }

        // Paging
        query.setStart(pagingParams.startIndex);
        // Uses maxItems after the clamp above.
        query.setRows(pagingParams.maxItems);

        return query;
    }

    private SolrQuery createStatsQuery(
        final Core core,
        final UserParams userParams,
        final FilterParams filterParams,
        final Collection<String> statParams) {

        // Stats queries get site scope, filters and permissions only, with no hidden-documents
        // clause, sorting or paging.
        SolrQuery solrQuery = new SolrQuery("*:*");

        // Common scopes, clauses, and filters
        SortAndFilterHelper.addSiteScope(solrQuery, core, userParams.siteId);
        SortAndFilterHelper.addFilterParams(core, solrQuery, filterParams, userParams, false);

        // Permissions
        SortAndFilterHelper.addPermissionsClause(
            solrQuery,
            core,
            userParams);

        // Turns on the stats component; each loop pass then names one field to compute, and those
        // names become the keys of the getMaxStats map.
        solrQuery.setGetFieldStatistics(true);
        for (String stat : statParams) {
            solrQuery.setGetFieldStatistics(stat);
        }

        return solrQuery;
    }

    private SolrQuery createFacetCountsQuery(
            final Core core,
            final UserParams userParams,
            final FilterParams filterParams,
            final String facetField) {

        // Same scope, filter and permission steps as the stats query, followed by faceting on one
        // field.
        SolrQuery solrQuery = new SolrQuery("*:*");

        // Common scopes, clauses, and filters
        SortAndFilterHelper.addSiteScope(solrQuery, core, userParams.siteId);
        SortAndFilterHelper.addFilterParams(core, solrQuery, filterParams, userParams, false);

        // Permissions
        SortAndFilterHelper.addPermissionsClause(
                solrQuery,
                core,
                userParams);

        solrQuery.setFacet(true);
        // A minimum count of 1 drops values with no matches, so a key missing from the result map
        // means a count of zero.
        solrQuery.setFacetMinCount(1);
        // -1 removes the facet value limit, so every value is returned rather than only Solr's
        // default number of top values.
        solrQuery.setFacetLimit(-1);
        solrQuery.addFacetField(facetField);

        return solrQuery;
    }

    @Override
    public SolrStats getStats() {

        Map<Core, SolrCoreStats> coreStatsMap = Maps.newHashMap();

        SolrQuery q = new SolrQuery("*:*");
        // Zero rows, because only numFound is needed and no documents have to be transferred.
        q.setRows(0);
        q.setStart(0);

        // Runs the same query against every Core value, DOMAIN included, since this path does not
        // go through createSolrQuery.
        for (Core core : Core.values()) {
            SolrCoreStats coreStats = new SolrCoreStats(m_solrConnection.query(core, q).getResults().getNumFound());
            coreStatsMap.put(core, coreStats);
        }

        return new SolrStats(coreStatsMap);
    }
}

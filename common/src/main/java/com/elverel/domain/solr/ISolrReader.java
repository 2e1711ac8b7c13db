/*
 * Declares the read side of search. Each query takes a core, the caller's identity as UserParams,
 * and filter, sort and paging parameters, and returns documents, grouped names, counts keyed by
 * Integer or String, or stats. UserParams, GroupedParams and GroupedResult are holders of public
 * final fields with package-private constructors, so only code in this package can build them.
 */
package com.elverel.domain.solr;

import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.solr.common.SolrDocumentList;

interface ISolrReader {
   /**
    * query and queryNames share the same parameter list; they differ only by name, and both return
    * a SolrDocumentList.
    */
   SolrDocumentList query(
            Core core,
            UserParams userParams,
            FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams);

   GroupedResult queryGroup(
            Core core,
            UserParams userParams,
            FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams,
            GroupedParams groupedParams);

   SolrDocumentList queryNames(
            Core core,
            UserParams userParams,
            FilterParams filterParams,
            List<SortOrderClause> sortOrderClauses,
            PagingParams pagingParams);

   /**
    * Two overloads that differ in scope: one takes an explicit collection of project ids, the
    * other takes filter parameters. Both return a map with Integer keys and Integer counts.
    */
   Map<Integer, Integer> getProjectsContentsCounts(
            Core core,
            UserParams userParams,
            Collection<Integer> projectIds);

   Map<Integer, Integer> getProjectsContentsCounts(
            Core core,
            UserParams userParams,
            FilterParams filterParams);

   Map<Integer, Integer> getOwnedCounts(
            Core core,
            UserParams userParams,
            FilterParams filterParams);

   Map<String, Integer> getTaggedCounts(
            Core core,
            UserParams userParams,
            FilterParams filterParams);

   Map<String, Integer> getConnectionTypeCounts(
            Core core,
            UserParams userParams,
            FilterParams filterParams);

   /**
    * Besides the usual core, user and filter, this takes the field names to examine and returns a
    * map with String keys and Long values.
    */
   Map<String, Long> getMaxStats(
            Core core,
            UserParams userParams,
            FilterParams filterParams,
            Collection<String> fieldNames);

   /**
    * Unlike the other queries, these two take no Core argument, so each method itself decides
    * which core it reads.
    */
   SolrDocumentList getSitesForUser(UserParams userParams,
                                    FilterParams filterParams,
                                    List<SortOrderClause> sortOrderClauses,
                                    PagingParams pagingParams);

   SolrDocumentList getFavoritesForUser(UserParams userParams,
                                        FilterParams filterParams,
                                        List<SortOrderClause> sortOrderClauses,
                                        PagingParams pagingParams);

   SolrStats getStats();

   /**
    * Carries who is asking: user, system user and site ids, the two admin flags, group memberships
    * and language. The groupIds collection is stored as passed.
    */
   class UserParams {
      public final int userId, systemUserId, siteId;
      public final boolean isSystemAdmin, isSiteAdmin;
      public final Collection<Integer> groupIds;
      public final String language;

      UserParams(int userId, int systemUserId, int siteId,
                 boolean isSystemAdmin, boolean isSiteAdmin,
                 Collection<Integer> groupIds, String language) {
         this.userId = userId;
         this.systemUserId = systemUserId;
         this.siteId = siteId;
         this.isSystemAdmin = isSystemAdmin;
         this.isSiteAdmin = isSiteAdmin;
         this.groupIds = groupIds;
         this.language = language;
      }
   }

   class GroupedParams {
      public final String fieldName;

      GroupedParams(String fieldName) {
         this.fieldName = fieldName;
      }
   }

   /**
    * Pairs a list of group names with an int total count; the total is a separate field and is not
    * computed from the list.
    */
   class GroupedResult {
      public final List<String> groupNames;
      public final int totalCount;

      GroupedResult(List<String> groupNames, int totalCount) {
         this.groupNames = groupNames;
         this.totalCount = totalCount;
      }
   }
}

/*
 * Declares the write side of search indexing for each entity kind. Many kinds have two forms. One
 * form takes already-loaded domain objects. A WithVersioning form takes ids, and several of those
 * also take the acting user, a recursion flag and a progress sink. Delete methods take ids, and
 * many take a flag for whether deletion goes beyond the listed entities. The two bulk deletes are
 * named after the site-scoped and non-site-scoped groups of cores in Core.
 */
package com.elverel.domain.solr;

import com.elverel.domain.content.IDataConnection;
import com.elverel.domain.content.IProject;
import com.elverel.domain.content.IView;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.site.ISite;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IDomain;
import com.elverel.domain.user.IFavorite;
import com.elverel.domain.user.IGroup;
import com.elverel.domain.user.ISystemUser;
import com.elverel.domain.user.IUser;

import java.util.Collection;
import java.util.List;

import org.apache.solr.common.SolrDocumentList;

public interface ISolrWriter {
   void indexProjects(Collection<IProject> modifiedProjects);

   /**
    * When indexRecursively is true, each project's content is indexed too. Progress is reported
    * through solrWriterProgress.
    */
   void indexProjectsWithVersioning(IAuthenticatedUser currentUser,
                                    Collection<Integer> projectIds,
                                    boolean indexRecursively,
                                    SolrWriterProgress solrWriterProgress);

   void indexWorkbooks(Collection<IWorkbook> modifiedWorkbooks);

   /**
    * Same shape as indexProjectsWithVersioning: acting user, ids, recursion flag and progress
    * sink.
    */
   void indexWorkbooksWithVersioning(IAuthenticatedUser currentUser,
                                     Collection<Integer> workbookIds,
                                     boolean indexRecursively,
                                     SolrWriterProgress solrWriterProgress);

   void indexViews(Collection<IView> modifiedViews);

   void indexViewsWithVersioning(IAuthenticatedUser currentUser,
                                 Collection<Integer> viewIds,
                                 boolean indexRecursively,
                                 SolrWriterProgress solrWriterProgress);

   void indexUnifiedDatasources(Collection<IDataConnection> dataConnections);

   /**
    * Unlike the project, workbook and view variants, this method and
    * indexDataConnectionsWithVersioning take the acting user but no recursion flag or progress
    * sink.
    */
   void indexDatasourcesWithVersioning(final IAuthenticatedUser currentUser,
                                       final Collection<Integer> datasourceIds);

   void indexDataConnectionsWithVersioning(IAuthenticatedUser currentUser,
                                           Collection<Integer> dataConnectionIds);

   void indexFavorites(Collection<IFavorite> favorites);

   void indexFavoritesWithVersioning(IAuthenticatedUser currentUser, Collection<Integer> favoriteIds);

   void indexSystemUsers(Collection<ISystemUser> systemUsers);

   void indexUsers(Collection<IUser> users);

   void indexGroups(Collection<IGroup> groups);

   void indexSites(Collection<ISite> sites);

   void indexDomains(Collection<IDomain> domains);

   void indexSitesWithVersioning(IAuthenticatedUser currentUser, Collection<Integer> siteIds);

   void indexSystemUsersWithVersioning(IAuthenticatedUser currentUser,
                                       Collection<Integer> systemUserIds,
                                       boolean indexRecursively,
                                       SolrWriterProgress solrWriterProgress);

   void indexDomainsWithVersioning(IAuthenticatedUser currentUser,
                                   Collection<Integer> domainIds,
                                   boolean recursive,
                                   SolrWriterProgress solrWriterProgress);

   void indexUsersWithVersioning(IAuthenticatedUser currentUser,
                                 Collection<Integer> userIds,
                                 boolean indexRecursively,
                                 SolrWriterProgress solrWriterProgress);

   /**
    * Takes only ids, with no acting user, recursion flag or progress sink.
    */
   void indexGroupsWithVersioning(Collection<Integer> groupIds);

   /**
    * Named for refreshing only each group's user count rather than the whole group document.
    */
   void indexGroupsUserCountOnly(Collection<Integer> groupIds);

   void deleteSites(Collection<Integer> siteIds, boolean recursive);

   void deleteAllBySiteId(int siteId);

   void deleteAllNonSiteScoped();

   void deleteProjects(Collection<Integer> projectIds, boolean recursive);

   void deleteWorkbooks(Collection<Integer> workbookIds, boolean recursive);

   /**
    * The only delete in this interface that also takes the acting user.
    */
   void deleteDatasources(final IAuthenticatedUser currentUser,
                          final Collection<Integer> datasourceIds);

   void deleteDataConnections(Collection<Integer> dataConnectionIds);

   void deleteViews(Collection<Integer> viewIds, boolean recursive);

   void deleteFavorites(Collection<Integer> favoriteIds);

   void deleteSystemUsers(Collection<Integer> systemUserIds, boolean recursiveRequired);

   void deleteUsers(Collection<Integer> userIds, boolean recursive);

   void deleteGroups(Collection<Integer> groupIds);

   /**
    * Generic form that takes the Core explicitly instead of being fixed to one entity kind.
    */
   void deleteNonRecursively(Core core, Collection<Integer> entityIds);

   /**
    * Returns up to batchSize results, starting at offset; a null siteId is accepted because the
    * parameter is an Integer.
    */
   List<SolrDocumentList> queryInternalForSyncIndex(Core core, Integer siteId, int offset, int batchSize);

   /**
    * Takes any core, an id list and the acting user, matching the explicit-core shape of
    * deleteNonRecursively on the indexing side.
    */
   void indexItemsWithVersioningNonRecursively(final IAuthenticatedUser authenticatedUser,final Core core,
                                               final List<Integer> itemList);
}

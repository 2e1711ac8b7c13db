/*
 * The tests share one program context and one search-index connection, both set up once before any
 * test. Each test inserts its own repository rows. It then either runs a full rebuild, calls the
 * index writer directly and commits the core itself, or acts through a service and polls the index
 * until the change shows up or 30 seconds pass. found() and indexedName() read the index by a
 * single field; project() and workbook() build the rows the tests need.
 */
package com.elverel.domain.solr;

import static com.elverel.backgrounder.LibraryTestRows.siteUser;
import static com.elverel.backgrounder.LibraryTestRows.systemUser;
import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.execute;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PageOfItems;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IResource;
import com.elverel.domain.content.IUnifiedDatasource;
import com.elverel.domain.content.WorkbookService;
import com.elverel.domain.search.ISearchService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.IFavoritesService;
import com.elverel.domain.user.IUserSearchResult;
import com.elverel.test.ProgramTestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.common.SolrDocument;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The search index on the search server that the backgrounder's settings name (the README's, started
 * for the test): a rebuild (ISearchService#rebuildIndexes, as REBUILD_SEARCH_INDEX at the start runs
 * it) puts the repository's content in its collections, a workbook renamed through its service
 * and a favorite added through its service reach the index through the queue of pending updates, a
 * search (SolrReader) finds a workbook by name only in the caller's site and where the caller may
 * read it, a user search without guests lists each user once, and a data source
 * search sorts by the search server's functions (stubs/searchfunctions).
 */
public class SearchIndexTest {

    /**
     * Static so every test reuses one context; set in start() before the first test.
     */
    private static ProgramTestContext s_program;
    /**
     * Used both to query cores in found() and to commit cores after direct writer calls, so the
     * documents become searchable.
     */
    private static ISolrConnection s_index;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
        // The connection is taken from the Spring configuration bean rather than built here, so it
        // points at the index the program itself uses.
        s_index = s_program.getBean(SolrConnectionSpringConfiguration.class).readSolrConnection();
    }

    @Test
    public void rebuildPutsTheRepositoryContentInItsCollections() throws Exception {
        int siteId = LibraryTestRows.site(unique("search"));
        int systemUserId = systemUser(unique("owner"));
        int ownerId = siteUser(systemUserId, siteId, 2);
        // The group goes into the domain named 'local', picked by the lowest matching id, since a
        // group row needs a domain_id.
        int groupId = insert("INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, false,"
            + " (SELECT min(id) FROM domains WHERE lower(name) = 'local'), ?) RETURNING id", unique("group"), siteId);
        int projectId = project(siteId, ownerId);
        int workbookId = workbook(unique("workbook"), siteId, projectId, ownerId);
        // The one view that workbook() created for this workbook.
        int viewId = ((Number) value("SELECT id FROM views WHERE workbook_id = ?", workbookId)).intValue();
        int datasourceId = insert("INSERT INTO datasources (name, site_id, owner_id, project_id, repository_url, state,"
            + " connectable, is_hierarchical, size, refreshable_extracts, incrementable_extracts)"
            + " VALUES (?, ?, ?, ?, ?, 'active', true, false, 1, false, false) RETURNING id",
            unique("datasource"), siteId, ownerId, projectId, unique("url"));
        // A connection owned by the data source; the unified data source core is checked by this
        // connection id below, not by datasourceId.
        int connectionId = insert("INSERT INTO data_connections (owner_id, owner_type, dbclass, server, port, dbname,"
            + " username, caption, name, site_id, has_extract, password) VALUES (?, 'Datasource', 'postgres',"
            + " 'localhost', 5432, 'sales', 'reader', 'sales', 'sales', ?, false, false) RETURNING id",
            datasourceId, siteId);

        // The rebuild runs as the service process user; the second argument is null.
        s_program.getBean(ISearchService.class).rebuildIndexes(
            s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(), null);

        // One document per row. The system user, site user and group cores are matched on db_id,
        // and the other cores on id.
        assertEquals(1, found(Core.SITE, "id", siteId).size());
        assertEquals(1, found(Core.PROJECT, "id", projectId).size());
        assertEquals(1, found(Core.WORKBOOK, "id", workbookId).size());
        assertEquals(1, found(Core.VIEW, "id", viewId).size());
        assertEquals(1, found(Core.UNIFIED_DATASOURCE, "id", connectionId).size());
        assertEquals(1, found(Core.SYSTEM_USER, "db_id", systemUserId).size());
        assertEquals(1, found(Core.USER, "db_id", ownerId).size());
        assertEquals(1, found(Core.GROUP, "db_id", groupId).size());
    }

    /** A rebuild empties the global collections and fills them again, the domains' one too. */
    @Test
    public void rebuildPutsTheDomainsBackInTheirCollection() throws Exception {
        // The same 'local' domain lookup as for the group above; a rebuild must put its document
        // back after clearing the domains' collection.
        int domainId = ((Number) value("SELECT min(id) FROM domains WHERE lower(name) = 'local'")).intValue();

        s_program.getBean(ISearchService.class).rebuildIndexes(
            s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(), null);

        assertEquals(1, found(Core.DOMAIN, "id", domainId).size());
    }

    /** The rename's pending update is sent to the index and leaves the queue; the index holds the new name. */
    @Test
    public void renamedWorkbookReachesTheIndexThroughThePendingQueue() throws Exception {
        int siteId = LibraryTestRows.site(unique("rename"));
        int ownerId = siteUser(systemUser(unique("owner")), siteId, 2);
        int workbookId = workbook("Sales", siteId, project(siteId, ownerId), ownerId);
        // A unique name means that when the indexed name equals it, the document must come from
        // this rename and not from an earlier run.
        String name = unique("Forecast");

        // No tracker is passed; the test expects the update to travel through the
        // pending_search_updates table.
        s_program.getBean(WorkbookService.class).setWorkbookName(null, LibraryTestRows.admin(siteId), workbookId, name);

        // Polls every 250 ms for up to 30 seconds. The assertion after the loop then fails with
        // the stored and expected names if the deadline passed first.
        long end = System.currentTimeMillis() + 30000;
        while (!name.equals(indexedName(workbookId)) && System.currentTimeMillis() < end) {
            Thread.sleep(250);
        }
        assertEquals(name, indexedName(workbookId));
        // The queue row for this workbook must be gone once it has been processed.
        assertNull(value("SELECT id FROM pending_search_updates WHERE entity_type = ? AND object_id = ?", "WORKBOOK",
            workbookId));
    }

    /** A workbook favorited through its service, the caller passing no tracker, reaches the favorites' index. */
    @Test
    public void favoriteAddedWithoutATrackerReachesTheIndex() throws Exception {
        int siteId = LibraryTestRows.site(unique("favorite"));
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);
        int workbookId = workbook("Sales", siteId, project(siteId, admin.getUserId()), admin.getUserId());

        // No tracker here either; the favorite must still reach its core.
        s_program.getBean(IFavoritesService.class).addFavoriteByTypeAndId(null, admin, IResource.Type.WORKBOOK,
            workbookId, "Sales");

        // The favorite's id comes from the asset_list_items row that the service wrote, and that
        // id is what the favorites core is searched by.
        int favoriteId = ((Number) value("SELECT id FROM asset_list_items WHERE useable_type = 'Workbook' AND useable_id = ?",
            workbookId)).intValue();
        long end = System.currentTimeMillis() + 30000;
        // Same 30-second polling as the rename test.
        while (found(Core.FAVORITE, "id", favoriteId).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(250);
        }
        assertEquals(1, found(Core.FAVORITE, "id", favoriteId).size());
    }

    /**
     * With a second language on the server, a guest of the site has a document per language; the
     * site's users without guests leave the guest out and list each user once.
     */
    @Test
    public void usersWithoutGuestsListEachUserOnce() throws Exception {
        int siteId = LibraryTestRows.site(unique("users"));
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);
        int guestId = siteUser(systemUser(unique("guest")), siteId, 4);
        // A second language_prefs row so that indexing writes more than one document per user
        // where the code does so.
        int languageId = insert("INSERT INTO language_prefs (language_id, locale_id) VALUES ('de', 'de_DE') RETURNING id");
        // The try/finally removes the language row even if indexing throws, so later tests see the
        // original language set.
        try {
            s_program.getBean(SolrWriterSpringConfiguration.class).solrWriter().indexUsersWithVersioning(
                s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(),
                Arrays.asList(admin.getUserId(), guestId), false, null);
        } finally {
            execute("DELETE FROM language_prefs WHERE id = ?", languageId);
        }
        // The writer call alone does not make the documents searchable; the commit does.
        s_index.commit(Core.USER);

        PageOfItems<IUserSearchResult> users = s_program.getBean(ISearchService.class).getUsers(admin, null, null,
            new PagingParams(0, 10), false);

        List<Integer> ids = new ArrayList<Integer>();
        for (IUserSearchResult user : users.itemsInPage) {
            ids.add(user.getId());
        }
        assertFalse(ids.contains(guestId));
        // totalCount must equal the number of distinct ids. If a user were counted once per
        // language document, the total would exceed the distinct count and the test would fail.
        assertEquals(new HashSet<Integer>(ids).size(), users.totalCount);
    }

    /**
     * Of three workbooks of one name, the search of a site's user finds the one of the user's site
     * that the user may read, not one the user may not read, nor one of another site.
     */
    @Test
    public void searchFindsAWorkbookByNameInTheSiteWhereTheUserMayReadIt() throws Exception {
        // All three workbooks share this name, so only site and permission can tell them apart in
        // the search.
        String name = unique("Budget");
        int siteId = LibraryTestRows.site(unique("find"));
        int otherSiteId = LibraryTestRows.site(unique("other"));
        int systemUserId = systemUser(unique("reader"));
        int readerId = siteUser(systemUserId, siteId, 1);
        int ownerId = siteUser(systemUser(unique("owner")), siteId, 2);
        // The third workbook's owner belongs to the other site, so that workbook is outside the
        // reader's site.
        int otherOwnerId = siteUser(systemUser(unique("owner")), otherSiteId, 2);
        int projectId = project(siteId, ownerId);
        int readable = workbook(name, siteId, projectId, ownerId);
        int unreadable = workbook(name, siteId, projectId, ownerId);
        int otherSite = workbook(name, otherSiteId, project(otherSiteId, otherOwnerId), otherOwnerId);
        // Only `readable` gets a read permission row for the reader; `unreadable` has none.
        insert("INSERT INTO next_gen_permissions (authorizable_type, authorizable_id, grantee_type, grantee_id,"
            + " capability_id, permission) VALUES ('Workbook', ?, 'User', ?, (SELECT id FROM capabilities WHERE"
            + " name = 'read'), 3) RETURNING id", readable, readerId);
        // The three workbooks are written straight through the writer and committed, with no
        // rebuild.
        s_program.getBean(SolrWriterSpringConfiguration.class).solrWriter().indexWorkbooksWithVersioning(
            s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(),
            Arrays.asList(readable, unreadable, otherSite), false, null);
        s_index.commit(Core.WORKBOOK);
        // The site's group id, passed to the query as the reader's group list.
        int allUsers = ((Number) value("SELECT id FROM groups WHERE site_id = ?", siteId)).intValue();

        List<Object> ids = new ArrayList<Object>();
        // A MATCHES filter on name, queried as the reader on siteId; at most 10 results.
        for (SolrDocument document : s_program.getBean(ISolrReader.class).query(Core.WORKBOOK,
                new ISolrReader.UserParams(readerId, systemUserId, siteId, false, false,
                    Collections.singletonList(allUsers), "en"),
                new FilterParams(true, new ArrayList<FilterClause>(Collections.singletonList(
                    new FilterClause("name", FilterClause.Operator.MATCHES, name)))),
                null, new PagingParams(0, 10))) {
            ids.add(document.getFieldValue("id"));
        }

        // Only the readable workbook may come back.
        assertEquals(Collections.<Object>singletonList(readable), ids);
    }

    /**
     * Two data sources, the one refreshed first of the later connection type: sorted by lastRefreshedAt
     * and by connectionTypeDisplayName (SortAndFilterHelper's two functions), in both directions.
     */
    @Test
    public void dataSourceSearchSortsByRefreshDateAndConnectionType() throws Exception {
        int siteId = LibraryTestRows.site(unique("sort"));
        int ownerId = siteUser(systemUser(unique("owner")), siteId, 2);
        int projectId = project(siteId, ownerId);
        List<Integer> ids = new ArrayList<Integer>();
        // The first data source is refreshed earlier (2019) with postgres; the second later (2020)
        // with mysql.
        for (String[] refreshedAndType : new String[][] {{"2019-05-01", "postgres"}, {"2020-05-01", "mysql"}}) {
            int datasourceId = insert("INSERT INTO datasources (name, site_id, owner_id, project_id, repository_url,"
                + " state, connectable, is_hierarchical, size, refreshable_extracts, incrementable_extracts,"
                + " extracts_refreshed_at) VALUES (?, ?, ?, ?, ?, 'active', true, false, 1, true, false,"
                + " CAST(? AS timestamp)) RETURNING id",
                unique("datasource"), siteId, ownerId, projectId, unique("url"), refreshedAndType[0]);
            // `ids` collects connection ids, because unified data sources are indexed and returned
            // by connection id.
            ids.add(insert("INSERT INTO data_connections (owner_id, owner_type, dbclass, server, port, dbname, username,"
                + " caption, name, site_id, has_extract, password) VALUES (?, 'Datasource', ?, 'localhost', 5432,"
                + " 'sales', 'reader', 'sales', 'sales', ?, true, false) RETURNING id",
                datasourceId, refreshedAndType[1], siteId));
        }
        s_program.getBean(SolrWriterSpringConfiguration.class).solrWriter().indexDataConnectionsWithVersioning(
            s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(), ids);
        s_index.commit(Core.UNIFIED_DATASOURCE);
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);
        // The second connection first, then the first.
        List<Integer> reversed = Arrays.asList(ids.get(1), ids.get(0));

        // Ascending by refresh date puts the 2019 one first, which is the order of `ids`.
        assertEquals(ids, sortedIds(admin, "lastRefreshedAt", true));
        assertEquals(reversed, sortedIds(admin, "lastRefreshedAt", false));
        // Ascending by connection type is expected to put the mysql one first, the reverse of the
        // date order; this is how the test tells the two sort keys apart.
        assertEquals(reversed, sortedIds(admin, "connectionTypeDisplayName", true));
        assertEquals(ids, sortedIds(admin, "connectionTypeDisplayName", false));
    }

    /**
     * Runs the data source search as `user` with no filters, a single sort clause and a page of
     * 10, and returns the ids in the order received.
     */
    private static List<Integer> sortedIds(IAuthenticatedUser user, String sort, boolean ascending) {
        List<Integer> ids = new ArrayList<Integer>();
        for (IUnifiedDatasource datasource : s_program.getBean(ISearchService.class).getUnifiedDatasources(user,
                new FilterParams(true, new ArrayList<FilterClause>()),
                Collections.singletonList(new SortOrderClause(sort, ascending)), new PagingParams(0, 10)).itemsInPage) {
            ids.add(datasource.getId());
        }
        return ids;
    }

    /**
     * For example, field "id" and id 42 give the query "id:42".
     */
    private static List<SolrDocument> found(Core core, String field, int id) {
        return s_index.queryResults(core, new SolrQuery(field + ":" + id));
    }

    /**
     * Null when the workbook has no document yet, which keeps the polling loop running.
     */
    private static Object indexedName(int workbookId) {
        List<SolrDocument> documents = found(Core.WORKBOOK, "id", workbookId);
        return documents.isEmpty() ? null : documents.get(0).getFieldValue("name");
    }

    private static int project(int siteId, int ownerId) throws Exception {
        return insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), ownerId, siteId);
    }

    /** A workbook with one view (a workbook without a view is not indexed). */
    private static int workbook(String name, int siteId, int projectId, int ownerId) throws Exception {
        // view_count 1 and default_view_index 0 agree with the single view inserted below at index
        // 0.
        int workbookId = insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, repository_url,"
            + " view_count, default_view_index, display_tabs, size, refreshable_extracts, incrementable_extracts)"
            + " VALUES (?, 'active', ?, ?, ?, ?, 1, 0, true, 1, false, false) RETURNING id",
            name, siteId, projectId, ownerId, unique("workbook"));
        insert("INSERT INTO views (name, state, workbook_id, owner_id, site_id, repository_url, index)"
            + " VALUES ('Overview', 'active', ?, ?, ?, ?, 0) RETURNING id", workbookId, ownerId, siteId, unique("url"));
        return workbookId;
    }
}

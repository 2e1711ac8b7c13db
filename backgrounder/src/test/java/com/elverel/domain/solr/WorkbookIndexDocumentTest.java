/*
 * Builds workbook index documents through the context's DocumentCreator from workbooks loaded by
 * id as the service process user. The tests first write sites, users, a group, a project,
 * workbooks, views, data sources, connections and permission rows straight into the database. The
 * first test checks the document's project, its default view, and the allowed and denied user and
 * group ids from the workbook's read rules and its project's leader rules. It also checks that
 * only one document comes back when one of the two workbooks has view_count 0 and no view. The
 * second test checks that data source ids are matched by url within the workbook's own site.
 */
package com.elverel.domain.solr;

import static com.elverel.backgrounder.LibraryTestRows.siteUser;
import static com.elverel.backgrounder.LibraryTestRows.systemUser;
import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.content.IWorkbook;
import com.elverel.domain.content.IWorkbookService;
import com.elverel.domain.solr.schema.WorkbookDocumentFields;
import com.elverel.test.ProgramTestContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.solr.common.SolrInputDocument;
import org.junit.Test;

/**
 * The index document of a workbook (DocumentCreator, the bean of the backgrounder's context) that
 * the search index sync sends: its project and default view, and the read rules of the workbook and
 * the leader rules of its project by user and group, allowed and denied, which the search filters
 * on; a workbook with no view is not indexed.
 */
public class WorkbookIndexDocumentTest {

    @Test
    public void workbookDocumentCarriesItsReadAndLeaderRules() throws Exception {
        ProgramTestContext program = LibraryTestRows.program();
        int siteId = LibraryTestRows.site(unique("index"));
        int ownerId = siteUser(systemUser(unique("owner")), siteId, 2);
        int readerId = siteUser(systemUser(unique("reader")), siteId, 1);
        int leaderId = siteUser(systemUser(unique("leader")), siteId, 2);
        // The group belongs to the local domain, found by name regardless of case; the same group
        // gets both a read rule and a leader rule below.
        int groupId = insert("INSERT INTO groups (name, system, domain_id, site_id) VALUES (?, false,"
            + " (SELECT min(id) FROM domains WHERE lower(name) = 'local'), ?) RETURNING id", unique("group"), siteId);
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", "Finance", ownerId, siteId);
        int workbookId = workbook(siteId, projectId, ownerId, 1);
        int viewId = insert("INSERT INTO views (name, state, workbook_id, owner_id, site_id, repository_url, index)"
            + " VALUES ('Sales', 'active', ?, ?, ?, ?, 0) RETURNING id", workbookId, ownerId, siteId, unique("url"));
        // Unlike the first workbook, this one has view_count 0 and no view row; only one document
        // comes back for the two.
        int emptyWorkbookId = workbook(siteId, projectId, ownerId, 0);
        // By the assertions below, permission 3 puts a grantee in the allowed ids and 2 puts it in
        // the denied ids, for read and project_leader alike.
        rule("Workbook", workbookId, "User", readerId, "read", 3);
        rule("Workbook", workbookId, "Group", groupId, "read", 2);
        // This filter rule for the reader adds nothing to the read lists, which still hold the
        // reader exactly once.
        rule("Workbook", workbookId, "User", readerId, "filter", 3);
        rule("Project", projectId, "User", leaderId, "project_leader", 3);
        rule("Project", projectId, "Group", groupId, "project_leader", 2);

        // Both ids are asked for, yet the result below has a single document.
        Collection<IWorkbook> workbooks = program.getBean(IWorkbookService.class).getWorkbooksForIds(
            program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(),
            Arrays.asList(workbookId, emptyWorkbookId));
        List<SolrInputDocument> documents = new ArrayList<SolrInputDocument>(
            program.getBean(DocumentCreator.class).createWorkbookDocuments(workbooks));

        assertEquals(1, documents.size());
        SolrInputDocument document = documents.get(0);
        assertEquals(workbookId, field(document, WorkbookDocumentFields.ID.getName()));
        assertEquals("Finance", field(document, WorkbookDocumentFields.PROJECT_NAME.getName()));
        // PROJECT_OWNER_ID is the owner of the project, who here also owns the workbook.
        assertEquals(ownerId, field(document, WorkbookDocumentFields.PROJECT_OWNER_ID.getName()));
        assertEquals(viewId, field(document, WorkbookDocumentFields.DEFAULT_VIEW_ID.getName()));
        assertEquals(Collections.singletonList(readerId), field(document, WorkbookDocumentFields.ALLOWED_USER_IDS.getName()));
        assertEquals(Collections.singletonList(groupId), field(document, WorkbookDocumentFields.DENIED_GROUP_IDS.getName()));
        // Absent fields read as null through field(), since no user was denied and no group was
        // allowed.
        assertNull(field(document, WorkbookDocumentFields.DENIED_USER_IDS.getName()));
        assertNull(field(document, WorkbookDocumentFields.ALLOWED_GROUP_IDS.getName()));
        assertEquals(Collections.singletonList(leaderId),
            field(document, WorkbookDocumentFields.ALLOWED_LEADER_USER_IDS.getName()));
        assertEquals(Collections.singletonList(groupId),
            field(document, WorkbookDocumentFields.DENIED_LEADER_GROUP_IDS.getName()));
    }

    /**
     * The data sources of a workbook's document are the ones of its site that its sqlproxy
     * connections name: not another site's data source of the same url.
     */
    @Test
    public void workbookDocumentNamesTheDataSourceOfItsOwnSite() throws Exception {
        ProgramTestContext program = LibraryTestRows.program();
        int siteId = LibraryTestRows.site(unique("index"));
        // This second site holds only the data source that shares the url.
        int otherSiteId = LibraryTestRows.site(unique("index"));
        int ownerId = siteUser(systemUser(unique("owner")), siteId, 2);
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), ownerId, siteId);
        int workbookId = workbook(siteId, projectId, ownerId, 1);
        insert("INSERT INTO views (name, state, workbook_id, owner_id, site_id, repository_url, index)"
            + " VALUES ('Sales', 'active', ?, ?, ?, ?, 0) RETURNING id", workbookId, ownerId, siteId, unique("url"));
        String url = unique("datasource");
        int datasourceId = datasource(siteId, url);
        // This data source sits on the other site with the same repository_url, and the document
        // must not name it.
        datasource(otherSiteId, url);
        // The workbook's sqlproxy connection names the data source by its url in dbname, with
        // owner_type Workbook and the workbook's site.
        insert("INSERT INTO data_connections (owner_id, owner_type, dbclass, dbname, name, site_id)"
            + " VALUES (?, 'Workbook', 'sqlproxy', ?, 'sqlproxy', ?) RETURNING id", workbookId, url, siteId);

        Collection<IWorkbook> workbooks = program.getBean(IWorkbookService.class).getWorkbooksForIds(
            program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser(),
            Collections.singletonList(workbookId));
        SolrInputDocument document = program.getBean(DocumentCreator.class).createWorkbookDocuments(workbooks)
            .iterator().next();

        // Only the home site's id is expected, even though both data source rows share the url.
        assertEquals(Collections.singletonList(datasourceId),
            field(document, WorkbookDocumentFields.DATASOURCE_IDS.getName()));
    }

    /**
     * Inserts a data source whose name and repository_url are both the given url.
     */
    private static int datasource(int siteId, String url) throws Exception {
        return insert("INSERT INTO datasources (name, site_id, repository_url, state, connectable, is_hierarchical,"
            + " size, refreshable_extracts, incrementable_extracts) VALUES (?, ?, ?, 'active', true, false, 1,"
            + " false, false) RETURNING id", url, siteId, url);
    }

    /** The value of a field; a collection as a list. */
    private static Object field(SolrInputDocument document, String name) {
        // A missing field gives null instead of throwing.
        Object value = document.getField(name) == null ? null : document.getField(name).getValue();
        // A multi-valued field is copied into an ArrayList, so equals against
        // Collections.singletonList compares elements in order, whatever collection type the
        // document holds.
        return value instanceof Collection ? new ArrayList<Object>((Collection<?>) value) : value;
    }

    /**
     * The url from unique serves as both the workbook's name and its repository_url, and
     * default_view_index is 0.
     */
    private static int workbook(int siteId, int projectId, int ownerId, int viewCount) throws Exception {
        String url = unique("workbook");
        return insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, repository_url, view_count,"
            + " default_view_index, display_tabs, size, refreshable_extracts, incrementable_extracts)"
            + " VALUES (?, 'active', ?, ?,"
            + " ?, ?, ?, 0, true, 1, false, false) RETURNING id",
            url, siteId, projectId, ownerId, url, viewCount);
    }

    private static void rule(String authorizableType, int authorizableId, String granteeType, int granteeId,
                             String capability, int permission) throws Exception {
        // The capability id is looked up by name in a subquery, so a name with no capabilities row
        // leaves capability_id null.
        insert("INSERT INTO next_gen_permissions (authorizable_type, authorizable_id, grantee_type, grantee_id,"
            + " capability_id, permission) VALUES (?, ?, ?, ?, (SELECT id FROM capabilities WHERE name = ?), ?)"
            + " RETURNING id", authorizableType, authorizableId, granteeType, granteeId, capability, permission);
    }
}

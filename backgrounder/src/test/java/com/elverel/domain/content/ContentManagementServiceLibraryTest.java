/*
 * Checks the backgrounder's content management bean against rows written straight into the test
 * database: a site, two of its users and content owned by one of them. Each test makes its own
 * site and users through LibraryTestRows. It then calls transferUserOwnedContents as a process
 * user scoped to that site and reads owner_id back with SQL. One test expects all four kinds of
 * content to move to the new owner. The other expects a UserNotFoundException, with the project
 * kept by its old owner, when the new owner belongs to another site.
 */
package com.elverel.domain.content;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.exceptions.UserNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Content management (the bean of the backgrounder's context): the content a user owns is handed
 * to another user of the same site.
 */
public class ContentManagementServiceLibraryTest {

    private static IContentManagementService s_service;

    /**
     * Runs once before the tests, so both tests share one service instance from the same context.
     */
    @BeforeClass
    public static void start() throws Exception {
        s_service = LibraryTestRows.program().getBean(IContentManagementService.class);
    }

    /** The project, workbook with its view, and data source of the old owner all pass to the new owner. */
    @Test
    public void transfersOwnedContent() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("cmsite"));
        int oldOwner = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("old")), siteId, 3);
        int newOwner = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("new")), siteId, 3);
        // The workbook and data source below sit in this project, but each carries its own
        // owner_id, so the assertions check every row separately.
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id,"
            + " controlled_permissions_enabled) VALUES (?, ?, ?, ?, false) RETURNING id", "Reports", oldOwner,
            "active", siteId);
        int workbookId = insert("INSERT INTO workbooks (name, owner_id, project_id, site_id,"
            + " state, repository_url, default_view_index) VALUES (?, ?, ?, ?, ?, ?, ?) RETURNING id", "Sales",
            oldOwner, projectId, siteId, "active", LibraryTestRows.unique("sales"), 0);
        // The view carries an owner_id of its own, apart from its workbook's, and is checked on
        // its own at the end.
        int viewId = insert("INSERT INTO views (name, repository_url, state, workbook_id, index,"
            + " owner_id, site_id) VALUES (?, ?, ?, ?, ?, ?, ?) RETURNING id", "Summary",
            LibraryTestRows.unique("sales/summary"), "active", workbookId, 0, oldOwner, siteId);
        int datasourceId = insert("INSERT INTO datasources (name, owner_id, project_id, site_id,"
            + " state, repository_url) VALUES (?, ?, ?, ?, ?, ?) RETURNING id", "Orders", oldOwner, projectId, siteId,
            "active", LibraryTestRows.unique("orders"));

        // The tracker is the no-op one, so only the database rows are observed; the acting user is
        // scoped to the site of both owners.
        s_service.transferUserOwnedContents(new NoOpPendingItemsTracker(), new ServiceProcessUser(siteId), oldOwner,
            newOwner);

        assertEquals(newOwner, value("SELECT owner_id FROM projects WHERE id = ?", projectId));
        assertEquals(newOwner, value("SELECT owner_id FROM workbooks WHERE id = ?", workbookId));
        assertEquals(newOwner, value("SELECT owner_id FROM views WHERE id = ?", viewId));
        assertEquals(newOwner, value("SELECT owner_id FROM datasources WHERE id = ?", datasourceId));
    }

    /** A new owner of another site is not found, and nothing changes hands. */
    @Test
    public void newOwnerMustBeOnTheSite() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("cmhome"));
        int otherSiteId = LibraryTestRows.site(LibraryTestRows.unique("cmother"));
        int oldOwner = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("own")), siteId, 3);
        // The stranger is a real user, but of the other site, while the call below is scoped to
        // siteId.
        int stranger = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("far")),
            otherSiteId, 3);
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id,"
            + " controlled_permissions_enabled) VALUES (?, ?, ?, ?, false) RETURNING id", "Mine", oldOwner,
            "active", siteId);

        try {
            s_service.transferUserOwnedContents(new NoOpPendingItemsTracker(), new ServiceProcessUser(siteId),
                oldOwner, stranger);
            // Reached only if the call returned normally, which this test counts as a failure.
            fail("content went to a user of another site");
        } catch (UserNotFoundException expected) {
            // The refused transfer must leave the project with its old owner; any other exception
            // type escapes the catch and fails the test.
            assertEquals(oldOwner, value("SELECT owner_id FROM projects WHERE id = ?", projectId));
        }
    }
}

/*
 * Each test builds its own site, admin, projects and workbooks by inserting rows straight into the
 * test database, with names from unique(...). It then calls the WorkbookService bean from the
 * shared program context and checks the outcome with plain SQL reads, so the result is judged from
 * the stored rows and not from the service's own view of them.
 */
package com.elverel.domain.content;

import static com.elverel.backgrounder.LibraryTestRows.unique;
import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.FilterClause;
import com.elverel.domain.FilterParams;
import com.elverel.domain.PagingParams;
import com.elverel.domain.SortOrderClause;
import com.elverel.domain.backgroundjobs.ISubscription;
import com.elverel.domain.exceptions.InvalidParameterException;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

/**
 * The naming rule of a workbook (WorkbookService.setWorkbookName, the bean of the backgrounder's
 * context): a new name of at most 255 characters, unique in its project, is kept (the search index
 * gets it through its queue: SearchIndexTest); a name only differing in case is no change. The
 * subscriptions of a workbook (getSubscriptionsForWorkbook) are those to that workbook.
 */
public class WorkbookRenameRulesTest {

    @Test
    public void newNameMustBeShortAndUniqueInTheProject() throws Exception {
        WorkbookService service = LibraryTestRows.program().getBean(WorkbookService.class);
        int siteId = LibraryTestRows.site(unique("rename"));
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);
        // Two projects on one site: the second one holds a workbook whose name is free for a
        // rename, because name clashes only count within a project.
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), admin.getUserId(), siteId);
        int otherProjectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), admin.getUserId(), siteId);
        // Only "Sales" is renamed; "Budget" shares its project and so blocks that name, while
        // "Forecast" lives in the other project and does not.
        int workbookId = workbook("Sales", siteId, projectId, admin.getUserId());
        workbook("Budget", siteId, projectId, admin.getUserId());
        workbook("Forecast", siteId, otherProjectId, admin.getUserId());

        // One name clashes within the project and the other is 256 characters, one over the 255
        // limit; each must throw InvalidParameterException.
        for (String refused : new String[] {"Budget", StringUtils.repeat("x", 256)}) {
            try {
                // The tracker argument is null, as in the service's other test callers.
                service.setWorkbookName(null, admin, workbookId, refused);
                fail("the name " + refused + " was taken");
            } catch (InvalidParameterException expected) {
                // Checked after every refusal, so a rejected rename must leave the stored name
                // untouched.
                assertEquals("Sales", name(workbookId));
            }
        }
        // "SALES" differs from "Sales" only in letter case, so the service returns early and the
        // stored name keeps its original case.
        service.setWorkbookName(null, admin, workbookId, "SALES");
        assertEquals("Sales", name(workbookId));

        // Accepted because the only other "Forecast" is in otherProjectId.
        service.setWorkbookName(null, admin, workbookId, "Forecast");

        assertEquals("Forecast", name(workbookId));
    }

    /** The subscriptions of a workbook are those to that workbook, not those to another one. */
    @Test
    public void subscriptionsOfAWorkbookAreThoseToIt() throws Exception {
        WorkbookService service = LibraryTestRows.program().getBean(WorkbookService.class);
        int siteId = LibraryTestRows.site(unique("subscriptions"));
        IAuthenticatedUser admin = LibraryTestRows.admin(siteId);
        int projectId = insert("INSERT INTO projects (name, owner_id, state, site_id, controlled_permissions_enabled)"
            + " VALUES (?, ?, 'active', ?, false) RETURNING id", unique("project"), admin.getUserId(), siteId);
        // Subscriptions need a schedule_id, so one active schedule row is shared by both
        // subscriptions.
        int scheduleId = insert("INSERT INTO schedules (name, active, priority, schedule_type, start_at_minute, hidden,"
            + " scheduled_action) VALUES (?, true, 30, 1, 0, false, 1) RETURNING id", unique("schedule"));
        List<Integer> subscriptionIds = new ArrayList<Integer>();
        List<Integer> workbookIds = new ArrayList<Integer>();
        // Each workbook gets its own subscription, so the two lists below line up index by index:
        // workbookIds.get(0) belongs with subscriptionIds.get(0).
        for (String name : new String[] {"Sales", "Budget"}) {
            int workbookId = workbook(name, siteId, projectId, admin.getUserId());
            int subscriptionId = insert("INSERT INTO subscriptions (subject, user_id, schedule_id) VALUES (?, ?, ?)"
                + " RETURNING id", unique("subject"), admin.getUserId(), scheduleId);
            // The link row names the workbook by repository_url, copied from the workbook row by
            // the subselect, not by workbook id.
            insert("INSERT INTO subscriptions_workbooks (subscription_id, repository_url, site_id) VALUES (?, (SELECT"
                + " repository_url FROM workbooks WHERE id = ?), ?) RETURNING id", subscriptionId, workbookId, siteId);
            workbookIds.add(workbookId);
            subscriptionIds.add(subscriptionId);
        }

        List<Integer> found = new ArrayList<Integer>();
        // No filter clauses, sorted by id, page of 100: any limit on the result must come from the
        // workbook clause the service adds itself.
        for (ISubscription subscription : service.getSubscriptionsForWorkbook(admin, workbookIds.get(0),
                new FilterParams(true, new ArrayList<FilterClause>()), Collections.singletonList(new SortOrderClause("id", true)),
                new PagingParams(0, 100)).itemsInPage) {
            found.add(subscription.getId());
        }

        // Only the first workbook's subscription is expected; the second one's must not appear.
        assertEquals(Collections.singletonList(subscriptionIds.get(0)), found);
    }

    private static Object name(int workbookId) throws Exception {
        return value("SELECT name FROM workbooks WHERE id = ?", workbookId);
    }

    /**
     * Minimal active workbook row; repository_url comes from unique(...), and the subscription
     * link above copies it.
     */
    private static int workbook(String name, int siteId, int projectId, int ownerId) throws Exception {
        return insert("INSERT INTO workbooks (name, state, site_id, project_id, owner_id, repository_url,"
            + " refreshable_extracts, incrementable_extracts) VALUES (?, 'active', ?, ?, ?, ?, false, false)"
            + " RETURNING id", name, siteId, projectId, ownerId, unique("workbook"));
    }
}

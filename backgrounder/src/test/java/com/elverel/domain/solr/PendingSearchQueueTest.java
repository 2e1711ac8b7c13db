package com.elverel.domain.solr;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.core.search.IPendingSearchItemsService;
import com.elverel.core.search.impl.PendingSearchUpdate;
import com.elverel.domain.authorization.IAuthorizationService;
import com.elverel.domain.search.IPendingSearchUpdate.EntityType;
import com.elverel.domain.search.IPendingSearchUpdate.IndexOperation;
import com.elverel.domain.solr.exception.VersionConflictException;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.test.ProgramTestContext;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of the queue of pending search updates (SolrPendingQueueProcessor) that the search
 * jobs and every content change rest on: each update goes to the index by its entity and
 * operation, and its pending row is deleted only once the index took it; a version conflict is
 * tried once more.
 */
public class PendingSearchQueueTest {

    private static ProgramTestContext s_program;
    private static IAuthenticatedUser s_processUser;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
        // One service process user is passed to every process call; authorization is not what
        // these tests vary.
        s_processUser = s_program.getBean(IAuthorizationService.class).getAuthenticatedServiceProcessUser();
    }

    /** A delete is recursive or not by its operation, as an update of the children; sent rows go. */
    @Test
    public void sentUpdateGoesByEntityAndOperationAndLeavesTheQueue() throws Exception {
        List<String> calls = new ArrayList<String>();
        // No failure: every writer call succeeds, so each pending row is expected to be deleted.
        SolrPendingQueueProcessor processor = processor(calls, null);
        PendingSearchUpdate workbookDelete = pending(EntityType.WORKBOOK, IndexOperation.DELETE, 11);
        PendingSearchUpdate viewDelete = pending(EntityType.VIEW, IndexOperation.DELETE_NON_RECURSIVE, 12);
        PendingSearchUpdate projectChildren = pending(EntityType.PROJECT, IndexOperation.UPDATE_CHILDREN, 13);
        PendingSearchUpdate groupCount = pending(EntityType.GROUP, IndexOperation.UPDATE_GROUP_USER_COUNT, 14);

        // Each row is checked right after its own update, so a row left behind points to that
        // update.
        for (PendingSearchUpdate update : Arrays.asList(workbookDelete, viewDelete, projectChildren, groupCount)) {
            processor.process(s_processUser, update);
            assertNull(row(update));
        }

        // The recorded flag follows the operation. A workbook DELETE goes out as true, a view
        // DELETE_NON_RECURSIVE as false, and a project's UPDATE_CHILDREN reindexes with true. The
        // group user count carries no flag.
        assertEquals(Arrays.asList("deleteWorkbooks [11] true", "deleteViews [12] false",
            "indexProjectsWithVersioning [13] true", "indexGroupsUserCountOnly [14]"), calls);
    }

    /**
     * A version conflict is tried once more, another failure not at all, a domain is never
     * deleted: the row stays in each case.
     */
    @Test
    public void failedUpdateStaysPendingAndAConflictIsTriedOnceMore() throws Exception {
        List<String> calls = new ArrayList<String>();
        PendingSearchUpdate conflicting = pending(EntityType.WORKBOOK, IndexOperation.UPDATE, 21);
        // The proxy throws the conflict on every call. The processor tries once more, which is why
        // the workbook call is recorded twice, and then gives up.
        processor(calls, new VersionConflictException("conflict")).process(s_processUser, conflicting);
        PendingSearchUpdate failing = pending(EntityType.USER, IndexOperation.DELETE, 22);
        // Any other failure gets a single call, with no retry.
        processor(calls, new IllegalStateException("down")).process(s_processUser, failing);
        PendingSearchUpdate domainDelete = pending(EntityType.DOMAIN, IndexOperation.DELETE, 23);
        // A DOMAIN DELETE reaches no writer method at all, so only three calls are recorded across
        // the three updates.
        processor(calls, null).process(s_processUser, domainDelete);

        assertEquals(Arrays.asList("indexWorkbooksWithVersioning [21] false", "indexWorkbooksWithVersioning [21] false",
            "deleteUsers [22] true"), calls);
        for (PendingSearchUpdate update : Arrays.asList(conflicting, failing, domainDelete)) {
            // Whether the update failed or was skipped, its pending row stays for a later attempt.
            assertNotNull(row(update));
        }
    }

    /**
     * A queue over the program's settings and pending updates, whose index writer records its
     * calls as "method ids [flag]" and then throws the given failure, if any.
     */
    private static SolrPendingQueueProcessor processor(final List<String> calls, final Exception failure) {
        // A dynamic proxy takes the writer's place. Only Collection and Boolean arguments are
        // recorded, so "deleteWorkbooks [11] true" leaves out the user and any other argument.
        ISolrWriter writer = (ISolrWriter) Proxy.newProxyInstance(PendingSearchQueueTest.class.getClassLoader(),
            new Class<?>[] {ISolrWriter.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
                    StringBuilder call = new StringBuilder(method.getName());
                    for (Object arg : args) {
                        if (arg instanceof Collection || arg instanceof Boolean) {
                            call.append(' ').append(arg);
                        }
                    }
                    calls.add(call.toString());
                    if (failure != null) {
                        // The same exception instance is thrown on every call, the retry included.
                        throw failure;
                    }
                    return null;
                }
            });
        // Every collaborator but the writer comes from the program context, so deletes of pending
        // rows hit the real table.
        return new SolrPendingQueueProcessor(s_program.getBean(IApp.class), writer,
            s_program.getBean(IPendingSearchItemsService.class), s_program.getBean(IndexBuilder.class),
            s_program.getBean(SearchServicePerformanceCounters.class));
    }

    /** A new pending update row and the update it holds. */
    private static PendingSearchUpdate pending(EntityType entity, IndexOperation operation, int objectId)
            throws Exception {
        // One instant for created_at and updated_at, in the row and in the object, so the two
        // agree.
        Date now = new Date();
        PendingSearchUpdate update = new PendingSearchUpdate();
        // Entity and operation are stored by enum name and attempts starts at 0. The returned id
        // becomes the update's id, by which row() finds it.
        update.setId(insert("INSERT INTO pending_search_updates (entity_type, operation, object_id, created_at,"
            + " updated_at, attempts) VALUES (?, ?, ?, ?, ?, 0) RETURNING id", entity.name(), operation.name(),
            objectId, new java.sql.Timestamp(now.getTime()), new java.sql.Timestamp(now.getTime())));
        update.setEntityType(entity);
        update.setOperation(operation);
        update.setObjectId(objectId);
        update.setCreatedAt(now);
        update.setUpdatedAt(now);
        return update;
    }

    private static Object row(PendingSearchUpdate update) throws Exception {
        return value("SELECT id FROM pending_search_updates WHERE id = ?", update.getId());
    }
}

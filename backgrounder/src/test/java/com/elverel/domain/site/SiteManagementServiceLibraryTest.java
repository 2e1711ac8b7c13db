package com.elverel.domain.site;

import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.content.IProgressUpdateCallback;
import com.elverel.domain.site.exceptions.DefaultSiteDeletionException;
import com.elverel.domain.site.exceptions.SiteUserQuotaExceededLicenseLimitException;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Site management (the bean of the backgrounder's context), as a system administrator: a site is
 * made with its first group and default project, renamed and deleted; a user quota is held to the
 * seats that the licence gives, which are none here.
 */
public class SiteManagementServiceLibraryTest {

    private static SiteManagementService s_service;

    @BeforeClass
    public static void start() throws Exception {
        s_service = LibraryTestRows.program().getBean(SiteManagementService.class);
    }

    /**
     * Only name, url namespace and user quota vary between tests. A null quota passes the licence
     * check in createsUpdatesAndDeletesASite.
     */
    private static SiteParams params(String name, String urlNamespace, Integer userQuota) {
        return new SiteParams(name, urlNamespace, userQuota, true, null, false, null, null, null, true, null,
            false);
    }

    /** A site is made (with its default project), renamed, and deleted with its rows. */
    @Test
    public void createsUpdatesAndDeletesASite() throws Exception {
        String urlNamespace = LibraryTestRows.unique("smsite");
        // Built without a site, as the system administrator the class acts as.
        ServiceProcessUser admin = new ServiceProcessUser();

        ISite site = s_service.createSite(new NoOpPendingItemsTracker(), admin, params("Sales", urlNamespace, null),
            new SiteAdminSiteParams(false, false));

        assertEquals("Sales", value("SELECT name FROM sites WHERE url_namespace = ?", urlNamespace));
        // Exactly one project: the default project made together with the site.
        assertEquals(1L, value("SELECT count(*) FROM projects WHERE site_id = ?", site.getId()));

        s_service.updateSite(new NoOpPendingItemsTracker(), admin, site.getId(),
            params("Sales and Marketing", urlNamespace, null), false, null);
        assertEquals("Sales and Marketing", value("SELECT name FROM sites WHERE id = ?",
            site.getId()));

        // Progress is not checked; every update is ignored.
        s_service.deleteSite(admin, site.getId(), new IProgressUpdateCallback() {
            @Override
            public void onProgressUpdate(int percent) {
            }
        });
        assertNull(value("SELECT id FROM sites WHERE id = ?", site.getId()));
        // The delete takes the site's projects too, not only the sites row.
        assertEquals(0L, value("SELECT count(*) FROM projects WHERE site_id = ?", site.getId()));
    }

    /** The default site (url namespace "") is never deleted, and it stays unlocked. */
    @Test
    public void defaultSiteIsNotDeleted() throws Exception {
        // min(id) reduces the query to a single site id.
        int siteId = ((Number) value("SELECT min(id) FROM sites WHERE url_namespace = ?", ""))
            .intValue();
        try {
            s_service.deleteSite(new ServiceProcessUser(), siteId, new IProgressUpdateCallback() {
                @Override
                public void onProgressUpdate(int percent) {
                }
            });
            fail("the default site was deleted");
        } catch (DefaultSiteDeletionException expected) {
            // The status is still "active": the refused delete leaves the site unlocked.
            assertEquals("active", value("SELECT status FROM sites WHERE id = ?", siteId));
        }
    }

    /** A user quota of five seats is more than the licence gives: refused, and no site is made. */
    @Test
    public void userQuotaIsHeldToTheLicensedSeats() throws Exception {
        String urlNamespace = LibraryTestRows.unique("smquota");
        try {
            s_service.createSite(new NoOpPendingItemsTracker(), new ServiceProcessUser(),
                params("Quota", urlNamespace, 5), new SiteAdminSiteParams(false, false));
            fail("a site quota beyond the licence was taken");
        } catch (SiteUserQuotaExceededLicenseLimitException expected) {
            // The licence gives no seats here, so the reported limit is 0 and a quota of 5 exceeds
            // it.
            assertEquals(0, expected.getServerLimit());
        }
        // Reached only after the expected refusal; the refused create leaves no site row behind.
        assertNull(value("SELECT id FROM sites WHERE url_namespace = ?", urlNamespace));
    }
}

package com.elverel.model.workgroup.service;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.search.impl.NoOpPendingItemsTracker;
import com.elverel.model.workgroup.BigText;
import com.elverel.model.workgroup.HttpRequest;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.test.ProgramTestContext;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The small services of the backgrounder's context with no caller in the project: favourites,
 * big texts, the HTTP request log (off) and settings, each on rows of the test's own.
 */
public class SmallServicesLibraryTest {

    /**
     * Set once for the class; the tests share this program and its beans.
     */
    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
    }

    /** A user's favourite view is deleted; asked again, there is none left to delete. */
    @Test
    public void deletesAFavouriteView() throws Exception {
        int siteId = LibraryTestRows.site(LibraryTestRows.unique("fav"));
        int userId = LibraryTestRows.siteUser(LibraryTestRows.systemUser(LibraryTestRows.unique("fan")), siteId, 3);
        // A list named "favorites", owned by the user on this site, holds the favourite view at
        // position 0.
        int listId = insert("INSERT INTO asset_lists (name, owner_id, site_id) VALUES (?, ?, ?)"
            + " RETURNING id", "favorites", userId, siteId);
        // No views row is made; the favourite names the view only by useable_type "View" and this
        // id. Deriving it from the user id keeps it apart across runs, e.g. user 12 gives view
        // 700012.
        int viewId = 700000 + userId;
        int itemId = insert("INSERT INTO asset_list_items (asset_list_id, useable_type, useable_id,"
            + " position) VALUES (?, ?, ?, ?) RETURNING id", listId, "View", viewId, 0);
        View view = new View();
        view.setId(viewId);
        User user = new User();
        user.setId(userId);
        IAssetListService service = s_program.getBean(IAssetListService.class);

        // True here means a favourite row was found and deleted.
        assertTrue(service.deleteFavoriteByViewAndUser(new NoOpPendingItemsTracker(), view, user));
        assertNull(value("SELECT id FROM asset_list_items WHERE id = ?", itemId));
        // The same call again answers false: the favourite is gone and nothing else matches.
        assertFalse(service.deleteFavoriteByViewAndUser(new NoOpPendingItemsTracker(), view, user));
    }

    /** A big text is stored, found by its id, and removed. */
    @Test
    public void storesAndRemovesABigText() throws Exception {
        IBigTextService service = s_program.getBean(IBigTextService.class);
        String text = LibraryTestRows.unique("text-");

        // A null user id stores a big text with no user.
        BigText stored = service.createFromTextAndUserId(text, null);
        assertEquals(text, value("SELECT txt FROM big_texts WHERE id = ?", stored.getId()));
        assertEquals(text, service.findById(stored.getId()).getTxt());

        service.remove(stored);
        assertNull(value("SELECT id FROM big_texts WHERE id = ?", stored.getId()));
    }

    /**
     * The HTTP request log is off in the settings (vizqlserver.httprequests.logging.threads 0): a
     * request given to it is dropped, no row is written.
     */
    @Test
    public void httpRequestLogIsOffBySetting() throws Exception {
        String uri = "/" + LibraryTestRows.unique("views/");
        HttpRequest request = new HttpRequest();
        request.setAction("show");
        request.setController("views");
        request.setHttpRequestUri(uri);

        s_program.getBean(IHttpRequestService.class).saveHttpRequest(request);

        // The one-second wait gives a late write from another thread time to land, so the absent
        // row shows the request was dropped, not merely slow.
        Thread.sleep(1000);
        assertNull(value("SELECT controller FROM http_requests WHERE http_request_uri = ?", uri));
    }

    /** A setting is made once (made again it keeps its value), read as a flag and changed. */
    @Test
    public void makesReadsAndChangesASetting() throws Exception {
        ISettingService service = s_program.getBean(ISettingService.class);
        String name = LibraryTestRows.unique("flag_");

        service.createSetting(name, "boolean", "a test flag", "Test flag", "TRUE");
        // The second create must leave the first value in place: "false" here is ignored.
        service.createSetting(name, "boolean", "a test flag", "Test flag", "false");
        // True proves the stored "TRUE" is kept and read as a flag whatever its case.
        assertTrue(service.getBoolean(name));
        // count(*) comes back as a long, hence 1L.
        assertEquals(1L, value("SELECT count(*) FROM settings WHERE name = ?", name));

        service.setValue(name, "false");
        assertEquals("false", value("SELECT value FROM settings WHERE name = ?", name));
        assertFalse(service.getBoolean(name));
    }
}

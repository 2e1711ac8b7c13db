package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import com.elverel.model.vizql.service.customizedview.DestroyCustomizedViewResponse;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.web.multipart.MultipartHttpServletRequest;

/**
 * The routes that work on an open viz session (commands, worksheet data, dashboard layouts,
 * filters, customized views, publishing), asked about a viz session id that no session has:
 * 410 Gone, which tells the client to start over; and the checks that come before the session.
 */
public class SessionRoutesTest {

    private static final String NO_SESSION = "FEDCBA9876543210FEDCBA9876543210-0:0";

    private static MultipartHttpServletRequest multipart(HttpServletRequest request) {
        return (MultipartHttpServletRequest) request;
    }

    /** An interactive command on an unknown session. */
    @Test
    public void commandOnUnknownSessionIsGone() throws Exception {
        Routes.Answer answer = Routes.call(Routes.request("POST", "/sessions/" + NO_SESSION + "/commands/tabdoc/select"),
            (mapper, request, response, model) -> {
                mapper.executeCommand(NO_SESSION, "tabdoc", "select", multipart(request), response);
                return null;
            });
        assertEquals(410, answer.status());
    }

    /** Worksheet data of an unknown session; an image tile without its region is a bad request first. */
    @Test
    public void worksheetDataNeedsASessionAndATileItsRegion() throws Exception {
        Routes.Answer viewData = Routes.call(Routes.request("GET", "/viewData/sessions/" + NO_SESSION + "/views/1"),
            (mapper, request, response, model) -> mapper.viewData(NO_SESSION, "1", model, request, response));
        assertEquals(410, viewData.status());

        Routes.Answer cacheUrl = Routes.call(Routes.request("GET", "/cacheurl/sessions/" + NO_SESSION + "/views/1"),
            (mapper, request, response, model) -> mapper.cacheUrl(NO_SESSION, "1", request, response));
        assertEquals(410, cacheUrl.status());

        Routes.Answer tile = Routes.call(Routes.request("GET", "/tile/sessions/" + NO_SESSION + "/views/1"),
            (mapper, request, response, model) -> { mapper.tile(NO_SESSION, "1", request, response); return null; });
        assertEquals(400, tile.status());
    }

    /** Export, image and autocomplete of a dashboard layout of an unknown session. */
    @Test
    public void dashboardLayoutOfUnknownSessionIsGone() throws Exception {
        Routes.Answer export = Routes.call(Routes.request("GET", "/export/sessions/" + NO_SESSION + "/layouts/1")
            .param("format", "pdf"),
            (mapper, request, response, model) -> { mapper.export(NO_SESSION, "1", request, response); return null; });
        assertEquals(410, export.status());

        Routes.Answer autocomplete = Routes.call(Routes.request("GET", "/getautocomplete/sessions/" + NO_SESSION
            + "/layouts/1"), (mapper, request, response, model) -> mapper.getAutocomplete(NO_SESSION, "1", request, response));
        assertEquals(410, autocomplete.status());
    }

    /** A filter search needs maxRows (else a server error), then a session. */
    @Test
    public void filterSearchNeedsMaxRowsAndASession() throws Exception {
        Routes.Answer noMaxRows = Routes.call(Routes.request("GET", "/search/sessions/" + NO_SESSION
            + "/sheets/Sheet1/filters/f"),
            (mapper, request, response, model) -> { mapper.search(NO_SESSION, "Sheet1", "f", request, response); return null; });
        assertEquals(500, noMaxRows.status());
        assertEquals("errors/exceptionjson", noMaxRows.view());

        Routes.Answer search = Routes.call(Routes.request("GET", "/search/sessions/" + NO_SESSION
            + "/sheets/Sheet1/filters/f").param("maxRows", "10"),
            (mapper, request, response, model) -> { mapper.search(NO_SESSION, "Sheet1", "f", request, response); return null; });
        assertEquals(410, search.status());

        Routes.Answer items = Routes.call(Routes.request("GET", "/getfilteritems/sessions/" + NO_SESSION
            + "/sheets/Sheet1/filters/f"),
            (mapper, request, response, model) -> { mapper.getFilterItems(NO_SESSION, "Sheet1", "f", request, response); return null; });
        assertEquals(410, items.status());
    }

    /** Customized views: listing those of an unknown session; removing one that is not there. */
    @Test
    public void customizedViews() throws Exception {
        Routes.Answer list = Routes.call(Routes.request("GET", "/get_customized_views/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> mapper.getCustomizedViews(NO_SESSION, request, response));
        assertEquals(410, list.status());

        String user = Routes.signedInUser("customizer", 0, "Interactor");
        final DestroyCustomizedViewResponse[] destroyed = new DestroyCustomizedViewResponse[1];
        Routes.Answer destroy = Routes.call(Routes.request("POST", "/destroy_customized_view").param("cvId", "987654")
            .session(user), (mapper, request, response, model) -> {
                destroyed[0] = mapper.destroyCustomizedView(request, response);
                return null;
            });
        assertEquals(500, destroy.status());
        assertEquals(500, (int) destroyed[0].status);
    }

    /** Publishing (save, save as) and the global filters of an unknown session. */
    @Test
    public void publishOfUnknownSessionIsGone() throws Exception {
        Routes.Answer publish = Routes.call(Routes.request("POST", "/publish/sessions/" + NO_SESSION).param("name", "wb"),
            (mapper, request, response, model) -> mapper.publishSession(NO_SESSION, multipart(request), response));
        assertEquals(410, publish.status());

        Routes.Answer publishAs = Routes.call(Routes.request("POST", "/publish_as/sessions/" + NO_SESSION)
            .param("name", "wb2").param("project", "1"),
            (mapper, request, response, model) -> mapper.publishSessionAsNewWorkbook(NO_SESSION, multipart(request), response));
        assertEquals(410, publishAs.status());

        Routes.Answer filters = Routes.call(Routes.request("GET", "/get_global_filters/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> { mapper.getGlobalFilters(NO_SESSION, request, response); return null; });
        assertEquals(410, filters.status());
    }
}

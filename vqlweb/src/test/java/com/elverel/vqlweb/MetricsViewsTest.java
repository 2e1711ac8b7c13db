package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Metrics views (MetricsController): a recording is saved only from a viz session that records
 * metrics, and downloaded only from an open session.
 */
public class MetricsViewsTest {

    /**
     * The id is 32 hex digits plus the "-0:0" suffix the other tests use, and no viz session has
     * it.
     */
    private static final String NO_SESSION = "00112233445566778899AABBCCDDEEFF-0:0";

    @Test
    public void saveAndDownloadNeedARecordingSession() throws Exception {
        Routes.Answer save = Routes.call(Routes.request("GET", "/save_metrics_view/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> { mapper.saveMetricsView(NO_SESSION, request, response); return null; });
        // Saving fails through the RequestMapper's exception handler into the JSON error view,
        // while downloading answers plainly with 410.
        assertEquals(500, save.status());
        assertEquals("errors/exceptionjson", save.view());

        Routes.Answer download = Routes.call(Routes.request("GET", "/download_metrics_view/sessions/" + NO_SESSION),
            (mapper, request, response, model) -> { mapper.downloadMetricsView(NO_SESSION, request, response); return null; });
        assertEquals(410, download.status());
    }

    /** A metrics view of a recording that is not the caller's session's: a server error, no view. */
    @Test
    public void unknownRecordingIsNotShown() throws Exception {
        String user = Routes.signedInUser("metricsviewer", 0, "Interactor");
        // The user has a workgroup session but no viz session holding recording 987654.
        Routes.Answer answer = Routes.call(Routes.request("GET", "/show_metrics_view/987654").session(user),
            (mapper, request, response, model) -> mapper.showMetricsView("987654", model, request, response));
        assertEquals(500, answer.status());
        assertEquals("viewer/error", answer.view());
    }
}

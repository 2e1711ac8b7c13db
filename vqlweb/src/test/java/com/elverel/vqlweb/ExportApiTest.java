package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import com.elverel.core.configuration.IApp;

import java.util.Properties;

import org.junit.Test;

/** The export and sheet image API (ViewerController through /get_export and /sheetimage/{view_id}). */
public class ExportApiTest {

    /** The sheet image API is off (sheet_image.enabled): 500 with the error code of a disabled feature. */
    @Test
    public void sheetImageOffAnswersFeatureDisabled() throws Exception {
        // Relies on sheet_image.enabled being off; the test below turns it on and sets it back to
        // "false" when it is done.
        Routes.Answer answer = Routes.call(Routes.request("GET", "/sheetimage/5"),
            (mapper, request, response, model) -> { mapper.getSheetImage(5, request, response); return null; });
        assertEquals(500, answer.status());
        // The disabled-feature code sits in a JSON error list, even though the status is a plain
        // 500.
        assertEquals("{\"result\":{\"errors\":[{\"code\":241000}]}}", answer.text());
    }

    /** On, an image of a view that is not there, asked by nobody: 401 with the invalid session code. */
    @Test
    public void sheetImageOfUnknownViewWithoutSession() throws Exception {
        Properties settings = Routes.program().getBean(IApp.class).getProperties();
        // The settings are the shared program's own Properties, so the route sees this at once.
        // The finally must undo it, or later tests run with the feature on.
        settings.setProperty("sheet_image.enabled", "true");
        try {
            Routes.Answer answer = Routes.call(Routes.request("GET", "/sheetimage/987654"),
                (mapper, request, response, model) -> { mapper.getSheetImage(987654, request, response); return null; });
            // Nobody is signed in, so the answer is the session's 401 and not a missing view.
            assertEquals(401, answer.status());
        } finally {
            settings.setProperty("sheet_image.enabled", "false");
        }
    }

    /** An export of a view that is not there: a signed-in user gets 404, nobody signed in is sent to sign in. */
    @Test
    public void exportOfUnknownView() throws Exception {
        String user = Routes.signedInUser("exporter", 0, "Interactor");
        Routes.Answer signedIn = Routes.call(Routes.request("GET", "/get_export").param(":wb", "nowb")
            .param(":vw", "noview").param(":site", "").session(user),
            (mapper, request, response, model) -> { mapper.getExport("nowb", "noview", "", request, response); return null; });
        assertEquals(404, signedIn.status());
        assertEquals("viewer/show_when_nil_view", signedIn.view());

        // This is the same request without session(...). Without a workgroup session the answer is
        // a redirect to sign in, not the 404.
        Routes.Answer anonymous = Routes.call(Routes.request("GET", "/get_export").param(":wb", "nowb")
            .param(":vw", "noview").param(":site", ""),
            (mapper, request, response, model) -> { mapper.getExport("nowb", "noview", "", request, response); return null; });
        assertEquals(302, anonymous.status());
    }
}

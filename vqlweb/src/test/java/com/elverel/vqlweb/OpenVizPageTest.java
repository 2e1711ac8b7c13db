package com.elverel.vqlweb;

import static org.junit.Assert.assertEquals;

import com.elverel.vqlweb.tmpl.FreemarkerConfig;

import java.io.File;
import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.ui.Model;

/**
 * Opening a viz page (ViewerController through the RequestMapper's show routes) on a server that
 * runs without a licence.
 */
public class OpenVizPageTest {

    /**
     * This runs once for the class because the template loader belongs to the shared
     * FreemarkerConfig. The path is relative to the working directory, so the tests must run from
     * the vqlweb module.
     */
    @BeforeClass
    public static void start() throws Exception {
        // the admin workbooks are FreeMarker templates of the web application (WEB-INF/views/admin),
        // which the servlet context of the web application serves
        Routes.program().getBean(FreemarkerConfig.class).getConfig()
            .setDirectoryForTemplateLoading(new File("src/main/webapp/WEB-INF/views"));
    }

    /** A signed-in user opens a view: the new viz session is refused, the error page tells why. */
    @Test
    public void newVizSessionAnswersNoLicence() throws Exception {
        String session = Routes.signedInUser("viewer1", 0, "Interactor");
        Routes.Answer answer = Routes.call(Routes.request("GET", "/showadminview/warmup/warmup").session(session),
            new Routes.Route() {
                @Override
                public Object call(RequestMapper mapper, HttpServletRequest request, HttpServletResponse response,
                                   Model model) throws Throwable {
                    // "warmup" names both the admin workbook and its view, which are served from
                    // the templates set up in start().
                    return mapper.showAdminView("warmup", "warmup", model, request, response);
                }
            });
        // 503 (unavailable), not 403: the user may open the view, but the server cannot make a viz
        // session.
        assertEquals(503, answer.status());
        assertEquals("viewer/error", answer.view());
        // The details hold exactly one message.
        assertEquals(Collections.singletonList("The server is unlicensed."),
            answer.model("details"));
    }

    /** A signed-in user asks for a workbook that is not there: 404, the missing view page. */
    @Test
    public void unknownViewIsMissing() throws Exception {
        String session = Routes.signedInUser("viewer2", 0, "Interactor");
        // This user has a session, so the unknown workbook gives 404 rather than the sign-in
        // redirect of the test below.
        Routes.Answer answer = Routes.call(Routes.request("GET", "/show").param(":site", "").param(":wb", "nowb")
            .param(":vw", "noview").session(session), new Routes.Route() {
                @Override
                public Object call(RequestMapper mapper, HttpServletRequest request, HttpServletResponse response,
                                   Model model) throws Throwable {
                    return mapper.showView("", "nowb", "noview", model, request, response);
                }
            });
        assertEquals(404, answer.status());
        assertEquals("viewer/show_when_nil_view", answer.view());
    }

    /** Nobody signed in, no site known: the browser is sent to sign in, and back to this view after. */
    @Test
    public void anonymousIsSentToSignIn() throws Exception {
        // There is no session(...), so the route does not look for the workbook first.
        Routes.Answer answer = Routes.call(Routes.request("GET", "/show").param(":site", "").param(":wb", "wb")
            .param(":vw", "v"), new Routes.Route() {
                @Override
                public Object call(RequestMapper mapper, HttpServletRequest request, HttpServletResponse response,
                                   Model model) throws Throwable {
                    return mapper.showView("", "wb", "v", model, request, response);
                }
            });
        assertEquals(302, answer.status());
        // Host, port and the /vizql context come from Routes.request. The path
        // "/vizql/show?:site=&:wb=wb&:vw=v" is encoded with / as %2F, ? as %3F, : as %3A, = as %3D
        // and & as %26.
        assertEquals("http://localhost:9100/vizportal/api/web/v1/auth/signin?path=%2Fvizql%2Fshow%3F%3Asite%3D%26%3Awb%3Dwb%26%3Avw%3Dv",
            answer.header("Location"));
    }
}

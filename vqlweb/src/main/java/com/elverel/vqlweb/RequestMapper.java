/*
 * Maps incoming HTTP requests by URL path and HTTP method to ten injected feature controllers and
 * hands each controller's result back to Spring MVC. Apart from returning fixed view names,
 * supplying one redirect format and building one view-setup object, it adds no logic of its own.
 * Handlers come in three shapes: void methods that take the HttpServletResponse let the delegate
 * write the reply directly, methods that return a response object have it serialized through
 * @ResponseBody, and methods that return a String name the view that renders the Model the
 * delegate filled. Exceptions thrown from these handlers are caught by the @ExceptionHandler
 * methods at the end, which Spring picks by closest type match and which all forward to the
 * exception controller. Bean initialization blocks in initialize until the application lifecycle
 * reports that startup has finished.
 */
package com.elverel.vqlweb;

import com.elverel.controller.vizql.CommandController;
import com.elverel.controller.vizql.CustomizedViewController;
import com.elverel.controller.vizql.DashboardController;
import com.elverel.controller.vizql.ExceptionController;
import com.elverel.controller.vizql.FilterController;
import com.elverel.controller.vizql.MetricsController;
import com.elverel.controller.vizql.SessionController;
import com.elverel.controller.vizql.TrustedController;
import com.elverel.controller.vizql.ViewerController;
import com.elverel.controller.vizql.WorksheetController;
import com.elverel.domain.exception.PublishingException;
import com.elverel.domain.exceptions.UnexpectedSSOConfigurationException;
import com.elverel.domain.exceptions.UserNotFoundException;
import com.elverel.model.vizql.AsyncException;
import com.elverel.model.vizql.BadPasswordException;
import com.elverel.model.vizql.ContentUnmodifiedException;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.GetExportException;
import com.elverel.model.vizql.InvalidRequestException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.NoLicenseException;
import com.elverel.model.vizql.NoPermissionException;
import com.elverel.model.vizql.OAuthUnsupportedException;
import com.elverel.model.vizql.SaveMetricsException;
import com.elverel.model.vizql.SessionBusyException;
import com.elverel.model.vizql.SessionGoneException;
import com.elverel.model.vizql.SessionIOException;
import com.elverel.model.vizql.SessionLimitReachedException;
import com.elverel.model.vizql.SessionTransitionedException;
import com.elverel.model.vizql.SheetImageApiAuthException;
import com.elverel.model.vizql.SheetImageApiException;
import com.elverel.model.vizql.SiteMismatchException;
import com.elverel.model.vizql.SiteUnavailableException;
import com.elverel.model.vizql.TrustedTicketFailedException;
import com.elverel.model.vizql.WrappedTableauException;
import com.elverel.model.vizql.service.customizedview.DestroyCustomizedViewResponse;
import com.elverel.model.vizql.service.customizedview.GetCustomizedViewsResponse;
import com.elverel.model.vizql.service.customizedview.SaveCustomizedViewResponse;
import com.elverel.model.vizql.service.customizedview.SetDefaultCustomizedViewResponse;
import com.elverel.model.vizql.service.dashboard.AutocompleteResponse;
import com.elverel.model.vizql.service.session.CreateAndSaveSharedViewResponse;
import com.elverel.model.vizql.service.session.PostLoadOperationsResponse;
import com.elverel.model.vizql.service.session.PublishSessionResponse;
import com.elverel.model.vizql.service.viewer.SetupForViewParams;
import com.elverel.model.vizql.service.worksheet.CacheUrlResponse;
import com.elverel.model.vizql.util.MaintenanceException;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class RequestMapper
{
    /**
     * Used only by initialize. getClass() makes the log category follow the runtime class rather
     * than a fixed name.
     */
    private Log m_logger = LogFactory.getLog(getClass());

    /**
     * Read only in initialize, to hold back startup. The other injected fields are called from
     * exactly the routes that name them, and the request and response are passed through
     * unchanged.
     */
    @Autowired AppLifecycle         m_appLifeCycle;
    /**
     * These fields are package-private and use required autowiring, so the application context
     * fails to start if any of these beans cannot be resolved. The session controller receives the
     * largest share of routes: session lifecycle, publishing, status, metrics upload and
     * diagnostics.
     */
    @Autowired SessionController    m_sessionController;
    @Autowired DashboardController  m_dashboardController;
    @Autowired WorksheetController  m_worksheetController;
    @Autowired FilterController     m_filterController;
    @Autowired CommandController    m_commandController;
    /**
     * Receives the unknown-route fallback and every exception-handler call, so a change to its
     * signatures affects all of the handlers at the bottom of this class.
     */
    @Autowired ExceptionController  m_exceptionController;
    @Autowired TrustedController    m_trustedController;
    @Autowired ViewerController     m_viewerController;
    @Autowired CustomizedViewController m_customizedViewController;
    @Autowired MetricsController    m_metricsController;

    @PostConstruct
    public void initialize()
            throws Exception
    {
        // first wait until application is completed started before doing
        // additional initialization tasks
        m_appLifeCycle.waitUntilAppStart();

        // Reached only if waitUntilAppStart returned normally, so this line marks the point at
        // which routing is actually ready.
        m_logger.info("vqlweb RequestMapper started successfully.");
    }

    /**
     * Report errors back to Tableau Server from the browser.
     */
    @RequestMapping(value = "/errors/sessions/{sessionId}", method = RequestMethod.GET)
    public void errors(@PathVariable("sessionId") String sessionId,
                       HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Void return plus an HttpServletResponse argument tells Spring the request is fully
        // handled here, so no view is resolved and the delegate alone writes the reply.
        m_sessionController.errors(sessionId, request, response);
    }

    @RequestMapping(value = "/inform/sessions/{sessionId}", method = RequestMethod.POST)
    public void inform(@PathVariable("sessionId") String sessionId,
                       HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // POST to the same session path shape as errors. The two differ only in HTTP method and
        // delegate, so changing either one can redirect traffic to the other.
        m_sessionController.inform(sessionId, request, response);
    }

    @RequestMapping(value = "/destroy/sessions/{sessionId}", method = RequestMethod.DELETE)
    public void destroySession(@PathVariable("sessionId") String sessionId,
                               HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Mapped to DELETE only, so a browser navigation cannot trigger it. The GET variant that
        // also forwards is destroySessionAndForward below.
        m_sessionController.destroy(sessionId, request, response);
    }

    @RequestMapping(value = "/clear/sessions/{sessionId}", method = RequestMethod.POST)
    public void clearSession(@PathVariable("sessionId") String sessionId,
                             HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Clears the session through the delegate rather than destroying it. The sessionId comes
        // from the path, not from a request parameter.
        m_sessionController.clearSession(sessionId, request, response);
    }

    @RequestMapping(value = "/setignore/sessions", method = RequestMethod.POST)
    public void setIgnore(HttpServletRequest request,
                          HttpServletResponse response) throws Exception
    {
        // Takes no path variable, so everything the delegate needs must come from the request
        // itself.
        m_sessionController.setIgnore(request, response);
    }

    @RequestMapping(value = "/destroy_forward/sessions/{sessionId}", method = RequestMethod.GET)
    public void destroySessionAndForward(@PathVariable("sessionId") String sessionId,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Unlike the DELETE route above, this one is reachable by a plain GET. The delegate both
        // ends the session and decides where the caller is sent next.
        m_sessionController.destroyAndForward(sessionId, request, response);
    }

    @RequestMapping(value = "/transitionGuest/sessions/{sessionId}", method = RequestMethod.POST)
    @ResponseBody
    public void transitionGuestSession(@PathVariable("sessionId") String sessionId,
    				HttpServletRequest request, HttpServletResponse response) throws Exception
	{
	    // sessionId is forwarded as the raw path segment, with no validation in this class.
	    m_viewerController.transitionGuest(sessionId, request, response);
	}

    /**
     * POST only. The session id in the path is the single routing key handed to the delegate.
     */
    @RequestMapping(value = "/bootstrapSession/sessions/{sessionId}", method = RequestMethod.POST)
    public void bootstrapSession(@PathVariable("sessionId") String sessionId,
                HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The delegate writes the response directly. Nothing is returned for Spring to render.
        m_sessionController.bootstrapSession(sessionId, request, response);
    }

    /**
     * Matches only a path ending at the session id. A path that goes on with /layouts/{layoutId}
     * has more segments and is taken by getDashboardTempFile instead.
     */
    @RequestMapping(value = "/tempfile/sessions/{sessionId}", method = RequestMethod.GET)
    @ResponseBody
    public void getSessionTempFile(@PathVariable("sessionId") String sessionId,
                                   HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The delegate streams the file straight into the response, so there is no message
        // conversion despite @ResponseBody.
        m_sessionController.renderTempFile(sessionId, request, response);
    }

    /**
     * The returned object is written as the response body by whichever configured
     * HttpMessageConverter matches the request, so its fields form the wire format.
     */
    @ResponseBody
    @RequestMapping(value = "/save_shared_view/sessions/{sessionId}", method = RequestMethod.POST)
    public CreateAndSaveSharedViewResponse createAndSaveView(@PathVariable("sessionId") String sessionId,
                               HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Any exception from the delegate skips serialization and goes to the closest
        // @ExceptionHandler below.
        return m_sessionController.createAndSaveSharedView(sessionId, request, response);
    }

    /**
     * Binding a MultipartHttpServletRequest needs a multipart request. A plain form or JSON POST
     * fails argument binding before the delegate runs and falls to the closest matching exception
     * handler.
     */
    @ResponseBody
    @RequestMapping(value = "/publish/sessions/{sessionId}", method = RequestMethod.POST)
    public PublishSessionResponse publishSession(@PathVariable("sessionId") String sessionId,
                               MultipartHttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Same request shape as publish_as below. The two differ only in which delegate method
        // builds the PublishSessionResponse.
        return m_sessionController.publishSession(sessionId, request, response);
    }

    /**
     * Shares its return type and multipart requirement with publishSession, so the client tells
     * the two apart by URL alone.
     */
    @ResponseBody
    @RequestMapping(value = "/publish_as/sessions/{sessionId}", method = RequestMethod.POST)
    public PublishSessionResponse publishSessionAsNewWorkbook(@PathVariable("sessionId") String sessionId,
                               MultipartHttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Returns the delegate's response object unchanged for @ResponseBody serialization.
        return m_sessionController.publishSessionAsNewWorkbook(sessionId, request, response);
    }

    /**
     * GET with only the session id in the path. Any filter selection must come from request
     * parameters that the delegate reads.
     */
    @RequestMapping(value = "/get_global_filters/sessions/{sessionId}", method = RequestMethod.GET)
    public void getGlobalFilters(@PathVariable("sessionId") String sessionId,
    							 HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	// The delegate writes the reply itself, because this method returns void and takes the
    	// response.
    	m_sessionController.getGlobalFilters(sessionId, request, response);
    }

    /**
     * PUT with no session id: the whole metrics payload is in the request body or parameters that
     * the delegate reads.
     */
    @RequestMapping(value = "/server_metrics", method = RequestMethod.PUT)
    public void putServerMetrics(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The session controller handles server-wide metrics too, not just per-session routes.
        m_sessionController.putServerMetrics(request, response);
    }


    /**
     * Spring prefers this mapping over the unconstrained /trusted POST below when both params are
     * present, because its params condition is more specific. For example, POST
     * /trusted?username=a&password=b lands here, while a POST that carries only username goes to
     * getTrustedTicketClientIp.
     */
    @RequestMapping(value = "/trusted",  method = RequestMethod.POST, params={"username", "password"})
    public void getTrustedTicket(
            @RequestParam(value="username") String username,
            @RequestParam(value="password") String password,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception{

        // Credentials are passed through as received strings. Both are required, so neither can be
        // null here.
        m_trustedController.getTrustedTicket(username, password, request, response);
    }

    /**
     * Fallback for POST /trusted when the username or password parameter is missing. The delegate
     * receives only the request and response.
     */
    @RequestMapping(value = "/trusted",  method = RequestMethod.POST)
    public void getTrustedTicketClientIp(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception{

       // Whatever identifies the caller must be read from the request by the delegate, because
       // nothing is bound here.
       m_trustedController.getTrustedTicketClientIp(request, response);
    }

    /**
     * Requests without redirUrl do not match this mapping at all. The format string passed on
     * builds a URL in the shape that redeemTrustedTicket accepts. With ticket "t1" and redirUrl
     * "/x", its two placeholders fill to /trusted/t1?:redirUrl=/x.
     */
    @RequestMapping(value = "/trusted/getRedirectWithTrustedTicket",  method = RequestMethod.POST, params={"redirUrl"})
    public void getRedirectWithTrustedTicket(
            HttpServletRequest request,
            HttpServletResponse response,
            @RequestParam(value="redirUrl") String redirUrl
            ) throws Exception{

        // format of the redirect: ticket, then the target URL
        m_trustedController.getRedirectWithTrustedTicketForAuthenticatedUser(
                request, response, "/trusted/%s?:redirUrl=%s",  redirUrl);
    }

    @RequestMapping(value = "/trusted/{ticket}/**", method = RequestMethod.GET)
    public void redeemTrustedTicket(
            @PathVariable("ticket") String ticket,
            @RequestParam(value=":redirUrl", required=false) String redirUrl,
            Model model,
            HttpServletRequest request,
            HttpServletResponse response) throws Throwable {

        // Declared to throw Throwable, so anything the delegate throws, including Errors, reaches
        // the exception handlers below. The Model parameter is not passed on.
        m_trustedController.redeemTrustedTicket(ticket, request, response, redirUrl);
    }

    /**
     * The extra layouts segment separates this route from the session-level temp file route, and
     * it sends the request to the dashboard controller.
     */
    @RequestMapping(value = "/tempfile/sessions/{sessionId}/layouts/{layoutId}", method = RequestMethod.GET)
    @ResponseBody
    public void getDashboardTempFile(@PathVariable("sessionId") String sessionId,
                                     @PathVariable("layoutId") String layoutId,
                                     HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Both ids are passed in path order (session, then layout) to the delegate, which writes
        // the file into the response.
        m_dashboardController.renderTempFile(sessionId, layoutId, request, response);
    }

    /**
     * GET export keyed by session and layout. The delegate writes the export directly to the
     * response.
     */
    @RequestMapping(value = "/export/sessions/{sessionId}/layouts/{layoutId}", method = RequestMethod.GET)
    public void export(@PathVariable("sessionId") String sessionId,
                               @PathVariable("layoutId") String layoutId,
                               HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // No return value. Any failure reaches the client only through the exception handlers.
        m_dashboardController.export(sessionId, layoutId, request, response);
    }

    /**
     * Same session and layout key as export, but served by a separate dashboard method.
     */
    @RequestMapping(value = "/image/sessions/{sessionId}/layouts/{layoutId}", method = RequestMethod.GET)
    public void fetchImage(@PathVariable("sessionId") String sessionId,
                           @PathVariable("layoutId") String layoutId,
                           HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The delegate writes the image bytes and headers itself.
        m_dashboardController.fetchImage(sessionId, layoutId, request, response);
    }

    @RequestMapping(value = "/getautocomplete/sessions/{sessionId}/layouts/{layoutId}", method = RequestMethod.GET)
    @ResponseBody
    public AutocompleteResponse getAutocomplete(@PathVariable("sessionId") String sessionId,
                                                    @PathVariable("layoutId") String layoutId,
                                                    HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // The delegate's result is returned unchanged.
        return m_dashboardController.getAutocomplete(sessionId, layoutId, request, response);
    }

    /**
     * Although the route is keyed by session and layout like the dashboard routes, it goes to the
     * viewer controller. It is a GET that returns a serialized response object.
     */
    @RequestMapping(value = "/performPostLoadOperations/sessions/{sessionId}/layouts/{layoutId}", method = RequestMethod.GET)
    @ResponseBody
    public PostLoadOperationsResponse performPostLoadOperations(@PathVariable("sessionId") String sessionId,
                                        @PathVariable("layoutId") String layoutId,
                                        HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Spring serializes the PostLoadOperationsResponse only if the delegate returns without
        // throwing.
        return m_viewerController.performPostLoadOperations(sessionId, layoutId, request, response);
    }

    /**
     * The path puts /sessions/{id} first and the action last, the reverse of most routes here. A
     * client must use this exact order.
     */
    @RequestMapping(value = "/sessions/{sessionId}/authview" , method = RequestMethod.POST)
    public void authorizeView(@PathVariable("sessionId") String sessionId,
            HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Authorization happens in the delegate, which writes its outcome to the response.
        m_viewerController.authView(sessionId, request, response);
    }

    /**
     * Both :site and :ds are required. If either is missing, Spring throws
     * MissingServletRequestParameterException before the delegate runs, and
     * handleMissingServletRequestParameterException renders the reply.
     */
    @RequestMapping(value = "/showNewWorkbookFromDatasource", method = RequestMethod.GET)
    public String showNewWorkbookFromDatasource(
            @RequestParam(value=":site") String siteUrl,
            @RequestParam(value=":ds") String dataSourceRepoUrl,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The delegate must fill the Model before returning, because the fixed view below renders
        // only what it added.
        m_viewerController.showNewWorkbookFromDatasource(siteUrl, dataSourceRepoUrl, model, request, response);
        // The viewer/show template is shared by every show-style route. Changes to it affect all
        // of them, and each delegate must supply the attributes it expects.
        return "viewer/show";
    }

    /**
     * Page shown once authoring is done.
     */
    @RequestMapping(value = "/doneAuthoring", method = RequestMethod.GET)
    public String doneAuthoring(Model model, HttpServletRequest request, HttpServletResponse response) {

        // No controller is called and nothing is added to the Model, so the template renders with
        // only what Spring supplies.
        return "viewer/done_authoring";
    }

    /**
     * :authSheet is optional and arrives as null when absent. :site, :wb and :vw are required as
     * in showView.
     */
    @RequestMapping(value = "/showAuthoring", method = RequestMethod.GET)
    public String showAuthoringView(
            @RequestParam(value=":site") String siteUrl,
            @RequestParam(value=":wb") String workbookName,
            @RequestParam(value=":vw") String viewName,
            @RequestParam(value=":authSheet", required=false) String authoringSheet,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The delegate gets the authoring sheet name even when it is null, so it must handle that
        // case.
        m_viewerController.showAuthoringView(siteUrl, workbookName, viewName, authoringSheet, model, request, response);
        // Uses the same view as plain showing. Only the Model contents differ.
        return "viewer/show";
    }

    /**
     * All three query parameters are required. For example, /show?:site=s&:wb=w&:vw=v binds
     * siteUrl "s", workbookName "w" and viewName "v".
     */
    @RequestMapping(value = "/show", method = RequestMethod.GET)
    public String showView(
            @RequestParam(value=":site") String siteUrl,
            @RequestParam(value=":wb") String workbookName,
            @RequestParam(value=":vw") String viewName,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The delegate fills the Model, or throws, in which case the view below is never rendered.
        m_viewerController.showView(siteUrl, workbookName, viewName, model, request, response);
        return "viewer/show";
    }

    @RequestMapping(value = "/show_customized", method = RequestMethod.GET)
    public String showCustomizedView(
            @RequestParam(value=":site") String siteUrl,
            @RequestParam(value=":wb") String workbookName,
            @RequestParam(value=":vw") String viewName,
            @RequestParam(value=":cvu") String cvUser,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // getParameter returns null when :cvn is absent. For example, a request with :cvu=u but no
        // :cvn builds params with a null name rather than failing binding.
        String cvName = request.getParameter(":cvn");
        // All four constructor arguments are Strings, so swapping their order would still compile.
        // The order here is workbook, view, user, then customized-view name.
        SetupForViewParams params = new SetupForViewParams(workbookName, viewName, cvUser, cvName);
        // The site is passed separately from the params object.
        m_viewerController.showCustomizedView(siteUrl, params, model, request, response);
        return "viewer/show";
    }

    /**
     * Workbook and view come from path segments instead of query parameters, and no site value is
     * passed to the delegate.
     */
    @RequestMapping(value = "/showadminview/{workbookName}/{viewName}", method = RequestMethod.GET)
    public String showAdminView(@PathVariable(value="workbookName") String workbookName,
                                @PathVariable(value="viewName") String viewName,
                        Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The delegate is responsible for any admin check. None is done in this class.
        m_viewerController.showAdminView(workbookName, viewName, model, request, response);
        return "viewer/show";
    }

    /**
     * Identifies the view by :site and :guid only. Both are required.
     */
    @RequestMapping(value = "/shared", method = RequestMethod.GET)
    public String showSharedView(
            @RequestParam(value=":site") String siteUrl,
            @RequestParam(value=":guid") String guid,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {

        // The delegate resolves the guid and fills the Model for the shared template.
        m_viewerController.showSharedView(siteUrl, guid, model, request, response);
        return "viewer/show";
}

    /**
     * A single path segment identifies the metrics data. No site or workbook parameter is bound.
     */
    @RequestMapping(value = "/show_metrics_view/{metricsDataId}", method = RequestMethod.GET)
    public String showMetricsView(
            @PathVariable("metricsDataId") String metricsDataId,
            Model model, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Renders through viewer/show like the other show routes.
        m_viewerController.showMetricsView(metricsDataId, model, request, response);
        return "viewer/show";
    }

   /**
    * The literal segment check_status is matched as fixed text. Since this path has only two
    * segments, it never collides with routes like /sessions/{id}/authview.
    */
   @RequestMapping(value = "/sessions/check_status", method = RequestMethod.GET)
    public void checkStatus(HttpServletRequest request,
                       HttpServletResponse response) throws Exception
    {
        // Takes no session id. Any session selection must come from request parameters that the
        // delegate reads.
        m_sessionController.checkStatus(request, response);
    }


    /**
     * GET with no parameters bound here. The delegate writes its report straight into the
     * response.
     */
    @RequestMapping(value = "/possible_memory_leaks", method = RequestMethod.GET)
    public void getPossibleMemoryLeaks(HttpServletRequest request,
                                 HttpServletResponse response) throws Exception
    {
        // The session controller serves this diagnostic route as well.
        m_sessionController.getPossibleMemoryLeaks(request, response);
    }

    /**
     * The {sessionId} segment must be present for the path to match, but it is not bound here. The
     * delegate receives only the request and response.
     */
    @RequestMapping(value = "/sessions/{sessionId}/perf_counters", method = RequestMethod.GET)
    public void getPerfResults(HttpServletRequest request,
                             HttpServletResponse response) throws Exception
    {
        // The reply is written directly by the delegate.
        m_sessionController.getPerfCounters(request, response);
    }

    /**
     * The delegate fills the Model for a landing page that is separate from viewer/show.
     */
    @RequestMapping(value = "/show_perf_counters", method = RequestMethod.GET)
    public String showPerfCounters(Model model, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        m_sessionController.showPerfLandingPage(model, request, response);
        // A fixed view name, so the delegate cannot choose a different page.
        return "sessions/perf_counters_landing_page";
    }

    @RequestMapping(value = "/cacheurl/sessions/{sessionId}/views/{viewId}", method = RequestMethod.GET)
    @ResponseBody
    public CacheUrlResponse cacheUrl(@PathVariable("sessionId") String sessionId,
                         @PathVariable("viewId") String viewId,
                         HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Returned unchanged from the worksheet controller.
        return m_worksheetController.cacheUrl(sessionId, viewId, request, response);
    }

    @RequestMapping(value = "/exportcrosstab/sessions/{sessionId}/views/{viewId}", method = RequestMethod.GET)
    @ResponseBody
    public void exportCrossTab(@PathVariable("sessionId") String sessionId,
                                   @PathVariable("viewId") String viewId,
                                   HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Ids are passed in path order: session, then view.
        m_worksheetController.exportCrossTab(sessionId, viewId, request, response);
    }

    /**
     * Unlike the show routes, the view name comes from the delegate's return value, so the
     * delegate picks the template.
     */
    @RequestMapping(value = "/viewData/sessions/{sessionId}/views/{viewId}", method = RequestMethod.GET)
    public String viewData(@PathVariable("sessionId") String sessionId,
            @PathVariable("viewId") String viewId,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The returned String is resolved as a view name, not written as a body, because there is
        // no @ResponseBody.
        return m_worksheetController.viewData(sessionId, viewId, model, request, response);
    }

    /**
     * Same shape as viewData. The delegate returns the template name and fills the Model.
     */
    @RequestMapping(value = "/vud/sessions/{sessionId}/views/{viewId}", method = RequestMethod.GET)
    public String vud(@PathVariable("sessionId") String sessionId,
            @PathVariable("viewId") String viewId,
            Model model, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Returned as a view name for Spring's view resolver.
        return m_worksheetController.vud(sessionId, viewId, model, request, response);
    }

    /**
     * GET keyed by session and view. The delegate writes the tile content into the response.
     */
    @RequestMapping(value = "/tile/sessions/{sessionId}/views/{viewId}", method = RequestMethod.GET)
    public void tile(@PathVariable("sessionId") String sessionId,
                      @PathVariable("viewId") String viewId,
                      HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // Any tile coordinates must come from request parameters, because only the two ids are
        // bound here.
        m_worksheetController.tile(sessionId, viewId, request, response);
    }

    /**
     * Same shape as tile, served by a separate worksheet method.
     */
    @RequestMapping(value = "/region/sessions/{sessionId}/views/{viewId}", method = RequestMethod.GET)
    public void region(@PathVariable("sessionId") String sessionId,
                       @PathVariable("viewId") String viewId,
                       HttpServletRequest request, HttpServletResponse response ) throws Exception
    {
        // The delegate writes the region data directly.
        m_worksheetController.region(sessionId, viewId, request, response);
    }

    /**
     * The only filter route that uses POST, and it binds a multipart request, so a non-multipart
     * POST fails binding before the delegate runs.
     */
    @RequestMapping(value = "/show_children/sessions/{sessionId}/sheets/{sheetId}/filters/{fieldId}",
            method = RequestMethod.POST)
    public void showChildren(
            @PathVariable("sessionId") String sessionId,
            @PathVariable("sheetId")  String sheetId,
            @PathVariable("fieldId")  String fieldId,
            MultipartHttpServletRequest  multiPartRequest,
            HttpServletResponse response) throws Exception
    {
        // The three path ids are forwarded in declaration order: session, sheet, then field.
        m_filterController.showChildren(sessionId, sheetId, fieldId, multiPartRequest, response);
    }

    /**
     * GET filter search. The search terms, if any, are read by the delegate from the request.
     */
    @RequestMapping(value = "/search/sessions/{sessionId}/sheets/{sheetId}/filters/{fieldId}",
            method = RequestMethod.GET)
    public void search(
            @PathVariable("sessionId") String sessionId,
            @PathVariable("sheetId")  String sheetId,
            @PathVariable("fieldId")  String fieldId,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Same id order as showChildren.
        m_filterController.search(sessionId, sheetId, fieldId, request, response);
    }

    /**
     * Same path shape as search, under a different first segment, and served by a separate method.
     */
    @RequestMapping(value = "/searchwithindex/sessions/{sessionId}/sheets/{sheetId}/filters/{fieldId}",
            method = RequestMethod.GET)
    public void searchWithIndex(
            @PathVariable("sessionId") String sessionId,
            @PathVariable("sheetId")  String sheetId,
            @PathVariable("fieldId")  String fieldId,
            HttpServletRequest request,
            HttpServletResponse response ) throws Exception
    {
        // Forwards the same three ids as search.
        m_filterController.searchWithIndex(sessionId, sheetId, fieldId, request, response);
    }

    /**
     * GET variant that lists a filter's items for the given session, sheet and field.
     */
    @RequestMapping(value = "/getfilteritems/sessions/{sessionId}/sheets/{sheetId}/filters/{fieldId}",
            method = RequestMethod.GET)
    public void getFilterItems(
            @PathVariable("sessionId") String sessionId,
            @PathVariable("sheetId")  String sheetId,
            @PathVariable("fieldId")  String fieldId,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // The delegate writes the item list into the response.
        m_filterController.getFilterItems(sessionId, sheetId, fieldId, request, response);
    }

    /**
     * Generic command entry point: any namespace and command pair reaches the same delegate. For
     * example, /sessions/s1/commands/ns/cmd binds namespace "ns" and command "cmd". Because the
     * request must be multipart, a non-multipart POST fails binding first.
     */
    @RequestMapping(value = "/sessions/{sessionId}/commands/{namespace}/{command}",
            method = RequestMethod.POST)
    @ResponseBody
    public void executeCommand(
            @PathVariable("sessionId") String sessionId,
            @PathVariable("namespace")  String namespace,
            @PathVariable("command")  String command,
            MultipartHttpServletRequest multiPartRequest,
            HttpServletResponse response ) throws Exception
    {
        // All routing by command name happens inside the command controller. This class does no
        // checking.
        m_commandController.execute(sessionId, namespace, command, multiPartRequest, response);
    }

    /**
     * GET returning a serialized GetCustomizedViewsResponse for the session in the path.
     */
    @RequestMapping(value = "/get_customized_views/sessions/{sessionId}", method = RequestMethod.GET)
    @ResponseBody
    public GetCustomizedViewsResponse getCustomizedViews(@PathVariable("sessionId") String sessionId,
                                                HttpServletRequest request, HttpServletResponse response)
    throws Exception
    {
        // Returned unchanged from the customized-view controller.
        return m_customizedViewController.getCustomizedViews(sessionId, request, response);
    }

    /**
     * POST that changes the default customized view. Which view becomes the default is read by the
     * delegate from the request.
     */
    @RequestMapping(value = "/set_default_customized_view/sessions/{sessionId}", method = RequestMethod.POST)
    @ResponseBody
    public SetDefaultCustomizedViewResponse setDefaultCustomizedView(@PathVariable("sessionId") String sessionId,
                                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // The delegate's response object is serialized as the body.
        return m_customizedViewController.setDefaultCustomizedView(sessionId, request, response);
    }

    /**
     * Save and update share the SaveCustomizedViewResponse type, so clients tell them apart only
     * by URL.
     */
    @RequestMapping(value = "/save_customized_view/sessions/{sessionId}", method = RequestMethod.POST)
    @ResponseBody
    public SaveCustomizedViewResponse saveCustomizedView(@PathVariable("sessionId") String sessionId,
                                                                HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Returned as built by the delegate.
        return m_customizedViewController.saveCustomizedView(sessionId, request, response);
    }
    
    /**
     * Same shape as save. It differs only in the delegate method called.
     */
    @RequestMapping(value = "/update_customized_view/sessions/{sessionId}", method = RequestMethod.POST)
    @ResponseBody
    public SaveCustomizedViewResponse updateCustomizedView(@PathVariable("sessionId") String sessionId,
                                                           HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        // Serialized through @ResponseBody like the other customized-view routes.
        return m_customizedViewController.updateCustomizedView(sessionId, request, response);
    }

    /**
     * All three query parameters are required. A request missing any of them goes to the
     * missing-parameter handler before the delegate runs.
     */
    @RequestMapping(value = "/get_export", method = RequestMethod.GET)
    @ResponseBody
    public void getExport(
        @RequestParam(value=":wb") String workbookName,
        @RequestParam(value=":vw") String viewName,
        @RequestParam(value=":site") String siteNamespace,
        HttpServletRequest request, HttpServletResponse response
    ) throws Exception
    {
        // The argument order here (site, workbook, view) differs from the declaration order
        // (workbook, view, site). Since all three are Strings, swapping them would still compile.
        m_viewerController.getExport(siteNamespace, workbookName, viewName, request, response);
    }

    /**
     * view_id binds to an int, so a non-numeric segment such as /sheetimage/abc fails type
     * conversion before the delegate runs and falls to the closest matching exception handler.
     */
    @RequestMapping(value = "/sheetimage/{view_id}", method = RequestMethod.GET)
    @ResponseBody
    public void getSheetImage (@PathVariable("view_id") int viewId,
                HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The delegate writes the image, or throws one of the sheet-image exceptions that have
        // dedicated handlers below.
        m_viewerController.getSheetImage(viewId, request, response);
    }

    /**
     * No session id in the path: the delegate identifies the customized view to remove from the
     * request alone.
     */
    @RequestMapping(value = "/destroy_customized_view", method = RequestMethod.POST)
    @ResponseBody
    public DestroyCustomizedViewResponse destroyCustomizedView(
            HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Returns the delegate's response for serialization.
        return m_customizedViewController.destroyCustomizedView(request, response);
    }

    /**
     * Mapped to GET although it stores data. The delegate writes the reply directly.
     */
    @RequestMapping(value = "/save_metrics_view/sessions/{sessionId}", method = RequestMethod.GET)
    public void saveMetricsView(@PathVariable("sessionId") String sessionId,
    		HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	// Forwards the session id to the metrics controller's save method.
    	m_metricsController.saveMetricsData(sessionId, request, response);
    }
    /**
     * GET download of the same session's metrics. The delegate streams it into the response.
     */
    @RequestMapping(value = "/download_metrics_view/sessions/{sessionId}", method = RequestMethod.GET)
    public void downloadMetricsView(@PathVariable("sessionId") String sessionId,
    		HttpServletRequest request, HttpServletResponse response) throws Exception
    {
    	// The metrics controller writes the file and its headers.
    	m_metricsController.downloadMetricsView(sessionId, request, response);
    }

    /**
     * No path and no method are given, so this mapping has no constraints. Spring ranks it below
     * every more specific mapping and uses it for requests that none of the routes above match.
     */
    @RequestMapping()
    public String unknownRoute(HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        // The exception controller's returned String is resolved as a view name.
        return m_exceptionController.handleUnknownRoute(request, response);
    }

    /**
     * Spring chooses, among these handlers, the one whose declared exception is closest in the
     * type hierarchy to the thrown one. These specific handlers therefore take precedence over
     * handleThrowable.
     */
    @ExceptionHandler(SessionGoneException.class)
    public void handleSessionGoneException(SessionGoneException ex, HttpServletRequest request,
                                                HttpServletResponse response) throws Exception
    {
        // Void with a response argument: the exception controller writes the error reply itself.
        m_exceptionController.handleSessionGoneException(ex, request, response);
    }

    /**
     * Handles SessionIOException separately from the session-gone case, each with its own delegate
     * method.
     */
    @ExceptionHandler(SessionIOException.class)
    public void handleSessionIOException(SessionIOException ex, HttpServletRequest request,
                                         HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSessionIOException(ex, request, response);
    }

    /**
     * Writes its reply directly, like the other void handlers.
     */
    @ExceptionHandler(SessionTransitionedException.class)
    public void handleSessionTransitionedException(SessionTransitionedException ex, HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSessionTransitionedException(ex, request, response);
    }

    /**
     * AsyncException is routed to its own delegate method, and the reply is written directly.
     */
    @ExceptionHandler(AsyncException.class)
    public void handleAsyncException(AsyncException ex, HttpServletRequest request,
                                     HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleAsyncException(ex, request, response);
    }

    /**
     * Returns a ModelAndView, so the error is rendered as a page instead of being written
     * directly.
     */
    @ExceptionHandler(MaintenanceException.class)
    public ModelAndView handleMaintenanceException(MaintenanceException ex, HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleMaintenanceException(ex, request, response);
    }

    /**
     * Rendered as a page through the returned ModelAndView.
     */
    @ExceptionHandler(FailedAuthorizationException.class)
    public ModelAndView handleFailedAuthorizationException(FailedAuthorizationException ex,
                                                           HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleFailedAuthorizationException(ex, request, response);
    }

    /**
     * A void handler: the delegate writes the limit-reached reply.
     */
    @ExceptionHandler(SessionLimitReachedException.class)
    public void handleSessionLimitReachedException(SessionLimitReachedException e,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSessionLimitReachedException(e, request, response);
    }

    /**
     * Catches the wrapped exception type and returns a page.
     */
    @ExceptionHandler(WrappedTableauException.class)
    public ModelAndView handleWrappedtableaException(WrappedTableauException e,
                                                     HttpServletRequest request,
                                                     HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleWrappedTableauException(e, request, response);
    }

    /**
     * A void handler that lets the delegate report the busy session.
     */
    @ExceptionHandler(SessionBusyException.class)
    public void handleSessionBusyException(SessionBusyException e,
                                           HttpServletRequest request,
                                           HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSessionBusyException(e, request, response);
    }

    /**
     * Rendered as a page.
     */
    @ExceptionHandler(MissingViewException.class)
    public ModelAndView handleMissingViewException(MissingViewException e,
                                                   HttpServletRequest request,
                                                   HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleMissingViewException(e, request, response);
    }

    @ExceptionHandler(MissingServletRequestParameterException.class)
    public ModelAndView handleMissingServletRequestParameterException(MissingServletRequestParameterException e,
                                                                      HttpServletRequest request,
                                                                      HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleMissingServletRequestParameterException(e, request, response);
    }

    /**
     * Catches trusted-ticket failures and renders a page through the returned ModelAndView.
     */
    @ExceptionHandler(TrustedTicketFailedException.class)
    public ModelAndView handleTrustedTicketFailedException(TrustedTicketFailedException e,
                                                           HttpServletRequest request,
                                                           HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleTrustedTicketFailedException(e, request, response);
    }

    /**
     * A void handler for the site-mismatch case.
     */
    @ExceptionHandler(SiteMismatchException.class)
    public void handleSiteMismatchException(SiteMismatchException e,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSiteMismatchException(e, request, response);
    }

    /**
     * Shares its method name with the handler above as a Java overload. The annotation, not the
     * name, selects SiteUnavailableException, and the call goes to the site-unavailable delegate.
     */
    @ExceptionHandler(SiteUnavailableException.class)
    public void handleSiteMismatchException(SiteUnavailableException e,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSiteUnavailableException(e, request, response);
    }

    public ModelAndView handleHttpRequestNotSupportedException(HttpRequestMethodNotSupportedException e,
                                            HttpServletRequest request,
                                            HttpServletResponse response) throws Exception
    {
        return m_exceptionController.handleMethodNotSupported(e, request, response);
    }
    /**
     * The delegate writes the reply for a rejected password.
     */
    @ExceptionHandler(BadPasswordException.class)
    public void handleBadPasswordException(BadPasswordException e,
                                           HttpServletRequest request,
                                           HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleBadPasswordException(e, request, response);
    }

    /**
     * A void handler that delegates directly.
     */
    @ExceptionHandler(OAuthUnsupportedException.class)
    public void handleOAuthUnsupportedException(OAuthUnsupportedException e,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleOAuthUnsupportedException(e, request, response);
    }

    /**
     * Handles failures raised by the get_export route's delegate.
     */
    @ExceptionHandler(GetExportException.class)
    public void handleGetExportException(GetExportException e,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleGetExportException(e, request, response);
    }

    /**
     * Returns a page through ModelAndView.
     */
    @ExceptionHandler(NoLicenseException.class)
    public ModelAndView handleNoLicenseException(NoLicenseException e,
                                     HttpServletRequest request,
                                     HttpServletResponse response ) throws Exception
    {
        return m_exceptionController.handleNoLicenseException(e, request, response);
    }

    /**
     * Imported from the domain exception package rather than the vizql model package. It covers
     * failures from the publish routes.
     */
    @ExceptionHandler(PublishingException.class)
    public void handlePublishingException(PublishingException e,
                                      HttpServletRequest request,
                                      HttpServletResponse response ) throws Exception
    {
        m_exceptionController.handlePublishingException(e, request, response);
    }

    /**
     * A void handler for metrics-save failures.
     */
    @ExceptionHandler(SaveMetricsException .class)
    public void handleMetricsSaveException(SaveMetricsException  e,
                                      HttpServletRequest request,
                                      HttpServletResponse response ) throws Exception
    {
        m_exceptionController.handleSaveMetricsException(e, request, response);
    }

    /**
     * Fallback for any Throwable without a closer handler, including binding and type-conversion
     * failures from the routes above.
     */
    @ExceptionHandler(Throwable.class)
    public ModelAndView handleThrowable(Throwable e,
                                     HttpServletRequest request,
                                     HttpServletResponse response ) throws Exception
    {
        return m_exceptionController.handleThrowable(e, request, response);
    }

    /**
     * OutOfMemoryError is a closer match than Throwable, so Spring picks this method for it. It
     * calls the same delegate as handleThrowable, so the reply is the same.
     */
    @ExceptionHandler(OutOfMemoryError.class)
    public ModelAndView handleOutOfMemory(OutOfMemoryError e,
                                          HttpServletRequest request,
                                          HttpServletResponse response ) throws Exception
    {
        return m_exceptionController.handleThrowable(e, request, response);
    }

    /**
     * Catches UserNotFoundException even though the method name says server login. The delegate
     * writes the reply.
     */
    @ExceptionHandler(UserNotFoundException.class)
    public void handleServerLoginException(UserNotFoundException e,
                                                HttpServletRequest request,
                                                HttpServletResponse response ) throws Exception
    {
        m_exceptionController.handleUserNotFoundException(e, request, response);
    }

    /**
     * A void handler for missing permissions.
     */
    @ExceptionHandler(NoPermissionException.class)
    public void handleNoPermissionException(NoPermissionException e,
                                           HttpServletRequest request,
                                           HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleNoPermissionException(e, request, response);
    }

    /**
     * A void handler for rejected requests.
     */
    @ExceptionHandler(InvalidRequestException.class)
    public void handleInvalidRequestException(InvalidRequestException e,
                                             HttpServletRequest request,
                                             HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleInvalidRequestException(e, request, response);
    }

    /**
     * Routed to the content-unmodified delegate, which writes the reply.
     */
    @ExceptionHandler(ContentUnmodifiedException.class)
    public void handleConentUnmodifiedException(ContentUnmodifiedException e,
                                              HttpServletRequest request,
                                              HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleContentUnmodifiedException(e, request, response);
    }
    /**
     * Handles general sheet-image failures. Its authentication subtype has its own handler below,
     * which wins by type distance.
     */
    @ExceptionHandler(SheetImageApiException.class)
    public void handleSheetImageException(SheetImageApiException e,
                                                HttpServletRequest request,
                                                HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSheetImageApiException(e, request, response);
    }
    /**
     * A more specific type than SheetImageApiException would be, if it extends it, so Spring
     * selects this handler for it.
     */
    @ExceptionHandler(SheetImageApiAuthException.class)
    public void handleSheetImageApiAuthException(SheetImageApiAuthException e,
                                         HttpServletRequest request,
                                         HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleSheetImageApiAuthException(e, request, response);
    }
    /**
     * A void handler for SSO configuration errors raised by any route in this class.
     */
    @ExceptionHandler(UnexpectedSSOConfigurationException.class)
    public void handleUnexpectedSSOConfigurationException(UnexpectedSSOConfigurationException e,
            HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        m_exceptionController.handleUnexpectedSSOConfigurationException(e, request, response);
    }
}

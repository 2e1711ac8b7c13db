/*
 * Spring controller that turns viewer requests into calls on the viewer, session and dashboard
 * services and then fills the page model the viz front end boots from. The show* entry points all
 * follow the same path: build a setup-params object, run performPreShowOperations, serialize the
 * show commands to JSON into the params, load the view through the matching IViewerService call,
 * and hand the response to setupModelForView. performPreShowOperations must run first, because it
 * seeds request language and locale in State, binds the site in SessionSite and parses the URL
 * options, and setupModelForView later reads all three. getExport and getSheetImage stream files
 * back and map service failures to API exceptions. authView, transitionGuest and
 * performPostLoadOperations are smaller follow-up calls made against a session id the view page
 * already holds.
 */
package com.elverel.controller.vizql;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.elverel.controller.vizql.util.StateLocaleResolver;
import com.elverel.controller.vizql.util.StaticAssets;
import com.elverel.controller.vizql.util.UserShowOptions;
import com.elverel.controller.vizql.util.WebSecurityUtils;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguagePref;
import com.elverel.core.metrics.ServerMetrics;
import com.elverel.core.util.BooleanUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.MimeType;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SimpleParams;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.exceptions.InvalidSessionException;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.model.vizql.ContentUnmodifiedException;
import com.elverel.model.vizql.FailedAuthorizationException;
import com.elverel.model.vizql.GetExportException;
import com.elverel.model.vizql.MissingViewException;
import com.elverel.model.vizql.SheetImageApiAuthException;
import com.elverel.model.vizql.SheetImageApiErrorCode;
import com.elverel.model.vizql.SheetImageApiException;
import com.elverel.model.vizql.SheetImageDisabledException;
import com.elverel.model.vizql.SiteMismatchException;
import com.elverel.model.vizql.SiteUnavailableException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.dashboard.ExportParams;
import com.elverel.model.vizql.service.dashboard.IDashboardService;
import com.elverel.model.vizql.service.session.ApplySheetLinkParams;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.service.session.PostLoadOperationsResponse;
import com.elverel.model.vizql.service.viewer.AuthorizeViewParams;
import com.elverel.model.vizql.service.viewer.GetExportInfoParams;
import com.elverel.model.vizql.service.viewer.GetExportInfoResponse;
import com.elverel.model.vizql.service.viewer.IViewerService;
import com.elverel.model.vizql.service.viewer.LoadViewResponse;
import com.elverel.model.vizql.service.viewer.SetupForAdminViewParams;
import com.elverel.model.vizql.service.viewer.SetupForMetricsViewParams;
import com.elverel.model.vizql.service.viewer.SetupForSharedViewParams;
import com.elverel.model.vizql.service.viewer.SetupForViewParams;
import com.elverel.model.vizql.service.viewer.SheetImageParams;
import com.elverel.model.vizql.service.viewer.SheetImageResponse;
import com.elverel.model.vizql.service.viewer.TransitionSessionParams;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.containermessages.EnsureResponse;
import com.elverel.model.workgroup.containermessages.SetupForViewResponse;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.util.SessionSite;
import com.elverel.nativeapi.dll.DataSourceException;
import com.elverel.nativeapi.dll.SheetLocator;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;

/**
 * Request handling state stays in locals and in State/SessionSite; the instance holds only
 * injected collaborators plus the static ObjectMapper and MIME map.
 */
@Controller
// This will be used to initialize the JS page for the viz.  It will perform any necessary
// initialization actions and send back the resulting HTML snippet.
public class ViewerController extends VizqlController {

	/**
	 * One mapper is shared by all requests; it parses the "connection" JSON in authView and writes
	 * the show-command params and feature overrides, and is never reconfigured here.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
		
	/**
	 * Keys are upper case because getExport upper-cases the requested format before the lookup;
	 * getSheetImage always asks for "PNG".
	 */
	private static final Map<String, String> EXPORT_MIME_TYPE_MAP = new HashMap<String, String>();
	static {
		EXPORT_MIME_TYPE_MAP.put( "PNG", "image/png" );
		EXPORT_MIME_TYPE_MAP.put( "PDF", "application/pdf" );
		EXPORT_MIME_TYPE_MAP.put( "CSV", "text/csv" );
	}

	/**
	 * Model attribute name under which setupModelForView publishes the layout id; public so other
	 * code can read the same key.
	 */
	public static final String LAYOUT_ID = "layout_id";
	
	public static final int DEFAULT_MIN_SHEET_IMAGE_AGE_IN_MINUTES = 20;
	
	/**
	 * Model attribute name for the vizql session id, set by setupModelForView next to the
	 * X-Session-Id header.
	 */
	public static final String SESSION_ID = "session_id";

	/**
	 * Service collaborators: sessions (view counts, button visibility, cookie resolution),
	 * dashboards (shared-view thumbnails) and the viewer service that loads views, exports and
	 * sheet images.
	 */
	private final IVizqlSessionService m_sessionService;
	private final IDashboardService m_dashboardService;
	private final IViewerService m_viewerService;

	/**
	 * Resolves the client address that performPreShowOperations copies into every setup-params
	 * object.
	 */
	private final RemoteIP m_remoteIP;

	/**
	 * Supplies static asset prefixes, the cross-domain flag and the asset host used for several
	 * model URLs.
	 */
	private final StaticAssets m_assets;
	/**
	 * Seeds State language and locale from the request's Accept-Language list, and later writes
	 * the locale through LocaleSetter.
	 */
	private final StateLocaleResolver m_localeResolver;
	/**
	 * Gives the public-mode flag, the author-profile switch and the feature-flag map used by
	 * setupModelForView.
	 */
	private final ConfigurationSupportService m_css;

	/**
	 * Looks up a site by URL namespace for setSessionSite.
	 */
	private final ISiteService m_siteService;
	/**
	 * Maps the request language code to a LanguagePref, whose help link feeds installedHelpUri.
	 */
	private final IInternationalizationService m_i18nService;

	/**
	 * Spring injects every collaborator; app and messageHelper go to the base controller, and
	 * m_app and m_logger used throughout come from there, since this class declares neither.
	 */
	@Autowired
	public ViewerController( final IVizqlSessionService sessionService, final IDashboardService dashboardService,
		final IViewerService viewerService, final RemoteIP remoteIP, final StaticAssets assets, final StateLocaleResolver localeResolver,
		final ConfigurationSupportService css, final ISiteService siteService, final IInternationalizationService i18nService,
		final IApp app, final MessageHelper messageHelper ) {

		super( app, messageHelper );

		m_sessionService = sessionService;
		m_dashboardService = dashboardService;
		m_viewerService = viewerService;
		m_remoteIP = remoteIP;
		m_assets = assets;
		m_localeResolver = localeResolver;
		m_css = css;
		m_siteService = siteService;
		m_i18nService = i18nService;
	}

	/**
	 * Authorizes a data connection for an existing vizql session and then sends the browser back
	 * to the page given in the "path" parameter.
	 */
	public void authView( final String sessionId, final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final SimpleParams sp = new SimpleParams( request.getParameterMap() );

		final AuthorizeViewParams avp = new AuthorizeViewParams();
		avp.sessionId = sessionId;
		// String credentials default to "" when absent, so the service never sees a missing field
		// from this code.
		avp.cryptedPassword = sp.getString( "crypted", "" );
		avp.password = sp.getString( "password", "" );
		avp.authentication = sp.getString( "authentication", "" );
		avp.username = sp.getString( "username", "" );
		avp.reuse = sp.getBoolean( "reuse", false );
		avp.reuseForever = sp.getBoolean( "reuse_forever", false );
		// The connection parameter must be a JSON object of string to string; absent, it defaults
		// to "{}" and becomes an empty map, while malformed JSON throws here before authorizeView
		// is called.
		avp.connection = OBJECT_MAPPER.readValue( sp.getString( "connection", "{}" ),
			new TypeReference<HashMap<String, String>>() {});
		// Unlike reuse and reuse_forever, oauthrequest defaults to true when the parameter is
		// missing.
		avp.oauthrequest = sp.getBoolean( "oauthrequest", true );

		m_viewerService.authorizeView( avp );

		// The redirect target comes from the same request, so it goes through
		// WebSecurityUtils.validateRedirectUrl before sendRedirect; authorization has already
		// happened by then.
		final String redirectUrl = sp.getString( "path", "" );

		WebSecurityUtils.validateRedirectUrl( redirectUrl );
		response.sendRedirect( redirectUrl );
		// Flushing commits the redirect status and Location header immediately.
		response.flushBuffer();
	}

	/**
	 * Moves a guest vizql session over to the signed-in user, identified by the workgroup session
	 * cookie held in State; nothing is written to the response.
	 */
	public void transitionGuest( final String sessionId, final HttpServletRequest request, final HttpServletResponse response )
		throws Exception {

		final TransitionSessionParams params = new TransitionSessionParams( sessionId );

		// Both parameters may be absent, in which case null reaches the params and the
		// SheetLocator constructor.
		params.authoringSheetName = request.getParameter( ":authSheet" );
		params.sheetLocator = new SheetLocator( request.getParameter( "sheet_id" ) );
		params.cookie = State.getWgSessionCookie();

		m_viewerService.transitionSession( params );
		return;
	}

	/**
	 * Opens a new authoring workbook built on a published data source rather than on an existing
	 * workbook and view.
	 */
	public void showNewWorkbookFromDatasource( final String siteNamespace, final String dataSourceRepoUrl, final Model model,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final SetupForViewParams setupParams = new SetupForViewParams();
		setupParams.isAuthoring = true;
		setupParams.dataSourceRepoUrl = dataSourceRepoUrl;

		// Must come before the show commands are built, since it returns the parsed URL options
		// and binds the site.
		final UserShowOptions userOptions = performPreShowOperations( setupParams, siteNamespace, request, response );

		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, false );
		// The service receives the show commands as a JSON string; setupModelForView later echoes
		// the same string to the page as showParams.
		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );
		final LoadViewResponse loadViewResponse = m_viewerService.loadNewViewFromDatasource( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * Opens an existing workbook view in authoring mode, optionally on a named sheet.
	 */
	public void showAuthoringView( final String siteNamespace, final String workbookName, final String viewName,
		final String authoringSheet, final Model model, final HttpServletRequest request, final HttpServletResponse response )
		throws Exception {

		final SetupForViewParams setupParams = new SetupForViewParams( null, workbookName, viewName );
		setupParams.isAuthoring = true;
		// An empty or null authoringSheet leaves the params default untouched instead of storing
		// "".
		if ( ( authoringSheet != null ) && ( authoringSheet.length() > 0 ) ) {
			setupParams.authoringSheet = authoringSheet;
		}

		final UserShowOptions userOptions = performPreShowOperations( setupParams, siteNamespace, request, response );

		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, false );
		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );

		final LoadViewResponse loadViewResponse = m_viewerService.loadView( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * Standard path for viewing a published workbook view in a site.
	 */
	public void showView( final String siteNamespace, final String workbookName, final String viewName, final Model model,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final SetupForViewParams setupParams = new SetupForViewParams( null, workbookName, viewName );

		// View counting defaults on; ":increment_view_count=false" suppresses it.
		setIncrementViewCountFlag( setupParams, request );

		final UserShowOptions userOptions = performPreShowOperations( setupParams, siteNamespace, request, response );

		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, false );

		// ":original_view" defaults to false, so the view normally opens in the user's saved state
		// rather than the published one.
		setupParams.showOriginalView = BooleanUtils.toBool( request.getParameter( ":original_view" ),
			Boolean.valueOf( false ) );

		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );

		final LoadViewResponse loadViewResponse = m_viewerService.loadView( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * Loads an admin view; no site namespace is passed, so performPreShowOperations skips site
	 * binding and the suspended-site check.
	 */
	public void showAdminView( final String workbookName, final String viewName, final Model model,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final SetupForAdminViewParams setupParams = new SetupForAdminViewParams( null, workbookName, viewName );
		// Referer, forwarded host and the request host and port from State are handed to the
		// service with the other params.
		setupParams.httpReferer = request.getHeader( "REFERER" );
		setupParams.xforwardedHost = request.getHeader( "X-FORWARDED-HOST" );
		setupParams.requestHost = State.getRequestHost();
		setupParams.requestPort = State.getRequestPort();

		final SimpleParams sp = new SimpleParams( request.getParameterMap() );
		// A missing views_id arrives as -1.
		setupParams.viewId = sp.getInteger( "views_id", -1 );

		final UserShowOptions userOptions = performPreShowOperations( setupParams, null, request, response );

		// Admin views are the only caller that forces refresh, so their data is always refreshed
		// regardless of the URL.
		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, true );
		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );

		final LoadViewResponse loadViewResponse = m_viewerService.loadAdminView( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * Loads a view addressed by a share guid instead of workbook and view names; view counting
	 * follows the same rule as showView.
	 */
	public void showSharedView( final String siteNamespace, final String guid, final Model model,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final SetupForSharedViewParams setupParams = new SetupForSharedViewParams( null, guid );

		setIncrementViewCountFlag( setupParams, request );

		final UserShowOptions userOptions = performPreShowOperations( setupParams, siteNamespace, request, response );

		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, false );
		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );

		final LoadViewResponse loadViewResponse = m_viewerService.loadSharedView( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * The caller builds setupParams for a customized view; this method only adds options and show
	 * commands before loading.
	 */
	public void showCustomizedView( final String siteNamespace, final SetupForViewParams setupParams, final Model model,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final UserShowOptions userOptions = performPreShowOperations( setupParams, siteNamespace, request, response );

		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, false );
		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );

		final LoadViewResponse loadViewResponse = m_viewerService.loadCustomizedView( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * Loads a metrics view by its data id; like the admin view it runs without a site namespace.
	 */
	public void showMetricsView( final String metricsDataId, final Model model, final HttpServletRequest request,
		final HttpServletResponse response ) throws Exception {

		final SetupForMetricsViewParams setupParams = new SetupForMetricsViewParams( null, metricsDataId );

		final UserShowOptions userOptions = performPreShowOperations( setupParams, null, request, response );

		final ApplySheetLinkParams applyShowCommandsParams = getShowCommandsParams( userOptions, false );
		setupParams.applyShowParamsString = OBJECT_MAPPER.writeValueAsString( applyShowCommandsParams );

		final LoadViewResponse loadViewResponse = m_viewerService.loadMetricsView( setupParams );

		setupModelForView( model, loadViewResponse, userOptions, request, response, setupParams );
		return;
	}

	/**
	 * Called by the page after a view finishes loading: makes sure a shared-view thumbnail exists
	 * for the layout, then returns the current view count.
	 */
	public PostLoadOperationsResponse performPostLoadOperations( final String sessionId, final String layoutId,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		// Generate a thumb nail

		final ExportParams imageParams = new ExportParams( sessionId, layoutId );
		// The thumbnail is a PNG with the "unavailable" watermark and an empty point map;
		// generateSharedViewStaticImageIfNeeded decides whether to render it at all.
		imageParams.mimeType = MimeType.getMimeType( "image/png" );
		imageParams.watermarkType = "unavailable";
		imageParams.watermarkMargin = 32L;
		imageParams.pointMap = Maps.newHashMap();

		m_dashboardService.generateSharedViewStaticImageIfNeeded( imageParams );

		final VizqlParams viewCountParams = new VizqlParams( sessionId );
		// The sheet_id parameter selects which sheet's count is read; the thumbnail step above
		// does not use it.
		viewCountParams.sheetLocator = new SheetLocator( request.getParameter( "sheet_id" ) );

		// Create a response from the view count
		final PostLoadOperationsResponse resp = new PostLoadOperationsResponse();
		resp.viewCount = m_sessionService.getViewCount( viewCountParams );

		return resp;
	}

	/**
	 * Streams a PNG, PDF or CSV export of a named view, optionally of a custom view, sized by
	 * ":size" and attributed to the given site.
	 */
	public void getExport( final String siteNamespace, final String workbookName, final String viewName,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {

		final SimpleParams requestParams = new SimpleParams( request.getParameterMap() );
		// Binds the site first; an unknown namespace throws SiteMismatchException before any
		// parameter is read.
		setSessionSite( siteNamespace );

		m_localeResolver.setDefaultStateLanguageAndLocale( request.getLocales() );

		// Upper-casing with Locale.US keeps "png" mapping to "PNG" under any default locale, so it
		// matches EXPORT_MIME_TYPE_MAP keys.
		final String format = requestParams
			.getString( ":export_format", "png" )
			.toUpperCase( Locale.US );
		final String cvUser = requestParams.getString( ":cvu", "" );
		final String cvName = requestParams.getString( ":cvn", "" );
		final String sizeParam = requestParams.getString( ":size", "" );

		// Set default image size.
		int w = 800;
		int h = 600;
		try {
			// ":size" must be "width,height". "1024,768" gives 1024x768; "" or "1024" splits into
			// one part and keeps 800x600; "abc,5" throws on the width and keeps 800x600; "5,abc"
			// sets width 5 before failing, so the result is 5x600.
			final String[] size = sizeParam.split( "," );
			if ( size.length == 2 ) {
				w = Integer.valueOf( size[0] );
				h = Integer.valueOf( size[1] );
			}
		}
		catch ( final NumberFormatException ne ) { /* use default width and height */}

		final String overlay = requestParams.getString( ":overlay", "no" );
		final String watermark = requestParams.getString( ":watermark", "" );

		final GetExportInfoParams exportInfoParams = new GetExportInfoParams();
		exportInfoParams.viewName = viewName;
		exportInfoParams.workbookName = workbookName;
		exportInfoParams.cvUserName = cvUser;
		exportInfoParams.cvName = cvName;
		exportInfoParams.height = h;
		exportInfoParams.width = w;
		// Overlay is on only for "yes" or "y", in any case; the default "no" turns it off.
		exportInfoParams.showOverlay = ( "yes".equalsIgnoreCase( overlay ) || "y".equalsIgnoreCase( overlay ) );
		exportInfoParams.watermarkUnavailable = watermark.toLowerCase().equalsIgnoreCase(
			"unavailable" );
		// A missing watermark margin stays null rather than taking a number default.
		exportInfoParams.watermarkMargin = requestParams.getInteger(
			":watermark_margin", null );
		exportInfoParams.type = format;
		exportInfoParams.refreshData = requestParams.getBoolean(
			":refresh", false );
		// URL parameters that UserShowOptions does not recognize are forwarded to the export as
		// query parameters.
		exportInfoParams.queryParams = UserShowOptions.parse( requestParams ).getUnknownParams();
		exportInfoParams.locale = requestParams.getString( "locale", null );
		exportInfoParams.language = requestParams.getString( "language", null );

		// Resolved before the try block so the catch-all below can attach the MIME type to
		// GetExportException.
		final MimeType mimeType = MimeType.getMimeType( EXPORT_MIME_TYPE_MAP.get( format ) );
		try {
			// Creates a metrics context for this export; the finally block always deletes it, even
			// when creation or the export fails.
			ServerMetrics.createSessionMetricsContext();

			final GetExportInfoResponse getExportInfoResponse = m_viewerService.getExportInfo( exportInfoParams );

			final String userAgent = request.getHeader( "User-Agent" );

			// The download name is the view name with spaces turned into underscores and slashes,
			// backslashes, dots and semicolons removed, plus the lower-cased format: "Sales
			// Q1/2.x" as PNG becomes "Sales_Q12x.png".
			String name = viewName;
			name = name.replaceAll( " ", "_" );
			name = name.replaceAll( "[/\\\\\\.;]", "" );
			name = name + "." + format.toLowerCase();

			writeFileWithMimeTypeToResponse( getExportInfoResponse.file, mimeType.getBaseType(), name, false, false,
				response, userAgent );
		}
		catch ( final FailedAuthorizationException ex ) {
			// Authorization and missing-view failures pass through unchanged so callers see their
			// own types.
			throw ex;
		}
		catch ( final MissingViewException ex ) {
			throw ex;
		}
		catch ( final MissingDataException ex ) {
			// Missing data is logged and reported to the caller as a missing view.
			m_logger.error( ex );
			throw new MissingViewException();
		}
		catch ( final Exception ex ) {
			// Any other failure is wrapped together with the requested MIME type.
			throw new GetExportException( ex, mimeType );
		}
		finally {
			ServerMetrics.deleteSessionMetricsContext();
		}
	}

	/**
	 * Returns a cached or freshly generated PNG of a view for the sheet image API, honouring
	 * If-Modified-Since and a clamped maximum age.
	 */
	public void getSheetImage( final int viewId, final HttpServletRequest request, final HttpServletResponse response )
		throws Exception {
		// The whole API is gated by the sheet_image.enabled setting and fails with
		// FEATURE_DISABLED before any work.
		if ( !m_app.getBool( "sheet_image.enabled" ) ) {
			throw new SheetImageApiException( SheetImageApiErrorCode.FEATURE_DISABLED );
		}

		long dateInMillis;
		try {
			// The servlet API returns -1 when the header is absent, which the params below turn
			// into a null ifModifiedSince.
			dateInMillis = request.getDateHeader( "If-Modified-Since" );
		}
		catch ( final IllegalArgumentException ex ) {
			// a header that cannot be parsed as a date is treated as absent
			dateInMillis = -1;
		}

		m_localeResolver.setDefaultStateLanguageAndLocale( request.getLocales() );

		final SimpleParams requestParams = new SimpleParams( request.getParameterMap() );
		final SheetImageParams params = new SheetImageParams();
		params.viewId = viewId;
		// Defaults: 800x600 pixels at a pixel ratio of 1.
		params.width = requestParams.getInteger( "w", 800 );
		params.height = requestParams.getInteger( "h", 600 );
		params.pixelRatio = requestParams.getFloat( ":pixelratio", 1f );
		params.ifModifiedSince = ( dateInMillis == -1 ) ? null : new Date( dateInMillis );

		// The requested maxAge is clamped into [floor, ceiling], and a missing value means the
		// ceiling. With floor 5 and ceiling 60, maxAge=1 gives 5, maxAge=100 gives 60 and no
		// maxAge gives 60; if floor exceeds ceiling the ceiling wins.
		final int floorMaxAge = m_app.getInt( "vizqlserver.sheet_image_api.max_age_floor" );
		final int ceilingMaxAge = m_app.getInt( "backgrounder.sheet_image_api.max_age" );
		final int defaultMaxAge = ceilingMaxAge;
		params.maxAge = Math.min( ceilingMaxAge,
			Math.max( floorMaxAge, requestParams.getInteger( "maxAge", defaultMaxAge ) ) );

		SheetImageResponse sheetImage;
		try {
			// Each service failure maps to an API error code; since the last catch takes
			// Exception, any new specific case has to go above it.
			sheetImage = m_viewerService.getSheetImage( params );
		}
		catch ( final SheetImageDisabledException ex ) {
			throw new SheetImageApiException( SheetImageApiErrorCode.FEATURE_DISABLED, ex );
		}
		catch ( final DataSourceException ex ) {
			SheetImageApiErrorCode errorCode = SheetImageApiErrorCode.DATASOURCE_ERROR;
			// A data source failure becomes BAD_PASSWORD only for the BadPassword type, otherwise
			// DATASOURCE_ERROR.
			if ( ex.GetType() == DataSourceException.Type.BadPassword ) {
				errorCode = SheetImageApiErrorCode.BAD_PASSWORD;
			}
			throw new SheetImageApiException( errorCode, ex );
		}
		catch ( final MissingDataException ex ) {
			throw new SheetImageApiException( SheetImageApiErrorCode.MISSING_DATA_OR_LACKING_PERMISSIONS, ex );
		}
		catch ( final FailedAuthorizationException ex ) {
			// Authorization failures and invalid sessions are both reported as INVALID_SESSION
			// through the auth-specific exception.
			throw new SheetImageApiAuthException( CommonErrorCode.INVALID_SESSION, ex );
		}
		catch ( final InvalidSessionException ex ) {
			throw new SheetImageApiAuthException( CommonErrorCode.INVALID_SESSION, ex );
		}
		catch ( final MissingViewException ex ) {
			// A missing view is reported with the same code as missing data, so callers cannot
			// tell missing content from missing permission.
			throw new SheetImageApiException( SheetImageApiErrorCode.MISSING_DATA_OR_LACKING_PERMISSIONS, ex );
		}
		catch ( final ContentUnmodifiedException ex ) {
			// rethrow this so the appropriate thing can happen
			throw ex;
		}
		catch ( final Exception ex ) {
			// Anything not matched above becomes UNKNOWN, with the original exception kept as the
			// cause.
			throw new SheetImageApiException( SheetImageApiErrorCode.UNKNOWN, ex );
		}

		final String userAgent = request.getHeader( "User-Agent" );
		final MimeType mimeType = MimeType.getMimeType( EXPORT_MIME_TYPE_MAP.get( "PNG" ) );

		// Last-Modified is the image's generation time, which the client can send back as
		// If-Modified-Since on the next call.
		response.setDateHeader( "Last-Modified", sheetImage.generatedAt.getTime() );

		// The file name is "SheetImage" followed by the view id, with no extension.
		writeFileWithMimeTypeToResponse( sheetImage.sheetImageFile, mimeType.getBaseType(),
			"SheetImage" + viewId, false, false, response, userAgent );
	}

	/**
	 * Picks the popup viz size from a dashboard size, taking the larger of max and min on each
	 * axis and falling back to configured defaults. Min width 400 with max width 0 gives 400; both
	 * 0, or a null size, gives public.lytebox.default_width. Width and height fall back
	 * independently.
	 */
	private Dimensions getLyteboxDimensions( final SetupForViewResponse.DashboardSize sizeToUse ) {
		int width = 0;
		int height = 0;

		if ( sizeToUse != null ) {
			width = Math.max( sizeToUse.maxWidth, sizeToUse.minWidth );
			height = Math.max( sizeToUse.maxHeight, sizeToUse.minHeight );
		}

		if ( width == 0 ) {
			// Set Default value
			width = m_app.getInt( "public.lytebox.default_width" );
		}

		if ( height == 0 ) {
			height = m_app.getInt( "public.lytebox.default_height" );
		}

		return new Dimensions( width, height );
	}

	/**
	 * Plain width/height holder returned by getLyteboxDimensions.
	 */
	private class Dimensions {
		public int width;
		public int height;

		public Dimensions( final int width, final int height ) {
			this.width = width;
			this.height = height;
		}
	}

	/**
	 * Builds the vizql URL root as "/" + [user URL prefix] + configured prefix + site namespace
	 * URL + session request prefix; with parts A, B, C and D that is "/ABCD". It reads
	 * SessionSite, so the site has to be bound earlier in the request.
	 */
	private void setupVizqlAndSiteRoots( final SetupForViewResponse session, final UserShowOptions userOptions,
		final Model model ) throws Exception {
		String vizqlRoot = m_app.getString( "vizqlserver.urlprefix" );
		if ( null != userOptions.getUrlPrefix() ) {
			// If a url prefix is specified, prepend it
			vizqlRoot = userOptions.getUrlPrefix() + vizqlRoot;
		}

		final String siteRoot = SessionSite.getSiteNamespaceUrl();
		vizqlRoot += siteRoot;
		vizqlRoot += session.requestPrefix;
		model.addAttribute( "vizqlRoot", "/" + vizqlRoot );
		model.addAttribute( "siteRoot", siteRoot );
		model.addAttribute( "siteUrlName", SessionSite.getSiteNamespace() );
	}

	/**
	 * Binds the site for this request through SessionSite; an unknown namespace throws
	 * SiteMismatchException, so nothing later runs against the wrong site.
	 */
	private void setSessionSite( final String siteNamespace ) throws SiteMismatchException {
		final Site site = m_siteService.findSiteByNamespace( siteNamespace );
		if ( site == null ) {
			throw new SiteMismatchException();
		}
		SessionSite.setSite( site );
	}

	/**
	 * Extra pixel height the page chrome adds above or below the viz: with watermark, toolbar
	 * container and tabs all shown it is 32 + 27 + 23 = 82; with tabs only, 23.
	 */
	private int getSizeAddedHeight( final boolean showTabs, final boolean showWatermark, final boolean showToolbarContainer ) {
		int ret = 0;
		if ( showWatermark ) {
			ret += 32; // height of the watermark.
		}
		if ( showToolbarContainer ) {
			ret += 27; // height of the toolbar container.
		}
		if ( showTabs ) {
			ret += 23; // height of the tabs.
		}
		return ret;
	}

	/**
	 * Turns a load response plus the URL options into the model the viewer page renders. Flags
	 * generally combine a request parameter, the session's permissions and server configuration,
	 * and the request can usually narrow but not widen what the session allows.
	 */
	private void setupModelForView( final Model model, final LoadViewResponse loadViewResponse,
		final UserShowOptions userOptions, final HttpServletRequest request, final HttpServletResponse response,
		final SetupForViewParams params ) throws Exception {

		// layout's fields, static_image included, are dereferenced below without null checks, so
		// the load response must carry an ensure response.
		final SetupForViewResponse session = loadViewResponse.setupForViewResponse;
		final EnsureResponse layout = loadViewResponse.ensureResponse;

		response.setHeader( "X-Session-Id", loadViewResponse.setupForViewResponse.sessionId );
		// OR-ing means the URL can mark a view embedded but never clear it; the watermark,
		// download and mouseover decisions below all read this merged value.
		session.embedded |= userOptions.isEmbedded();

		setupCommonModelAttributes( model, request );

		// An explicit disable-tabs option wins in either direction; otherwise the session's
		// default applies.
		boolean showTabs = userOptions.isDisableTabsSpecified() ? !userOptions.isDisableTabs() : session.showtabs;
		// A URL toolbar option can hide the toolbar but cannot show one the session disallows:
		// option true with session false still yields false.
		final boolean showToolbar = userOptions.isToolbarSpecified() ? ( userOptions.isToolbar() && session.showToolbar )
			: session.showToolbar;
		final boolean isPublic = m_css.isPublic();
		final String prefix = m_assets.getStaticAssetPrefix( false );
		// Tooltips need both the ":tooltip" parameter, which defaults to true, and the session
		// permission.
		final boolean allowTooltip = BooleanUtils.toBool( request.getParameter( ":tooltip" ), Boolean.valueOf(
			true ) ) && session.allowTooltips;
		// Custom views are never offered in public mode, or for admin, authoring or metrics views,
		// whatever ":customViews" says.
		final boolean allowCustomViews = !isPublic && BooleanUtils.toBool( request.getParameter( ":customViews" ),
			Boolean.valueOf( true ) )
			&& !session.isAdminView
			&& !session.isAuthoring
			&& !session.isMetricsView;
		final int filterLoadModeThreshold = m_app.getInt( "vizqlserver.filter.load.mode.threshold" );
		// A layout with a non-empty guid counts as a stateful view, which alone is enough to show
		// the public watermark.
		final boolean isStatefulView = ( ( layout.guid != null ) && ( layout.guid.length() != 0 ) );
		final boolean hasViewOptions = session.viewOptions != null;
		// The watermark appears only in public mode, only when view options exist and ask for it,
		// and only for embedded or stateful views.
		final boolean showWatermark = isPublic && hasViewOptions && session.viewOptions.showWatermark
			&& ( session.embedded || isStatefulView );
		final boolean showDownload = m_sessionService.displayButton( session.embedded, "vizqlserver.showdownload" );
		// Share options come either from view options combined with the configured button rule, or
		// are forced on by the URL option alone.
		final boolean showShare = ( ( hasViewOptions && session.viewOptions.showShareOptions && m_sessionService
			.displayButton( session.embedded, "vizqlserver.showshare" ) ) || userOptions
			.isShowShareOptions() );
		final boolean showViewCount = m_app.getBool( "public.viewcount.enabled" )
			&& userOptions.isDisplayViewCount();
		// Show container when it's NOT public and showToolbar is true;
		// Show container when it's Public and either share icon or download icon is shown.
		final boolean showToolbarContainer = isPublic ? ( showShare || showDownload ) : showToolbar;
		// Client timing is reported when enabled in configuration or when the request opts in with
		// ":record_client_performance".
		final boolean useClientMetrics = m_app.getBool( "vizqlserver.client_metrics_enabled" ) ||
			BooleanUtils.toBool( request.getParameter( ":record_client_performance" ), Boolean.valueOf( false ) );

		setupVizqlAndSiteRoots( session, userOptions, model );

		final boolean bootstrapWhenNotified = BooleanUtils.toBool( request
			.getParameter( ":bootstrapWhenNotified" ), Boolean.valueOf( false ) );

		final boolean openAuthoringInTopWindow = BooleanUtils.toBool( request
			.getParameter( ":openAuthoringInTopWindow" ), Boolean.valueOf( false ) );

		final boolean browserBackButtonUndo = BooleanUtils.toBool( request
			.getParameter( ":browserBackButtonUndo" ), Boolean.valueOf( false ) );

		// The value is a CSS class name, empty when hover mode is off.
		model.addAttribute( "toolbarHover", userOptions.isToolbarHover() ? "hoverToolbar" : "" );
		// Same inputs as the height passed to addDimensionAttributes below, so the page and the
		// popup size agree.
		model.addAttribute( "sizeAddedHeight",
			getSizeAddedHeight( showTabs, showWatermark, showToolbarContainer ) );
		model.addAttribute( "dojoIFrameHistoryUrl", prefix +
			"/javascripts/dojo/resources/iframe_history.html" );
		model.addAttribute( "useXDomain", m_assets.xdomainActive() );
		model.addAttribute( "blankUrl", prefix + "/javascripts/blank.html" );

		model.addAttribute( "logging", m_app.getBool( "vizqlserver.profile.javascript" ) );

		// View attributes based on request parameters.
		model.addAttribute( "embedded", userOptions.isEmbedded() );

		// View attributes based on the session permissions.
		model.addAttribute( "allowSelect", session.allowSelect );
		model.addAttribute( "allowFilter", session.allowFilter );
		model.addAttribute( "allowHighlight", session.allowHighlight );
		model.addAttribute( "allowViewUnderlying", session.allowViewUnderlying );
		model.addAttribute( "allowSummary", session.allowSummary );
		model.addAttribute( "allowSheetLink", session.allowSheetLink );
		model.addAttribute( "allowTooltip", allowTooltip );
		model.addAttribute( "allowCustomViews", allowCustomViews );
		model.addAttribute( "allowCustomViewDefault", session.allowCustomViewDefault );
		model.addAttribute( "allowCustomViewSave", session.allowCustomViewSave );
		model.addAttribute( "allowCustomViewShare", session.allowCustomViewShare );
		model.addAttribute( "allowAuthoring", session.allowAuthoring );
		model.addAttribute( "allowSave", session.allowSave );
		model.addAttribute( "allowSaveAs", session.allowSaveAs );
		// Subscriptions are hidden in public mode whatever the session allows.
		model.addAttribute( "allowSubscriptions", !m_css.isPublic() && session.allowSubscriptions );
		model.addAttribute( "bootstrapWhenNotified", bootstrapWhenNotified );
		model.addAttribute( "workbookOwnerFriendlyName", session.workbookOwnerFriendlyName );
		model.addAttribute( "currentUserId", session.currentUserId );
		model.addAttribute( "currentUserEmail", session.currentUserEmail );
		model.addAttribute( "currentUserFriendlyName", session.currentUserFriendlyName );
		model.addAttribute( "currentUserName", session.currentUserName );
		model.addAttribute( "currentUserDomainName", session.currentUserDomainName );
		model.addAttribute( "isGuest", session.isGuest );

		// View attributes based on the saved custom view flag.
		model.addAttribute( "currentCustomViewId", session.currentCustomViewId );

		// Encryption attributes.
		model.addAttribute( "authToken", session.authToken );

		// Other Tableau Server facts.
		model.addAttribute( "isMetricsEnabled", ServerMetrics.isEnabled() );

		// Other Tableau Server facts.
		model.addAttribute( "isMetricsView", session.isMetricsView );
		model.addAttribute( "schemeWhitelist", m_app.getString( "vizqlserver.url_scheme_whitelist" ) );
		model.addAttribute( "openAuthoringInTopWindow", openAuthoringInTopWindow );
		model.addAttribute( "browserBackButtonUndo", browserBackButtonUndo );
		model.addAttribute( "showVizHome", m_app.getBool( "public.enable_viz_home_page" ) );
		model.addAttribute( "addGoogleTagManager", m_app.getBool( "public.add_google_tag_manager" ) );

		model.addAttribute( "forceHttpsForPublicEmbed",
			m_app.getBool( "ssl.force_https_for_public_embed" ) );

		model.addAttribute( "metricsReportingEnabled", useClientMetrics );
		model.addAttribute( "metricsServerHostname",
			m_app.getString( "vizqlserver.client_metrics_server" ) );
		model.addAttribute( "metricsFilter", m_app.getString( "vizqlserver.client_metrics_filter" ) );

		addAuthorBylineAttributes( model, session );

		addDimensionAttributes( model, session, showTabs,
			getSizeAddedHeight( showTabs, showWatermark, showToolbarContainer ) );

		model.addAttribute( "visibleSheets", session.visibleSheets );
		model.addAttribute( "repositoryUrls", session.serverPathUrls );
		// Built from the request params, not the load response.
		model.addAttribute( "originRepositoryURL", params.workbookName + "/" + params.viewName );

		model.addAttribute( "showTabs", showTabs );
		model.addAttribute( "showTabsDefault", session.showtabs );
		model.addAttribute( "showTabsWorkbook", session.showTabsWorkbook );
		model.addAttribute( "currentSheetName", layout.sheet_name );
		model.addAttribute( "projectId", session.projectId );
		// The view name is URL-encoded because the page uses it as a sheet identifier in URLs.
		model.addAttribute( "sheetId", EncodingUtils.urlEncode( session.viewName ) );
		model.addAttribute( "filterSizeThreshold", filterLoadModeThreshold );
		model.addAttribute( "filterTileSize", getFilterTileSize( model, userOptions ) );
		model.addAttribute( "isIpadApp", userOptions.isIpadApp() );
		model.addAttribute( "forceToolbarTop", userOptions.isForceToolbarTop() );
		model.addAttribute( SESSION_ID, session.sessionId );
		model.addAttribute( LAYOUT_ID, layout.id );
		// Authoring always hides the viewer toolbar and its container; toolbarvisDefault records
		// only that rule.
		model.addAttribute( "toolbarContainerVis", !session.isAuthoring && showToolbarContainer );
		model.addAttribute( "toolbarvis", !session.isAuthoring && showToolbar );
		model.addAttribute( "toolbarvisDefault", !session.isAuthoring );
		model.addAttribute( "linktarget", userOptions.getLinkTarget() );

		model.addAttribute( "watermarklogo", m_app.getString( "vizqlserver.watermark.logo" ) );
		model.addAttribute( "watermarkname", m_app.getString( "vizqlserver.watermark.name" ) );
		model.addAttribute( "watermarkdisplay", showWatermark );
		model.addAttribute( "watermarklink", m_app.getString( "vizqlserver.watermark.link" ) );

		model.addAttribute( "requestURI", layout.share_link );
		model.addAttribute( "blogURI", layout.blog_link );
		model.addAttribute( "embeddedTitle", layout.embedded_title );
		model.addAttribute( "staticImage", layout.static_image );
		model.addAttribute( "baseViewThumbLink", layout.base_view_thumb_link );
		model.addAttribute( "isPublic", isPublic );
		// Session attributes
		model.addAttribute( "isAuthoring", session.isAuthoring );
		model.addAttribute( "gbrand", session.guestBrand );
		model.addAttribute( "serverGuestURI", m_app.getString( "public.links.server_guest" ) );
		model.addAttribute( "previewMode", userOptions.isPreview() );
		// When downloads are hidden the link is blanked rather than omitted.
		model.addAttribute( "downloadURI", showDownload ? layout.download_link : "" );

		// Propogate settings needed for Public.
		model.addAttribute( "serverName", m_app.getString( "wgserver.name" ) );
		model.addAttribute( "serverLogo", m_app.getString( "wgserver.logo" ) );
		model.addAttribute( "serverSmallLogo", m_app.getString( "wgserver.smalllogo" ) );
		model.addAttribute( "serverSmallLogoWidth", m_app.getInt( "wgserver.smalllogo_width" ) );
		model.addAttribute( "serverSmallLogoHeight", m_app.getInt( "wgserver.smalllogo_height" ) );
		model.addAttribute( "repositoryUrl", layout.repositoryUrl );
		model.addAttribute( "parentID", session.parentId );
		model.addAttribute( "showRefreshData", session.showRefresh );
		model.addAttribute( "fromWg", userOptions.isFromWg() );

		// Social sharing
		model.addAttribute( "facebookAppID", m_app.getString( "facebook.app_id" ) );
		model.addAttribute( "facebookRedirectURI", m_app.getString( "facebook.redirect_uri" ) );
		model.addAttribute( "facebookDescription", m_app.getString( "facebook.description" ) );
		model.addAttribute( "embedCodeTableauLink", m_app.getString( "vizqlserver.embed_code.tableau_link" ) );

		// Co-browsing
		model.addAttribute( "guid", layout.guid );
		model.addAttribute( "primaryContentUrl", session.primaryContentUrl );

		model.addAttribute( "showViewCount", showViewCount );
		model.addAttribute( "showShareOptions", showShare );
		model.addAttribute( "shareDescription", session.shareDescription );
		model.addAttribute( "statefulURL", session.statefulUrl );
		model.addAttribute( "viewCountThreshold", m_app.getInt( "public.viewcount.threshold" ) );
		model.addAttribute( "workbookId", session.workbookId );
		model.addAttribute( "viewId", session.viewId );
		model.addAttribute( "workbookName", session.workbookName );
		model.addAttribute( "workbookRepositoryUrl", session.workbookRepositoryUrl );
		// With cross-domain assets active the host gets a trailing slash so it can be prefixed to
		// paths; otherwise it is empty.
		model.addAttribute( "hostname", m_assets.xdomainActive() ? ( m_assets.getAssetHost() + "/" ) : "" );
		
		// Remaining items that do not have aliases for VizPortal to see.
		model.addAttribute( "syncSession", userOptions.getSyncSession() );
		model.addAttribute( "external_static_asset_prefix", m_assets.getStaticAssetPrefix( m_assets
			.xdomainActive() ) );
		model.addAttribute( "local_static_asset_prefix", m_assets.getStaticAssetPrefix( false ) );
		model.addAttribute( "animateTransition", userOptions.isAnimateTransition() );
		model.addAttribute( "loadOrderID", userOptions.getLoadOrderID() );
		model.addAttribute( "apiID", userOptions.getApiID() );
		model.addAttribute( "reloadOnCustomViewSave", userOptions.getReloadOnCustomViewSave() );

		model.addAttribute( "displaySpinner", userOptions.isDisplaySpinner() );
		model.addAttribute( "displayOverlay", userOptions.isDisplayOverlay() );
		// Every "_rss" occurrence is removed from the static image reference for the HTML variant.
		model.addAttribute( "staticImageHtml", layout.static_image.replaceAll( "_rss", "" ) );
		// Emergency performance mode on an embedded view means the page starts from a static image
		// and boots the viz on mouseover.
		final boolean bootstrapOnMouseover = ( session.emergencyPerfMode && session.embedded );
		// A static image is shown when requested or in mouseover mode, but only if the layout has
		// one and the page is not a preview.
		final boolean shouldDisplayStaticImage = ( userOptions.isDisplayStaticImage() || bootstrapOnMouseover )
			&& !layout.static_image.isEmpty()
			&& !userOptions.isPreview();
		model.addAttribute( "displayStaticImage", shouldDisplayStaticImage );

		model.addAttribute( "showParams", params.applyShowParamsString );

		// language and locale
		final String language = State.getRequestLanguage().getCode();
		model.addAttribute( "language", language );
		model.addAttribute( "locale", State.getRequestLocale().getCode() );

		model.addAttribute( "version", m_app.getString( "version.current" ) );
		// With no preference for the language, or no help link in it, the help URL falls back to
		// "/help/".
		final LanguagePref languagePref = m_i18nService.getLanguagePrefByCode( language );
		String installedHelpLink = ( languagePref != null ) ? languagePref.getHelpLink() : null;
		installedHelpLink = ( installedHelpLink != null ) ? installedHelpLink : "/help/";
		model.addAttribute( "installedHelpUri", m_assets.getContentUrl( installedHelpLink, false ) );

		// set if on SaaS or on-prem, respectively
		final boolean isSaas = m_app.getBool( "saas.enabled" );
		model.addAttribute( "isSaas", isSaas );
		// The support link is built only when the SaaS setting is on; otherwise it is empty.
		model.addAttribute( "contactSupportUri", isSaas ? getContactSupportUri( session ) : "" );

		// The session is cleared on unload when configured, or whenever State has no workgroup
		// session object.
		model.addAttribute( "clearSessionOnUnload", m_app
			.getBool( "vizqlserver.clear_session_on_unload" )
			|| ( State.getWgSession() == null ) );
		model.addAttribute( "bootstrapOnMouseover", shouldDisplayStaticImage && bootstrapOnMouseover );

		model.addAttribute( "stickySessionKey", loadViewResponse.fetchViewResponse.stickyVqlSessionKey );

		model.addAttribute( "highDpi", getHighDpi( userOptions ) );
		model.addAttribute( "pixelRatio", getPixelRatio( userOptions ) );
		model.addAttribute( "formatDataValueLocally", getFormatDataValueLocally( userOptions ) );

		model.addAttribute( "isBootstrapFromAutoSave", loadViewResponse.setupForViewResponse.isBootstrapFromAutoSavedWorkbook );
		model.addAttribute( "hasMapSources", session.needsMaps );

		// addTwitterAttributes reads shareDescription and authorName back out of the model, so it
		// has to run after both have been added above.
		final boolean enableTwitterImprovements = m_app.getBool( "public.enable_twitter_improvements" );
		if ( enableTwitterImprovements ) {
			addTwitterAttributes( model, session );
		}

		// determine if custom help directory is set
		final String helpDir = m_app.getString( "gateway.offline_help.dir" );
		// Offline help counts as configured only when the directory setting is non-empty.
		model.addAttribute( "useOfflineHelp", helpDir != null && !helpDir.isEmpty() );

		// With client error reporting off, the page receives "" and -1 instead of the configured
		// level and size.
		if ( m_app.getBool( "vizqlserver.log.client_error_reporting.enabled" ) ) {
			model.addAttribute( "clientErrorReportingLevel",
				m_app.getString( "vizqlserver.log.client_error_reporting_level" ) );
			model.addAttribute( "clientErrorReportingMaxRequestSizeBytes",
				m_app.getInt( "vizqlserver.log.client_error_reporting.max_request_size_bytes" ) );
		} else {
			model.addAttribute( "clientErrorReportingLevel", "" );
			model.addAttribute( "clientErrorReportingMaxRequestSizeBytes", -1 );
		}

		// URL feature flags are honoured only when vizqlserver.allow_url_features is on, and only
		// for keys already in the server's flag map. With known flags a and c and URL flags a and
		// b, only a changes; b is ignored. The full map goes out as "features", and only the
		// overridden keys as featuresJson.
		final Map<String, Boolean> featureFlags = m_css.getFeatureFlags();
		final Map<String, Boolean> featureOverrides = new HashMap<String, Boolean>();
		if ( m_app.getBool( "vizqlserver.allow_url_features" ) ) {
			final Map<String, String> sessionFlags = userOptions.getSessionFeatureFlags();
			for ( final Map.Entry<String, String> sessionFlag : sessionFlags.entrySet() ) {
				final String key = sessionFlag.getKey();
				// Allow url to override known features flags.
				if ( featureFlags.containsKey( key ) ) {
					final Boolean featureValue = BooleanUtils.toBool( sessionFlag.getValue() );
					featureFlags.put( key, featureValue );
					featureOverrides.put( key, featureValue );
				}
			}
		}

		model.addAttribute( "features", featureFlags );
		model.addAttribute( "featuresJson", OBJECT_MAPPER.writeValueAsString( featureOverrides ) );

		return;
	}

	private void addTwitterAttributes( final Model model, final SetupForViewResponse session ) {
		final Map<String, Object> modelMap = model.asMap();
		String description = (String) modelMap.get( "shareDescription" );
		if ( Strings.isNullOrEmpty( description ) ) {
			String authorName = (String) modelMap.get( "authorName" );
			authorName = authorName.replaceFirst( "@.+\\..+\\z", "" ); // Strip @[user].[domain.com]
			description = "By: " + authorName;
		}
		model.addAttribute( "twitterDescription", description );
		model.addAttribute( "enableTwitterImprovements", true );
	}

	private void addAuthorBylineAttributes( final Model model, final SetupForViewResponse session ) {
		// In order to make author byline visible to search engines, we
		// put it in the HTML even if the user does not have permission to
		// see author info. To prevent users from seeing author bylines we don't
		// want them to see, check that here.
		final long publishDateMilliseconds = ( session.publishDate == null ) ? 0 : session.publishDate.getTime();
		// Showing the byline needs view options asking for it and author profiles enabled on the
		// server; the date and author name are always written.
		model.addAttribute(
			"showByline",
			( session.viewOptions != null ) && session.viewOptions.showByline && m_css.isAuthorProfileEnabled() );
		// A missing publish date is sent as 0 milliseconds.
		model.addAttribute( "publishDateMilliseconds", publishDateMilliseconds );
		model.addAttribute( "authorName", session.workbookOwnerFriendlyName );
	}

	/**
	 * Publishes the chosen dashboard size bounds and the popup size; only the popup height
	 * includes the chrome, e.g. 600 + 82 gives lyteboxHeight 682 while lyteboxedVizHeight stays
	 * 600.
	 */
	private void addDimensionAttributes( final Model model, final SetupForViewResponse session, final boolean showTabs,
		final int addedHeight ) {
		final SetupForViewResponse.DashboardSize sizeToUse = getSizeToUse( session, showTabs );
		model.addAttribute( "min_width", sizeToUse.minWidth );
		model.addAttribute( "max_width", sizeToUse.maxWidth );
		model.addAttribute( "min_height", sizeToUse.minHeight );
		model.addAttribute( "max_height", sizeToUse.maxHeight );

		final Dimensions lyteboxDimensions = getLyteboxDimensions( sizeToUse );
		model.addAttribute( "lyteboxedVizWidth", lyteboxDimensions.width );
		model.addAttribute( "lyteboxedVizHeight", lyteboxDimensions.height );
		model.addAttribute( "lyteboxWidth", lyteboxDimensions.width );
		model.addAttribute( "lyteboxHeight", lyteboxDimensions.height + addedHeight );
	}

	private String getContactSupportUri( final SetupForViewResponse session ) {
		final String host = m_app.getString( "saas.support.host" );
		final String path = m_app.getString( "saas.support.path" );
		final String userIdKey = m_app.getString( "saas.support.useridkey" );
		final String siteIdKey = m_app.getString( "saas.support.siteidkey" );
		final String userId = session.currentUserAuthUserId;
		final String siteId = session.currentUserSiteLuid;

		if ( ( host != null ) && ( path != null ) && ( userIdKey != null ) && ( siteIdKey != null )
			&& ( userId != null ) && ( siteId != null ) ) {
			return "https://" + host + "/" + path +
				"?" + userIdKey + "=" + userId +
				"&" + siteIdKey + "=" + siteId;
		} else {
			return "";
		}
	}

	/**
	 * -1 from the URL options means no tile size was given, so the configured size is used.
	 */
	private int getFilterTileSize( final Model model, final UserShowOptions userOptions ) {
		int filterTileSize = userOptions.getFilterTileSize();
		if ( filterTileSize == -1 ) {
			filterTileSize = m_app.getInt( "vizqlserver.filter.tile.size" );
		}
		return filterTileSize;
	}

	/**
	 * A URL highDpi option, when present, overrides the server setting either way.
	 */
	private boolean getHighDpi( final UserShowOptions userOptions ) {
		boolean highDpi = m_app.getBool( "vizqlserver.highdpi" );
		if ( userOptions.getHighDpi() != null ) {
			highDpi = userOptions.getHighDpi().booleanValue();
		}
		return highDpi;
	}

	/**
	 * A URL pixel ratio, when present, overrides the configured one.
	 */
	private Float getPixelRatio( final UserShowOptions userOptions ) {
		Float pixelRatio = m_app.getFloat( "vizqlserver.pixelratio" );
		if ( userOptions.getPixelRatio() != null ) {
			pixelRatio = userOptions.getPixelRatio();
		}
		return pixelRatio;
	}

	/**
	 * Local formatting of data values is off unless the URL turns it on.
	 */
	private boolean getFormatDataValueLocally( final UserShowOptions userOptions ) {
		boolean formatDataValueLocally = false;
		if ( userOptions.getFormatDataValueLocally() != null ) {
			formatDataValueLocally = userOptions.getFormatDataValueLocally().booleanValue();
		}
		return formatDataValueLocally;
	}

	/**
	 * Chooses the size that drives layout: authoring gets an empty size, a tabbed workbook uses
	 * its composite size, and a single view uses its own dashboard size or an empty one when the
	 * view name has no entry.
	 */
	private SetupForViewResponse.DashboardSize getSizeToUse( final SetupForViewResponse session, final boolean showTabs ) {
		final SetupForViewResponse.DashboardSize sizeToUse;
		if ( session.isAuthoring ) {
			sizeToUse = new SetupForViewResponse.DashboardSize(); // get back an empty size to use the default values
		} else if ( showTabs ) {
			// For a workbook, use composite_size as the fixed size.
			sizeToUse = session.compositeSize;
		} else {
			// For a view, use the fixed size for the particular dashboard.
			if ( session.dashboardSizes.containsKey( session.viewName ) ) {
				sizeToUse = session.dashboardSizes.get( session.viewName );
			} else {
				// In some cases we end up with an invalid view name (e.g. enterprise)
				sizeToUse = new SetupForViewResponse.DashboardSize();
			}
		}

		return sizeToUse;
	}

	/**
	 * Shared preparation for every show path. It marks the request as a show-view path, seeds
	 * language and locale, records the client IP, defers locale writing through LocaleSetter and
	 * parses the URL options. With a namespace, it also binds the site and refuses suspended sites
	 * to guests and unsigned users. Returns the parsed options.
	 */
	private UserShowOptions performPreShowOperations( final SetupForViewParams setupParams, final String siteNamespace,
		final HttpServletRequest request, final HttpServletResponse response ) throws Exception {
		
		State.setIsShowViewPath( true );
		m_localeResolver.setDefaultStateLanguageAndLocale( request.getLocales() );
		setupParams.remoteIp = m_remoteIP.getRemoteIp( request );
		// The setter is stored rather than run, so the service can write the locale later, once
		// the request language is final.
		setupParams.localeSetter = new LocaleSetter( request, response );

		final UserShowOptions opts = UserShowOptions.parse( new SimpleParams( request.getParameterMap() ) );

		// showAdminView and showMetricsView pass null, so they skip site binding and the
		// suspension check.
		if ( siteNamespace != null ) {
			setSessionSite( siteNamespace );
			Session s;
			// A session object already in State is preferred; otherwise the cookie string is
			// resolved, which can give null.
			if ( State.getWgSession() != null ) {
				m_logger.debug( "Session resolved from State session object" );
				s = State.getWgSession();
			} else {
				m_logger.debug( "Session resolved from State session cookie string" );
				s = m_sessionService.resolveUserAndSession( State.getWgSessionCookie() );
			}
				
			// On a suspended site only a resolved non-guest session gets through.
			if ( SessionSite.getSite().isSuspended() && ( ( s == null ) || s.isUserForSessionGuest() ) ) {
				throw new SiteUnavailableException(
					"This site has been suspended. You must be a System Administrator to sign in." );
			}
		}

		setupParams.disableSharedSessions = opts.isDisableSharedSessions();

		return opts;
	}

	/**
	 * Packs the URL revert, refresh, checkpoint and unrecognized options into the show-command
	 * params; forceRefresh ORs refresh on.
	 */
	private ApplySheetLinkParams getShowCommandsParams( final UserShowOptions options, final boolean forceRefresh ) {
		final ApplySheetLinkParams ascParams = new ApplySheetLinkParams();
		ascParams.revertType = options.getRevertType();
		ascParams.refresh = options.isRefresh() || forceRefresh;
		ascParams.checkpoint = options.isCheckpoint();
		ascParams.unknownParams = options.getUnknownParams();
		return ascParams;
	}

	/**
	 * Used by showView and showSharedView; counting is on unless ":increment_view_count" turns it
	 * off.
	 */
	private void setIncrementViewCountFlag( final SetupForViewParams setupParams, final HttpServletRequest request ) {
		setupParams.incrementViewCount = BooleanUtils.toBool( request.getParameter( ":increment_view_count" ),
			Boolean.valueOf( true ) );
	}

	/**
	 * Inner (non-static) class so it can reach m_localeResolver; it holds the request and response
	 * so the locale can be written whenever the service calls back.
	 */
	private class LocaleSetter implements SetupForViewParams.ILocaleSetterProvider {

		private final HttpServletRequest m_request;
		private final HttpServletResponse m_response;

		public LocaleSetter( final HttpServletRequest request, final HttpServletResponse response ) {
			m_request = request;
			m_response = response;
		}

		@Override
		public void setLocale() {
			// Reads the request language from State when called, not when the setter was built.
			m_localeResolver.setLocale( m_request, m_response, State.getRequestLanguage().getLocale() );
		}
	}
}

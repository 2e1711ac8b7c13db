/*
 * Handles worksheet requests within a view session: each action reads HTTP request parameters into
 * a typed params object, keyed by the session id and a SheetLocator built from the view id, then
 * delegates to the worksheet service. Results leave the controller in one of three ways: returned
 * to the caller, placed on a Spring Model with a view name returned, or written straight to the
 * HttpServletResponse as a file or text. The two export actions branch on whether the request is
 * an XHR call. A browser navigation receives the file, and an XHR call receives only an "OK"
 * status text. The only state is the injected services and asset helper, set once in the
 * constructor.
 */
package com.elverel.controller.vizql;

import com.elverel.controller.vizql.util.StaticAssets;
import com.elverel.core.Defaults;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.MimeType;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.vizql.InvalidRequestException;
import com.elverel.model.vizql.ObjectMapUtils;
import com.elverel.model.vizql.SessionIOException;
import com.elverel.model.vizql.service.VizqlParams;
import com.elverel.model.vizql.service.dashboard.SetCurrentPageParams;
import com.elverel.model.vizql.service.session.GetCapabilitiesParams;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.service.worksheet.CacheUrlParams;
import com.elverel.model.vizql.service.worksheet.CacheUrlResponse;
import com.elverel.model.vizql.service.worksheet.ExportCrossTabParams;
import com.elverel.model.vizql.service.worksheet.ExportCrossTabResponse;
import com.elverel.model.vizql.service.worksheet.ExportViewParams;
import com.elverel.model.vizql.service.worksheet.ExportViewResponse;
import com.elverel.model.vizql.service.worksheet.FetchTooltipParams;
import com.elverel.model.vizql.service.worksheet.FetchTooltipResponse;
import com.elverel.model.vizql.service.worksheet.IWorksheetService;
import com.elverel.model.vizql.service.worksheet.ImageParams;
import com.elverel.model.vizql.service.worksheet.KeepOnlyParams;
import com.elverel.model.vizql.service.worksheet.PanParams;
import com.elverel.model.vizql.service.worksheet.QuickSortParams;
import com.elverel.model.vizql.service.worksheet.QuickSortResponse;
import com.elverel.model.vizql.service.worksheet.SelectNoneResponse;
import com.elverel.model.vizql.service.worksheet.SelectParams;
import com.elverel.model.vizql.service.worksheet.SelectResponse;
import com.elverel.model.vizql.service.worksheet.SetCurrentPageResponse;
import com.elverel.model.vizql.service.worksheet.VudParams;
import com.elverel.model.vizql.service.worksheet.VudResponse;
import com.elverel.model.vizql.service.worksheet.VudStateParams;
import com.elverel.model.vizql.service.worksheet.ZoomParams;
import com.elverel.model.vizql.service.worksheet.ZoomResponse;
import com.elverel.model.vizql.util.Capabilities;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.nativeapi.dll.SheetLocator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class WorksheetController extends VizqlController {
	/**
	 * Backing service that every action delegates to; the controller itself only maps parameters
	 * and shapes the output.
	 */
	private final IWorksheetService m_worksheetService;
	/**
	 * Used only by viewData, to ask which capabilities the session allows.
	 */
	private final IVizqlSessionService m_sessionService;
	/**
	 * Used only by viewData, to build the stylesheet tag for the data table page.
	 */
	private final StaticAssets m_assets;

	@Autowired
	public WorksheetController(IApp app, MessageHelper messageHelper, 
			IWorksheetService worksheetService, IVizqlSessionService sessionService, 
			StaticAssets assets) {
		// The base controller receives the app and message helper and supplies the shared helpers
		// used below, such as isRequestXhr, renderEmptyResponse, writeTextToResponse and
		// writeFileWithMimeTypeToResponse.
		super(app, messageHelper);
		m_worksheetService = worksheetService;
		m_sessionService = sessionService;
		m_assets = assets;
	}

	/* **************************************************************************************** */
	// VudState

	private final static Long DEFAULT_VUD_MAX_ROWS = 200L;

	/* **************************************************************************************** */

	private enum OutputFormat {
		/**
		 * vud selects CSV when a csv parameter is present and HTML otherwise; a json parameter is
		 * rejected with an exception before any format is chosen.
		 */
		JSON, CSV, HTML
	}

	/* **************************************************************************************** */
	// Actions

	private static String getVudBaseUri(HttpServletRequest request, String sessionId, String viewId) {
		// For example, context path "/app", session "s1" and view "v2" give
		// "/app/vud/sessions/s1/views/v2"; an empty context path gives
		// "/vud/sessions/s1/views/v2".
		return String.format("%s/vud/sessions/%s/views/%s", request.getContextPath(), sessionId, viewId);
	}

	/* **************************************************************************************** */

	public CacheUrlResponse cacheUrl(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		CacheUrlParams params = new CacheUrlParams(sessionId, new SheetLocator(viewId));

		// Force cache
		if ("on".equals(request.getParameter("force_cache"))) {
			// Only the exact lowercase value "on" sets this flag. Values such as "true" or "ON",
			// or an absent parameter, leave the params default in place.
			params.forceCache = true;
		}

		return m_worksheetService.cacheUrl(params);
	}

	/**
	 * Fetch the tooltip information from the requested location on the worksheet.
	 *
	 * @return The tooltip response, or null if there is no content (an empty 204 response is written)
	 */
	public FetchTooltipResponse fetchTooltip(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// SimpleParams gives typed lookups with defaults over the raw parameter map, so each
		// missing value falls back to the second argument.
		SimpleParams sp = new SimpleParams(request.getParameterMap());
		FetchTooltipParams params = new FetchTooltipParams(sessionId, new SheetLocator(viewId));

		params.regionName = request.getParameter("r");
		params.fieldName = request.getParameter("fn");
		// A request with no coordinates queries a zero-size rectangle at 0,0, because every
		// missing value defaults to 0.
		params.x = sp.getInteger("x", 0);
		params.y = sp.getInteger("y", 0);
		params.w = sp.getInteger("w", 0);
		params.h = sp.getInteger("h", 0);

		// do_work is off unless requested, while inline images are on unless explicitly disabled.
		params.doWork = sp.getBoolean("do_work", false);
		params.useInlineImages = sp.getBoolean("use_inline_images", true);

		FetchTooltipResponse res = m_worksheetService.fetchTooltip(params);
		// A null return means the 204 has already been written, so the caller must not serialize
		// anything further.
		if (res.hasNoContent) {
			super.renderEmptyResponse(response, HttpServletResponse.SC_NO_CONTENT);
			return null;
		} else {
			return res;
		}
	}

	/**
	 * Maps the same region, field and rectangle parameters as fetchTooltip, adds the selection
	 * modifier, and has no do_work flag.
	 */
	public SelectResponse select(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		SimpleParams sp = new SimpleParams(request.getParameterMap());
		SelectParams params = new SelectParams(sessionId, new SheetLocator(viewId));

		params.modifier = request.getParameter("modifier");
		params.regionName = request.getParameter("r");
		params.fieldName = request.getParameter("fn");
		params.x = sp.getInteger("x", 0);
		params.y = sp.getInteger("y", 0);
		params.w = sp.getInteger("w", 0);
		params.h = sp.getInteger("h", 0);
		params.useInlineImages = sp.getBoolean("use_inline_images", true);

		return m_worksheetService.select(params);
	}

	public void exportCrossTab(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception, SessionIOException {
		// A non-XHR request, typically a download link, receives the CSV file. An XHR request
		// receives only "OK", but the service export below still runs in both cases.
		boolean returnCsv = !isRequestXhr(request);
		ExportCrossTabParams params = new ExportCrossTabParams(sessionId, new SheetLocator(viewId));
		params.m_charset = request.getParameter("charset");

		String charset;
		// Only the exact value "utf16" selects UTF-16. Any other value, including a missing
		// parameter, yields UTF-8.
		if ("utf16".equals(params.m_charset)) {
			charset = "UTF-16";
		} else {
			charset = "UTF-8";
		}

		// resp.text names the source file, which is read as UTF-8 below; resp.filename supplies
		// the base of the download name, e.g. "Sales" becomes "Sales_crosstab.csv".
		ExportCrossTabResponse resp = m_worksheetService.exportCrossTab(params);
		// We want to return CSV
		if (returnCsv) {
			response.setHeader("ETAG", "");
			response.setHeader("Content-Disposition", encodeContentDisposition(resp.filename + "_crosstab.csv", true, request.getHeader("User-Agent")));

			// The re-encoded output is staged in a temp file so that its exact byte length is
			// known before streaming, and the Content-Length can be set first.
			File tmpFile = File.createTempFile("exportConvert", "tmp");
			FileOutputStream fos = null;
			InputStreamReader is = null;
			FileInputStream fi = null;
			try {
				// The source text is read as UTF-8 and re-encoded into the requested charset
				String unicodeLittle = charset.equalsIgnoreCase("utf-16") ? "UnicodeLittle" : charset;
				// For UTF-16 the encoder name is Java's "UnicodeLittle" alias, which writes
				// little-endian UTF-16 with its own byte-order mark, while the Content-Type header
				// still reports "UTF-16".
				fos = new FileOutputStream(tmpFile);
				is = new InputStreamReader(new FileInputStream(resp.text), "UTF-8");
				// A byte-order mark is written by hand only for UTF-8, because the UTF-16 encoder
				// above already emits one.
				if (charset.equalsIgnoreCase("utf-8")) {
					fos.write(Defaults.UTF8_BOM);
				}
				// This IOUtils overload encodes the characters read from the UTF-8 reader into
				// bytes of the target charset as it copies.
				IOUtils.copy(is, fos, unicodeLittle);

				response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");
				response.setHeader("Pragma", "");

				response.setContentLength((int) tmpFile.length());
				response.setContentType(String.format("text/%s; charset=%s", "csv", charset));

				// The temp file is reopened for reading; FileOutputStream is unbuffered, so
				// everything written above is already in the file.
				fi = new FileInputStream(tmpFile);
				IOUtils.copy(fi, response.getOutputStream());
				response.getOutputStream().flush();
			} catch (IOException ioEx) {
				// I/O failures during conversion or streaming surface as SessionIOException, and
				// the finally block still runs.
				throw new SessionIOException(ioEx);
			} finally {
				// Streams are closed and the temp file is deleted whether or not an exception
				// occurred, so no staged export outlives the request.
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
				if (fi != null) {
					fi.close();
				}
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		}
		// We want to return JSON status
		else {
			// The XHR path only acknowledges the export, with caching disabled so that repeated
			// calls are not served from a cache.
			response.setHeader("Cache-Control", "no-cache, no-store");
			writeTextToResponse("OK", "UTF-8", "javascript", response);
		}
	}

	/**
	 * Fetch the chrome around the View Data Dialog
	 */
	public String viewData(String sessionId, String viewId, Model model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		SimpleParams paramsMap = new SimpleParams(request.getParameterMap());

		boolean showall = paramsMap.getBoolean("showall", false);
		boolean summary = paramsMap.getBoolean("summary", false);
		// The defaults are null, not 0, so an absent selection stays distinct from a selection at
		// 0 and is passed on as null.
		Integer selectX = paramsMap.getInteger("select_x", null);
		Integer selectY = paramsMap.getInteger("select_y", null);

		setupCommonModelAttributes(model, request);

		VudStateParams vudParams = new VudStateParams(sessionId, new SheetLocator(viewId));
		vudParams.selectX = selectX;
		vudParams.selectY = selectY;
		// The per-view state from the service is combined below with the session capability, and
		// both must be true for the view-underlying option.
		boolean showUnderlyingData = m_worksheetService.getViewUnderlyingDataState(vudParams);

		Capabilities[] capabilities = { Capabilities.VIEW_UNDERLYING, Capabilities.EXPORT_DATA };
		// Only the two capabilities this page needs are requested; the returned map is read by
		// those same keys.
		Map<Capabilities, Boolean> availCapabilities = m_sessionService.getCapabilities(new GetCapabilitiesParams(sessionId, Arrays.asList(capabilities)));

		model.addAttribute("allow_VIEW_UNDERLYING", availCapabilities.get(Capabilities.VIEW_UNDERLYING) && showUnderlyingData);
		model.addAttribute("allow_EXPORT_DATA", availCapabilities.get(Capabilities.EXPORT_DATA));
		model.addAttribute("showall", showall);
		model.addAttribute("summary", summary);
		model.addAttribute("selectX", selectX);
		model.addAttribute("selectY", selectY);
		model.addAttribute("vudBaseUrl", getVudBaseUri(request, sessionId, viewId));
		// The page receives a ready-made stylesheet tag from the asset helper, not just a path.
		model.addAttribute("datatableCSS", m_assets.getCSSTag("/stylesheets/datatable.css"));
		// A logical view name that the caller resolves to a template.
		return "worksheets/viewData";
	}

	/**
	 * Fetch data table.
	 *
	 * @return The view name for HTML output, or null when the CSV file was written to the response
	 */
	public String vud(String sessionId, String viewId, Model model, HttpServletRequest request, HttpServletResponse response) throws Exception, SessionIOException {
		// Fills the same selection and summary inputs as viewData, but this action fetches the
		// data itself rather than the surrounding dialog.
		SimpleParams paramsMap = new SimpleParams(request.getParameterMap());
		VudParams params = new VudParams(sessionId, new SheetLocator(viewId));

		params.m_csv = request.getParameter("csv");
		// An explicit maxrows must be numeric, or Long.parseLong throws NumberFormatException;
		// without it the limit is DEFAULT_VUD_MAX_ROWS, 200.
		if (paramsMap.containsKey("maxrows")) {
			params.m_maxrows = Long.parseLong(request.getParameter("maxrows"));
		} else {
			params.m_maxrows = DEFAULT_VUD_MAX_ROWS;
		}

		// Mac clients get tab-separated UTF-16LE, others UTF-8
		if (request.getHeader("User-Agent") != null && request.getHeader("User-Agent").indexOf("Macintosh") >= 0) {
			params.fileFormat = "utf-16LE";
			params.separator = "\t";
		} else {
			// Other clients get UTF-8 and keep whatever separator the params object defaults to.
			params.fileFormat = "utf-8";
		}

		// showall is passed on as the raw string, unlike the boolean parsed in viewData.
		params.m_showall = request.getParameter("showall");
		params.summary = paramsMap.getBoolean("summary", false);
		params.selectX = paramsMap.getInteger("select_x", null);
		params.selectY = paramsMap.getInteger("select_y", null);

		final OutputFormat outputFormat;
		// The mere presence of the key decides the format, even with an empty value. Because csv
		// is checked first, a request carrying both csv and json still gets CSV.
		if (paramsMap.containsKey("csv")) {
			outputFormat = OutputFormat.CSV;
		} else if (paramsMap.containsKey("json")) {
			throw new UnsupportedOperationException("not supported - only put here for migration of integration tests");
		} else {
			outputFormat = OutputFormat.HTML; // default
		}

		// The service call happens before the output branch; the HTML branch reads the table
		// fields, and the CSV branch reads csvFile and filename.
		VudResponse resp = m_worksheetService.vud(params);
		if (outputFormat == OutputFormat.HTML) {
			// Selection and summary come from the request params, while the title, sizes, headers
			// and rows come from the service response.
			model.addAttribute("nohide", resp.nohide);
			model.addAttribute("showall", resp.showall);
			model.addAttribute("summary", params.summary);
			model.addAttribute("title", resp.title);
			model.addAttribute("selectX", params.selectX);
			model.addAttribute("selectY", params.selectY);
			model.addAttribute("title", resp.title);
			model.addAttribute("actualSize", resp.actualSize);
			model.addAttribute("colSize", resp.colSize);
			model.addAttribute("numTuples", resp.numTuples);
			model.addAttribute("serverTableColumnHeaderDtos", resp.serverTableColumnHeaderDtos);
			model.addAttribute("serverTableRowDtos", resp.serverTableRowDtos);
			model.addAttribute("vudBaseUrl", getVudBaseUri(request, sessionId, viewId));
			return "worksheets/vud";
		} else { // write text out
			// The charset in the Content-Type is params.fileFormat, so the header matches the
			// encoding chosen from the User-Agent above.
			response.setHeader("Content-Disposition", encodeContentDisposition(resp.filename + "_data.csv", true, request.getHeader("User-Agent")));
			response.setHeader("Pragma", "");
			response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");
			response.setContentType(String.format("text/csv; charset=%s", params.fileFormat));
			FileInputStream fi = null;
			try {
				// The length is taken from the file before streaming, so the client receives an
				// exact Content-Length.
				response.setContentLength((int) resp.csvFile.length());
				fi = new FileInputStream(resp.csvFile);

				IOUtils.copy(fi, response.getOutputStream());
				response.getOutputStream().flush();
			} catch (IOException ioEx) {
				throw new SessionIOException(ioEx);
			} finally {
				// closeQuietly ignores a null stream and suppresses close errors, so a failed open
				// still leaves the original IOException as the thrown cause.
				IOUtils.closeQuietly(fi);
			}
		}

		// We have handled the response, so the view builder does not have to return anything.
		return null;
	}

	public void export(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {

		// Same split as exportCrossTab: a non-XHR request gets the exported file, and an XHR
		// request gets only "OK".
		boolean returnData = !super.isRequestXhr(request);
		SimpleParams sp = new SimpleParams(request.getParameterMap());
		ExportViewParams params = new ExportViewParams(sessionId, new SheetLocator(viewId));

		// The format parameter selects the MIME type, which the service uses for the export and
		// which sets the response type below.
		params.mimeType = MimeType.getMimeType(request.getParameter("format"));
		params.fieldSep = request.getParameter("field_sep");
		params.selectX = sp.getInteger("select_x", null);
		params.selectY = sp.getInteger("select_y", null);
		// record_sep is copied only when the key is present, so an absent key keeps the params
		// default rather than becoming null.
		if (request.getParameterMap().containsKey("record_sep")) {
			params.recordSep = request.getParameter("record_sep");
		}

		ExportViewResponse resp = m_worksheetService.export(params);
		if (returnData) {
			// PDF output appends a literal placeholder suffix to the base type; every other format
			// uses the base type alone.
			String type = params.mimeType.getBaseType() + (params.mimeType.match(MimeType.APPLICATION_PDF) ? "; filename=#{filename}" : "");
			// Any no-attachment parameter, whatever its value, turns off attachment disposition so
			// the file can display inline.
			boolean inAttachment = request.getParameter("no-attachment") == null;
			String userAgent = request.getHeader("User-Agent");
			writeFileWithMimeTypeToResponse(resp.file, type, resp.name, inAttachment, false, response, userAgent);
		} else {
			response.setHeader("Cache-Control", "no-cache, no-store");
			writeTextToResponse("OK", "UTF-8", "javascript", response);
		}

	}

	public SetCurrentPageResponse setCurrentPage(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		SetCurrentPageParams params = new SetCurrentPageParams(sessionId, null, new SheetLocator(viewId));
		String page = request.getParameter("p");
		// A missing p selects page 0, and a non-numeric p throws NumberFormatException.
		params.m_currentPage = page == null ? 0 : Integer.parseInt(page);
		return m_worksheetService.setCurrentPage(params);
	}

	public void toggleTrails(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Needs only the session and sheet, so the plain VizqlParams base type is used without a
		// subtype.
		m_worksheetService.toggleTrails(new VizqlParams(sessionId, null, new SheetLocator(viewId)));
	}

	public SelectResponse zoomDoubleClick(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		ZoomParams params = new ZoomParams(sessionId, new SheetLocator(viewId));
		SimpleParams sp = new SimpleParams(request.getParameterMap());
		// The region rectangle is built only when both x and y are present, but r is always copied
		// here, unlike zoom, where r is set only when no x/y is given.
		if (sp.get("x") != null && sp.get("y") != null) {
			params.region = ObjectMapUtils.getWorksheetRegionRectFromMap(request.getParameterMap());
		}
		params.r = sp.get("r");
		// Values are parsed as doubles and truncated toward zero, e.g. "12.7" becomes 12 and
		// "-3.9" becomes -3.
		params.paneResolverX = sp.getDouble("paneResolverX", 0.0).intValue();
		params.paneResolverY = sp.getDouble("paneResolverY", 0.0).intValue();
		// focus is set by the presence of the parameter, so "focus=false" still gives true.
		params.focus = sp.get("focus") != null;
		// Double-click zooms in unless in is explicitly false; zoom takes its direction from the
		// method argument instead.
		params.in = sp.getBoolean("in", true);

		return m_worksheetService.zoomDoubleClick(params);
	}

	public ZoomResponse zoom(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response, boolean in) throws Exception {
		ZoomParams params = new ZoomParams(sessionId, new SheetLocator(viewId));
		SimpleParams sp = new SimpleParams(request.getParameterMap());
		// A point request carrying x and y uses a rectangle; otherwise the named region r is used,
		// so never both.
		if (sp.get("x") != null && sp.get("y") != null) {
			params.region = ObjectMapUtils.getWorksheetRegionRectFromMap(request.getParameterMap());
		} else {
			params.r = sp.get("r");
		}
		params.paneResolverX = sp.getDouble("paneResolverX", 0.0).intValue();
		params.paneResolverY = sp.getDouble("paneResolverY", 0.0).intValue();
		params.focus = sp.get("focus") != null;
		params.in = in;

		return m_worksheetService.zoom(params);
	}

	public ZoomResponse pan(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		PanParams params = new PanParams(sessionId, new SheetLocator(viewId));
		params.m_r = request.getParameter("r");
		SimpleParams sp = new SimpleParams(request.getParameterMap());
		// Position and drag deltas are truncated to ints the same way as the pane resolvers; any
		// missing value defaults to 0.
		params.m_x = sp.getDouble("x", 0.0).intValue();
		params.m_y = sp.getDouble("y", 0.0).intValue();
		params.m_dx = sp.getDouble("dx", 0.0).intValue();
		params.m_dy = sp.getDouble("dy", 0.0).intValue();

		return m_worksheetService.pan(params);
	}

	public QuickSortResponse quickSort(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		QuickSortParams params = new QuickSortParams(sessionId, new SheetLocator(viewId));
		// Ascending is set by presence alone, so "ascending=false" still sorts ascending and only
		// an absent parameter sorts descending.
		params.m_ascending = request.getParameter("ascending") != null;

		return m_worksheetService.quickSort(params);
	}

	public void keepOnly(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		KeepOnlyParams params = new KeepOnlyParams(sessionId, new SheetLocator(viewId));
		String exclude = request.getParameter("exclude");
		// exclude is true for any value other than a case-insensitive "false": "FALSE" gives
		// false, while "0" or an empty value gives true.
		params.m_exclude = exclude != null && !"false".equalsIgnoreCase(exclude);

		// Unlike most actions, the result is written as JSON directly to the response, and nothing
		// is returned.
		writeJsonToResponse(m_worksheetService.keepOnly(params), response);
	}

	public SelectNoneResponse selectNone(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Needs only the session and sheet, so the plain VizqlParams base type is used.
		VizqlParams params = new VizqlParams(sessionId, null, new SheetLocator(viewId));

		return m_worksheetService.selectNone(params);
	}

	/* **************************************************************************************** */
	//
	// Image APIs
	//
	/* **************************************************************************************** */

	public void tile(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A malformed rectangle, signalled by IllegalArgumentException, is reported as an invalid
		// request, not as a server error.
		ImageParams params = new ImageParams(sessionId, new SheetLocator(viewId));
		try {
			params.m_rect = ObjectMapUtils.getWorksheetRegionRectFromMap(request.getParameterMap());
		} catch (IllegalArgumentException e) {
			throw new InvalidRequestException(e);
		}
		File image = m_worksheetService.tile(params);
		String userAgent = request.getHeader("User-Agent");
		// The PNG is sent inline, with no attachment and no file name.
		writeFileWithMimeTypeToResponse(image, MimeType.IMAGE_PNG.getBaseType(), null, false, false, response, userAgent);
	}

	public void region(String sessionId, String viewId, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Same flow as tile, but the service renders the requested region rather than a tile; the
		// image is likewise sent inline as PNG.
		ImageParams params = new ImageParams(sessionId, new SheetLocator(viewId));
		try {
			params.m_rect = ObjectMapUtils.getWorksheetRegionRectFromMap(request.getParameterMap());
		} catch (IllegalArgumentException e) {
			throw new InvalidRequestException(e);
		}
		File image = m_worksheetService.region(params);
		String userAgent = request.getHeader("User-Agent");
		writeFileWithMimeTypeToResponse(image, MimeType.IMAGE_PNG.getBaseType(), null, false, false, response, userAgent);
	}
}

package com.elverel.controller.vizql;

import com.google.common.base.Strings;
import com.elverel.core.configuration.IApp;
import com.elverel.core.controller.MVCController;
import com.elverel.core.controller.ResponseWriterUtil;
import com.elverel.core.util.BooleanUtils;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.UserAgentUtil;
import com.elverel.model.vizql.SessionIOException;
import com.elverel.model.vizql.util.Code;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.ui.Model;
import org.springframework.web.util.WebUtils;

public abstract class VizqlController extends MVCController {
	protected MessageHelper m_messageHelper;

	@Autowired
	public VizqlController(IApp app, MessageHelper messageHelper) {
		super(app);
		m_messageHelper = messageHelper;
	}

    /**
     * Protocol order: a forwarded https wins, then the request's own protocol, then ssl.enabled;
     * e.g. a proxy sending https to an http backend gives an https URL.
     */
    String getRedirectUrl(String path) {
		String protocol;
		if ("https".equalsIgnoreCase(State.getProtoHeader())) {
			protocol = "https";
		} else if (State.getRequestProtocol() != null) {
			protocol = State.getRequestProtocol();
		} else {
			protocol = m_app.getBool("ssl.enabled") ? "https" : "http";
		}
		String host = State.getRequestHost();
		if (!State.getRequestPort().isEmpty()) {
			host += ":" + State.getRequestPort();
		}

		return String.format("%s://%s%s", protocol, host, path);
	}

	/**
	 * Returns whether this request was an AJAX (from the browser, this is XMLHTTPRequest) or not
	 */
	public boolean isRequestXhr(HttpServletRequest request) {
		final String header = request.getHeader("X-Requested-With");
		return (header!=null && header.equalsIgnoreCase("XMLHttpRequest"));
	}

	/**
	 * Response to write for when user is not permit to perform a given action.
	 */
	public void renderNotPermitted(HttpServletResponse response, String action) throws Exception {
		String msg = "User is not authorized to perform the action '" + action + "'";
		response.setStatus(HttpServletResponse.SC_FORBIDDEN);
		// The length counts chars, which matches the UTF-8 byte count only when the action name is
		// ASCII.
		response.setContentLength(msg.length());
		response.setContentType("text/plain; charset=UTF-8");
		response.getWriter().append(msg);
		response.getWriter().flush();
	}

	/**
	 * Response to write for when an request does not require text ouput.
	 */
	public void renderEmptyResponse(HttpServletResponse response, int httpStatus) throws Exception {
		response.setStatus(httpStatus);
		response.setContentLength(0);
		response.getWriter().flush();
	}

	/**
	 * Writes a json string to response.
	 */
	public void writeJsonToResponse(String json, HttpServletResponse response) throws IOException {
		ResponseWriterUtil.writeTextToResponse(json, "UTF-8", "application/javascript", response);
	}

	/**
	 * Writes a String to response.
	 */
	public void writeTextToResponse(String text, String charSet, String contentType, HttpServletResponse response)
			throws IOException {
		ResponseWriterUtil.writeTextToResponse(text, charSet, contentType, response);
	}

    /**
     * Writes the file out to the response while setting filename and file length headers as well as content-type.
     * The file is deleted afterwards unless keepfile is set.
     */
    public void writeFileWithMimeTypeToResponse(
            File file,
            String type,
            String filename,
            boolean attachment,
            boolean keepfile,
            HttpServletResponse response,
            String userAgent) throws IOException, SessionIOException {

        if (file == null) {
            return;
        }

        // Keep proxies from caching the file
        response.setHeader("Cache-Control", "private, max-age=0, must-revalidate");
        response.setHeader("Pragma", "");

        if (filename != null) {
            String cd = encodeContentDisposition(filename, attachment, userAgent);
            response.setHeader("Content-Disposition", cd);
        }

        // Set before streaming so the client knows the size; the body is copied straight from the
        // file.
        response.setHeader("Content-Length", Long.toString(file.length()));
        response.setContentType(type);

        FileInputStream fileStream = null;
        try {
            fileStream = new FileInputStream(file);
            IOUtils.copy(fileStream, response.getOutputStream());
            response.getOutputStream().flush();
        } catch (IOException ioEx) {
            // Read or write failures become SessionIOException; the finally block still closes
            // and, unless keepfile is set, deletes the file.
            throw new SessionIOException(ioEx);
        } finally {
            if (null != fileStream) {
                try {
                    fileStream.close();
                } catch (IOException ioEx) {
                    m_logger.warn("Failed to close temp file " + file.getAbsolutePath(), ioEx);
                }
            }

            // The file is deleted even when copying failed, unless keepfile is set.
            if (null != file && !keepfile) {
                try {
                    file.delete();
                } catch (Exception fileEx) {
                    m_logger.warn("Error attempting to delete tmp file " + file.getAbsolutePath(), fileEx);
                }
            }
        }
    }

    public static String encodeContentDisposition(String filename, boolean attachment, String userAgent) throws UnsupportedEncodingException {
        String encodedFilename = EncodingUtils.urlEncode(filename);

        UserAgentUtil.Browser browser = UserAgentUtil.determineBrowser(userAgent);
        String cd;
        switch (browser) {
            case IE:
                // IE gets the URL-encoded name in a plain filename parameter, without the RFC 5987
                // form.
                cd = String.format("%s; filename=%s", attachment ? "attachment" : "inline", encodedFilename);
                break;
            case SAFARI:
                // use raw filename instead of RFC 5987, must start and end with double quote
                byte[] utf8Bytes = filename.getBytes("UTF8");
                cd = String.format("%s; filename=\"", attachment ? "attachment" : "inline");
                StringBuilder builder = new StringBuilder(cd);
                for (int i = 0; i < utf8Bytes.length; i++) {
                    // Each UTF-8 byte is widened to one char, so the header carries the raw bytes;
                    // negative bytes turn into large char values, so the result depends on how the
                    // container encodes header chars.
                    builder.append((char)utf8Bytes[i]);
                }
                builder.append("\"");
                cd = builder.toString();
                break;
        case FIREFOX:
                cd = String.format("%s; filename*=UTF-8''%s", attachment ? "attachment" : "inline", encodedFilename);
                break;
            case CHROME:
                cd = String.format("%s; filename*=UTF-8''%s", attachment ? "attachment" : "inline", encodedFilename);
                break;
            default:
                // other browsers get the filename encoded in UTF-8
                cd = String.format("%s; filename*=UTF-8''%s", attachment ? "attachment" : "inline", encodedFilename);
                break;
        }
        return cd;
    }

	/**
	 * Get the request id as a string to append to a message (if it exists)
	 * 
	 * @return "" if not present, otherwise the formatted request id message
	 */
	public String getFormattedRequestIdString() {
		String msg = "";

		// Returns "" when there is no request id, so callers can test isEmpty().
		if (State.getRequestId() != null && ! State.getRequestId().isEmpty()) {
			msg = m_messageHelper.getString(Code.VIZQL_C_REQUEST, State.getRequestId());
		}

		return msg;
	}

	/**
	 * Get a nicely formatted message saying Request Id: <id>
	 * 
	 * @return Tableau error msg formatted request id
	 */
	public String getFormattedRequestIdMsg() {

		String msg = getFormattedRequestIdString();

		if (!msg.isEmpty())
			msg = String.format("<p class=\"Textinsidetable\">&nbsp;&nbsp;%s</p>", msg);
		
		return msg;
	}

    public String getUserCookie(HttpServletRequest request) {
        Cookie cookie = WebUtils.getCookie(request, "workgroup_session_id");
        return cookie != null ? cookie.getValue() : null;
    }

	/**
	 * Returns true if the user agent for the request indicates that the user is on ANY kind of device (mobile phone,
	 * tablet, etc..
	 *
	 * @see #isMobile(HttpServletRequest, boolean)
	 */
	protected Boolean isMobileDevice(HttpServletRequest request) {
		String userAgent = request.getHeader("User-Agent");

		if (userAgent == null) {
			return false;
		}

		// iPad and Android always count as devices; other WebKit browsers count only when the
		// agent also says Mobile.
		return userAgent.contains("iPad") || userAgent.contains("Android") || (userAgent.contains("AppleWebKit") && userAgent.contains("Mobile"));
	}

	/**
	 * Returns true if the request specifies mobile rendering (":mobile" or "mobile" parameter) or comes from a mobile
	 * device. This signals that the mobile platform framework should be used.
	 */
	protected boolean isMobile(HttpServletRequest request, boolean isMobileDevice) {
		boolean isMobile = isMobileDevice || BooleanUtils.toBool(request.getParameter(":mobile"))
				|| BooleanUtils.toBool(request.getParameter("mobile"));
		return isMobile;
	}

	/**
	 * Returns true if the request comes from a mobile device and the ":app" parameter says the native mobile app
	 * was used.
	 */
	protected Boolean isMobileApp(HttpServletRequest request, boolean isMobileDevice) {
		boolean isMobileApp = isMobileDevice && BooleanUtils.toBool(request.getParameter(":app"));
		return isMobileApp;
	}
	
	/**
	 * Calculate the number of marks threshold for browser rendering that applies to the request, based on
	 * configuration, user agent (calls isMobile), and the URL parameter ":render".
	 *
	 * @return 0 if browser rendering is not requested, otherwise the applicable threshold
	 */
	protected int applicableBrowserRenderingThreshold(HttpServletRequest request, boolean isMobileDevice) {
		if (!isBrowserRenderingRequested(request)) {
			return 0;
		}

		int num;
		if (this.isMobile(request, isMobileDevice)) {
			num = m_app.getInt("vizqlserver.browser.render_threshold_mobile");
		} else {
			num = m_app.getInt("vizqlserver.browser.render_threshold");
		}

		if (this.isBrowserRenderingSpecifiedInURL(request)) {
			if (this.isBrowserRenderingThresholdIgnored(request)) {
				// A :render value of true means always render in the browser, so the threshold is
				// set very high.
				num = 9999999;
			} else {
				String urlParam = request.getParameter(":render");
				try {
					num = Integer.parseInt(urlParam);
				} catch (NumberFormatException ex) {
				}
			}
		}

		return num;
	}

	/**
	 * Check if the threshold for client-side rendering was overwritten in the view link by the user
	 */
	protected Boolean isBrowserRenderingSpecifiedInURL(HttpServletRequest request) {
		String urlParam = request.getParameter(":render");
		return !Strings.isNullOrEmpty(urlParam);
	}

	/**
	 * Check if the threshold for client-side rendering was specified in the URL and set to a 'true' value. If the value
	 * is set to 'true' then client-side rendering is always supposed to be used.
	 */
	protected Boolean isBrowserRenderingThresholdIgnored(HttpServletRequest request) {
		String urlParam = request.getParameter(":render");
		return isBrowserRenderingSpecifiedInURL(request) && BooleanUtils.toBool(urlParam, false);
	}

	/**
	 * Return whether browser rendering was requested. This is based not only on configuration (vizqlserver.browser.render),
	 * but also URL parameters with name :render.
	 */
	protected Boolean isBrowserRenderingRequested(HttpServletRequest request) {
		boolean enabled = m_app.getBool("vizqlserver.browser.render");
		String urlParam = request.getParameter(":render");

		if (!isBrowserRenderingSpecifiedInURL(request)) {
			return enabled;
		} else if (!BooleanUtils.toBool(urlParam, true)) {
			return false;
		}

		return true;
	}

	/**
	 * Sets up the model attributes shared by controllers extending VizqlController: mobile and debug flags, script
	 * and stylesheet types, localized JavaScript strings path and browser rendering settings.
	 */
	protected void setupCommonModelAttributes(Model model, HttpServletRequest request) {
		boolean isMobileDevice = isMobileDevice(request);
		boolean isMobileApp = isMobileApp(request, isMobileDevice);
		boolean isMobile = isMobile(request, isMobileDevice);
		boolean isDebug = m_app.getBool("vizqlserver.debug.enable") || BooleanUtils.toBool(request.getParameter(":debug"));
		boolean isCssDebug = m_app.getBool("vizqlserver.css.debug.enable") || BooleanUtils.toBool(request.getParameter(":cssdebug"));
		boolean isJavaScriptDebug = m_app.getBool("vizqlserver.javascript.debug.enable") || BooleanUtils.toBool(request.getParameter(":jsdebug"));
		String localizedJsStringPath = getLocalizedJsStringsPath(request);
		String appCookie = "";
		if (isMobileDevice){
			Cookie c = WebUtils.getCookie(request, "WorkgroupMobileApp");
			appCookie = (c == null) ? "" : c.getValue();
		}

		model.addAttribute("isMobile", isMobile);
		model.addAttribute("isMobileDevice", isMobileDevice);
		model.addAttribute("isMobileApp", isMobileApp);
		model.addAttribute("mobileAppCookie", appCookie);
		model.addAttribute("cssType", isMobile ? "mobile" : "web");
		model.addAttribute("clientType", isMobile ? "mobile.Mobile" : "web.Web");
		model.addAttribute("jsType", isMobile ? "mobile" : "web");
		model.addAttribute("isDebug", isDebug);
		model.addAttribute("isCssDebug", isCssDebug);
		model.addAttribute("isJsDebug", isJavaScriptDebug);
		model.addAttribute("jsStringsPath", localizedJsStringPath);
		// Debug mode loads the unminified script.
		model.addAttribute("jQueryDownloadPath", "javascripts/jquery-1.11.2" + (isDebug ? "" : ".min") + ".js");
		model.addAttribute("isBrowserRenderingRequested", isBrowserRenderingRequested(request));
		model.addAttribute("browserRenderingThreshold", applicableBrowserRenderingThreshold(request, isMobileDevice));
	}

	/**
	 * Retrieve the locale of the user from request parameter or State class, and then build the path to the localized
	 * JavaScript resource with strings.
	 *
	 * @returns the path relative to the static root folder of resources
	 */
	static String getLocalizedJsStringsPath(HttpServletRequest request) {
		String baseName = "javascripts/jsstrings";
		boolean isPseudo = BooleanUtils.toBool(request.getParameter(":pseudo"));
		// The pseudo-locale overrides the request language.
		String languageSuffix = isPseudo ? "pseudo" : State.getRequestLanguage().getCode();

		// no locale suffix for an empty language code (default bundle file)
		if (languageSuffix.length() == 0) {
			return baseName + ".js";
		}

		// sometimes we get locale values "en-US" or "en_US", but other times just "en"; deal with both
		languageSuffix = languageSuffix.split("[-_]")[0];

		return baseName + "_" + languageSuffix + ".js";
	}
}

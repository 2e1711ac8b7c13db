package com.elverel.controller.vizql;

import com.elverel.core.configuration.IApp;
import com.elverel.core.util.EncodingUtils;
import com.elverel.core.util.RemoteIP;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.core.util.SimpleParams;
import com.elverel.domain.exception.MissingDataException;
import com.elverel.domain.user.IUser;
import com.elverel.domain.user.IUserService;
import com.elverel.domain.user.auth.ISession;
import com.elverel.model.vizql.SiteMismatchException;
import com.elverel.model.vizql.SiteUnavailableException;
import com.elverel.model.vizql.TrustedTicketFailedException;
import com.elverel.model.vizql.service.session.IVizqlSessionService;
import com.elverel.model.vizql.util.LinkUtils;
import com.elverel.model.vizql.util.MessageHelper;
import com.elverel.model.vizql.util.State;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.Site;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.service.ISiteService;
import com.elverel.model.workgroup.service.ITrustedTicketService;
import com.elverel.model.workgroup.service.TicketNotFoundException;
import com.elverel.model.workgroup.user.UserImpl;
import com.elverel.model.workgroup.util.SessionSite;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.RandomStringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.ObjectOptimisticLockingFailureException;
import org.springframework.orm.jpa.JpaSystemException;
import org.springframework.stereotype.Component;

/**
 * Controller to handle trusted ticket creation and redemption.
 *
 */
@Component
public class TrustedController extends VizqlController {

    private final ITrustedTicketService m_trustedTicketService;
    private final IUserService m_userService;
    private final ISiteService m_siteService;
    private final IVizqlSessionService m_sessionService;
    private final LinkUtils m_linkUtils;
    private final RemoteIP m_remoteIP;
    private final SessionCookieResolver m_sessionCookieResolver;

    // Source of unpredictable workgroup_session_id values
    private static final SecureRandom SECURE_RANDOM = new SecureRandom();
    // retry count when generating workgroup_session_id value
    private static final int RETRY_COUNT = 10;

    /** Pattern to remove /<urlprefix>/app/trusted/<ticket> from the route */
    private static Pattern s_route;

    @Autowired
    public TrustedController(IApp app, MessageHelper messageHelper, ITrustedTicketService trustedTicketService, IUserService userService,
    		                 IVizqlSessionService sessionService, LinkUtils linkUtils, ISiteService siteService,
    		                 RemoteIP remoteIP,  SessionCookieResolver sessionCookieResolver) {
        super(app, messageHelper);
        m_trustedTicketService = trustedTicketService;
        m_userService = userService;
        m_sessionService = sessionService;
        m_linkUtils = linkUtils;
        m_siteService = siteService;
        m_remoteIP = remoteIP;
        m_sessionCookieResolver = sessionCookieResolver;
    }

    @PostConstruct
    void init() {
        // Built here because the URL prefix comes from the application configuration
		s_route = Pattern.compile(String.format("/%s/app/trusted/[^/]+",m_app.getString("vizqlserver.urlprefix")));
    }
    
    /**
     * An empty namespace is passed straight to the lookup, so the result for the default site
     * depends on findSiteByNamespace.
     */
    private void initSite(String siteNamespace) throws SiteMismatchException, SiteUnavailableException {
        Site site = m_siteService.findSiteByNamespace(siteNamespace);
        if (site == null) {
            throw new SiteMismatchException();
        }

        if ((site.isLocked()) || (site.isSuspended())) {
            throw new SiteUnavailableException();
        }

        // Later service calls in this request rely on this site being set, which is why every
        // entry point calls initSite before touching tickets or sessions.
        SessionSite.setSite(site);
    }

    /**
     * HTTP API to create trusted ticket.
     */
    public void getTrustedTicket(String username, String password, HttpServletRequest request, HttpServletResponse response) throws Exception {
    	// "-1" is written back unchanged when the request did not arrive over HTTPS, so callers
    	// see the same failure token as any other refusal.
    	String ticket = "-1";

        SimpleParams sp = new SimpleParams(request.getParameterMap());
        String siteNamespace = sp.getString("target_site", "");
        // Throws before any ticket work when the namespace matches no site or the site is locked
        // or suspended; on success the site is bound for the rest of the request.
        initSite(siteNamespace);
        
        // A ticket for a username and password pair is only issued when the request was sent over HTTPS.
        if ("https".equals(State.getProtoHeader())) {
        	ticket = m_trustedTicketService.trustedUserAndPass(username, password);
        }
       
        writeTextToResponse(ticket, "UTF-8", "*", response);
    }

    /**
     * HTTP API to create trusted ticket for a user and client IP; includes validation of remote IP.
     */
    public void getTrustedTicketClientIp(HttpServletRequest request, HttpServletResponse response) throws Exception {
    	String ticket = "-1";

        SimpleParams sp = new SimpleParams(request.getParameterMap());
        String siteNamespace = sp.getString("target_site", "");
        initSite(siteNamespace);
        
        ITrustedTicketService.TrustedClientIpParams params = new ITrustedTicketService.TrustedClientIpParams();
        // The address the ticket request came from is checked by the ticket service, separately
        // from client_ip, which names the browser that will redeem it.
        params.remoteIp = m_remoteIP.getRemoteIp(request);
        params.username = sp.getString("username", "");
        params.clientIp = sp.getString("client_ip", "");

        // Whatever the service returns is written as-is, so its failure value reaches the caller
        // unchanged.
        ticket = m_trustedTicketService.trustedClientIp(params);

        writeTextToResponse(ticket, "UTF-8", "*", response);
    }

    /**
     * HTTP API to get a trusted ticket for authenticated user. Will produce a redemption URL in the format
     * of given ticketFormat, which contains a %s for the ticket and %s for the originally requested URL.
     */
    public void getRedirectWithTrustedTicketForAuthenticatedUser(HttpServletRequest request, HttpServletResponse response, String redeemTrustedTicketFormat, String redirectUrl) throws Exception {
        String result = null;
        String error = "Access Denied";
        int responseCode = HttpServletResponse.SC_UNAUTHORIZED;

        SimpleParams sp = new SimpleParams(request.getParameterMap());
        String siteNamespace = sp.getString("target_site", "");
        initSite(siteNamespace);
        
        boolean requireSsl = m_app.getBool("ssl.enabled");
        // With ssl.enabled off any protocol passes; with it on, only a forwarded protocol of https
        // (any case) is accepted.
        boolean requestValidForSslSettings = !requireSsl || "https".equalsIgnoreCase(State.getProtoHeader());

        try {
            Session session = m_sessionService.resolveUserAndSession(State.getWgSessionCookie());
            // A missing session and a failed SSL check give the same 401 "Access Denied" result.
            if (session != null && requestValidForSslSettings) {
                IUser user = session.getIUser();
                if (user != null) {
                    String ticket = m_trustedTicketService.trustedUser(user);
                    if (ticket != null) {
                        if (!siteNamespace.isEmpty()) {
                            // For a site other than the default, the site path is appended to the
                            // ticket, e.g. ticket "abc" on site "sales" becomes "abc/t/sales/"
                            // before it is put into the redemption URL.
                            ticket += "/t/" + siteNamespace + "/";
                        }
                        String formatWithHost = m_linkUtils.getFullUrlForThisHost(redeemTrustedTicketFormat, true);
                        // The format takes the ticket first and the URL-encoded redirect second,
                        // matching the two %s slots.
                        result = String.format(formatWithHost, ticket, EncodingUtils.urlEncode(redirectUrl));
                        responseCode = HttpServletResponse.SC_OK;
                    }
                }
            }
        } catch (Exception e) {
            error = "unexpected error";
            m_logger.error("failed getRedirectWithTrustedTicketForAuthenticatedUser", e);
            responseCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
        }

        // without a result, an XML error is written
        Document doc = DocumentFactory.getInstance().createDocument();
        if (result != null) {
            doc.addElement("redirectWithTrustedTicket").addElement("url").addText(result);
        } else {
            Element root = doc.addElement("error");
            root.addElement("message").addText(error);
            root.addElement("details").addText(error);
        }

        // The status is set before the body is written, since it cannot be changed once the
        // response is committed.
        response.setStatus(responseCode);
        writeTextToResponse(doc.asXML(), "UTF-8", "*", response);
    }

    /**
     * Redeem a ticket to create a session for the user and redirect to the requested URL, in embedded mode
     * unless unrestricted tickets are enabled.
     */
    public User redeemTrustedTicket(String ticket, HttpServletRequest request, HttpServletResponse response, String redirUrl)
            throws Throwable {
        String url = request.getRequestURI();
        // Strips the /<urlprefix>/app/trusted/<ticket> part so the remaining path and query are
        // what the user is redirected to and what the site is parsed from.
        url = s_route.matcher(url).replaceAll("");
        if (request.getQueryString() != null) {
            url += "?" + request.getQueryString();
        }
        String siteNamespace = m_siteService.parseSiteNamespace(url);
        initSite(siteNamespace);
        String requestHeaderIP = m_remoteIP.getRemoteIp(request);
        User user = null;
        try {
            user = m_trustedTicketService.authenticate(ticket, requestHeaderIP);
        } catch (TicketNotFoundException e) {
            throw new TrustedTicketFailedException(e.getMessage());
        } catch (ObjectOptimisticLockingFailureException oe) {
            String errorMessage = "This ticket has already been redeemed. Only one redemption per ticket is allowed";
            throw new TrustedTicketFailedException(errorMessage, oe);
        }

        // Reuse the same cookie value if a valid session exists for the user.
        boolean sessionExists = false;
        String val = State.getWgSessionCookie();
        try{
        	ISession s = m_userService.getSessionInfoFromCookie(val);
        	// An existing session cookie is reused only if it belongs to the user the ticket was
        	// issued for, so a session never switches users silently.
        	if (s != null && s.getUser().getId() == user.getId().intValue()){
        		sessionExists = true;
        	}
        }catch(MissingDataException mdx){}
        
        if (!sessionExists) {
            int retries = 0;
            // Use RandomStringUtils.random(int, int, int, boolean, boolean, char[], Random) API to generate random string from 32 alphanumeric characters.
            val = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
            // Up to RETRY_COUNT attempts; each failed insert, e.g. a clashing value, draws a fresh
            // value.
            while (retries++ < RETRY_COUNT) {
                try {
                    val = RandomStringUtils.random(32, 0, 0, true, true, null, SECURE_RANDOM);
                    m_userService.createTrustedSessionForUser(val, UserImpl.getIUser(user));
                } catch (JpaSystemException e) {
                    // Creating the session failed; try again with a new value
                    continue;
                }
                break;
            }

            // After all attempts fail, retries ends at RETRY_COUNT + 1, which is how exhaustion is
            // told apart from a success on the last try.
            if (retries > RETRY_COUNT) {
                String errorMessage = "Could not create session";
                m_logger.error(errorMessage);
                throw new TrustedTicketFailedException(errorMessage);
            }
        }

        // The cookie is set before the redirect so the browser carries the session into the
        // redirected request.
        m_sessionCookieResolver.setAuthenticatedUserInResponse(request, response, val);

        if (redirUrl == null) {
            response.sendRedirect(super.getRedirectUrl(addEmbedParam(url)));
        } else {
            response.sendRedirect(m_linkUtils.getFullUrlForThisHost(
                    addEmbedParam(redirUrl),
                    false));
        }

        return user;
    }

    /**
     * Append the ':embed=y' parameter to the given URL if configuration settings are set to ensure Embedded == true.
     *
     * Trusted ticket redemption cannot result in a session that will allow for following non-embedded links, unless
     * the wgserver.unrestricted_ticket setting is enabled.
     */
    private String addEmbedParam(String url) {
        // An existing :embed parameter is left alone, whatever its value.
        if (!m_app.getBool("wgserver.unrestricted_ticket") && !url.contains(":embed")) {
            if (url.contains("?")) {
                return url + "&:embed=y";
            }
            return url + "?:embed=y";
        }
        return url;
    }
}

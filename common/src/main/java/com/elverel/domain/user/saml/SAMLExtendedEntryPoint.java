/*
 * Starts a SAML login only when the app setting wgserver.authentication.login equals "saml";
 * otherwise commence throws a ServletException before any SAML work is done. getProfileOptions
 * builds on the parent's options. Using the servlet request recovered from the message context, it
 * adds three things: a targetSiteId attribute, a reason attribute, and the request's raw query
 * string as relay state. targetSiteId is added only on SaaS, resolved from a dest parameter shaped
 * like /#/site/name. Both attribute helpers return early when no servlet request can be recovered.
 * The site lookup logs its own failures, so login still proceeds without the attribute.
 */
package com.elverel.domain.user.saml;

import com.google.common.base.Objects;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.domain.online.services.IClientFactory;
import com.elverel.domain.site.ISiteService;
import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;
import com.elverel.multiinstance.data.client.ISite;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.ws.transport.http.HttpServletRequestAdapter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.saml.SAMLEntryPoint;
import org.springframework.security.saml.context.SAMLMessageContext;
import org.springframework.security.saml.websso.WebSSOProfileOptions;
import org.springframework.util.StringUtils;

public class SAMLExtendedEntryPoint extends SAMLEntryPoint {

	/**
	 * The login setting must equal this value exactly, and the comparison is case-sensitive.
	 */
	private static final String SAML = "saml";
	private final Logger m_logger = LoggerFactory.getLogger(SAMLExtendedEntryPoint.class);

	@Override
	public void commence(HttpServletRequest request, HttpServletResponse response, AuthenticationException e) throws IOException, ServletException {
		// When this check fails, no SAML request is built and no redirect is sent.
		if (!isSAMLEnabled()) {
			throw new ServletException("SAML is not enabled on this server, please configure SAML and try again.");
		}
		m_logger.debug("processing access request using SAML filter, requesting URL: {}", request.getRequestURL().toString());
		super.commence(request, response, e);
	}

	private boolean isSAMLEnabled() {
		// The configuration bean is fetched from the application context on each call rather than
		// kept in a field.
		IApp appConfiguration = ApplicationContextHolder.getBean(IApp.class);
		String enabled = appConfiguration.getString("wgserver.authentication.login");

		// Any other value yields false, including null or a different case such as "SAML".
		if(enabled != null && SAML.equals(enabled)) {
			return true;
		}
		return false;
	}

	/**
	 * @see org.springframework.security.saml.SAMLEntryPoint
	 */
	@Override
	protected WebSSOProfileOptions getProfileOptions(SAMLMessageContext context, AuthenticationException exception) throws MetadataProviderException {
		// Wraps the options computed by the parent class so that the attributes and relay state
		// below can be set on top of them.
		ExtendedWebSSOProfileOptions ssoProfileOptions = new ExtendedWebSSOProfileOptions(super.getProfileOptions(context, exception));
		// Null when the inbound transport is not a servlet adapter; both helpers below then do
		// nothing.
		HttpServletRequest request = getRequestFromSAMLMessageContext(context);
		addTargetSiteLuidToProfileOptions(ssoProfileOptions, request);
		addLoginReasonToProfileOptions(ssoProfileOptions, request);
		// Pass the original request's query string along as relay state
		String queryString = getQueryStringFromSAMLMessageContext(context);
		m_logger.debug("Adding relay state to request, relaystate: [{}]", queryString);
		// The query string is passed as is, still URL-encoded, and is null when there is none. For
		// example, a request to ...?dest=%2F%23%2Fsite%2Fmoon&reason=x gets the relay state
		// dest=%2F%23%2Fsite%2Fmoon&reason=x.
		ssoProfileOptions.setRelayState(queryString);
		return ssoProfileOptions;
	}

	/**
	 * Translate the site in a "dest" URL (e.g. /#/site/moon) to the site's UUID in the profile options in order
	 * to properly direct IDPs
	 */
	void addTargetSiteLuidToProfileOptions(ExtendedWebSSOProfileOptions ssoProfileOptions, HttpServletRequest request) {
		if (request == null) {
			return;
		}

		ConfigurationSupportService config = ApplicationContextHolder
				.getBean(ConfigurationSupportService.class);
		// Only SaaS deployments resolve a target site; on other deployments the attribute is never
		// set.
		if (!config.isSaas()) {
			return;
		}

		try {
			// A missing dest becomes an empty string, which fails the prefix check below. The
			// value is decoded once more after the container's own parameter decoding, so an
			// encoded prefix such as %2F%23%2Fsite%2F still matches.
			String dest = URLDecoder.decode(Objects.firstNonNull(request.getParameter("dest"), ""), "UTF-8");
			if (!dest.startsWith("/#/site/")) {
				return;
			}

			// Keeps only the first path segment after the prefix: /#/site/moon/views/x yields
			// moon, and a bare /#/site/ yields an empty name.
			String siteUrlNamespace = dest.substring("/#/site/".length()).replaceAll("/.*", "");
			UUID targetSiteId = lookupSiteLuid(siteUrlNamespace, config.isSiteLookupExternal());
			// The external lookup can return a null id, and then the attribute is set to null.
			String targetSiteIdString = targetSiteId == null ? null : targetSiteId.toString();
			ssoProfileOptions.setAttribute("targetSiteId", targetSiteIdString);

			m_logger.debug("Attribute 'targetSiteId' added to profile options, value '{}'", targetSiteIdString);
		}
		catch (UnsupportedEncodingException shouldNotHappen) {
			m_logger.warn("Unsupported encoding", shouldNotHappen);
		}
		catch (Exception e) {
			// Any lookup failure, such as an unknown site or a malformed id, is only logged, and
			// login continues without targetSiteId.
			m_logger.warn("Site not found", e);
		}
	}

	/**
	 * Add a login reason to the SAML request.
	 */
	void addLoginReasonToProfileOptions(ExtendedWebSSOProfileOptions ssoProfileOptions, HttpServletRequest request) {
		if (request == null) {
			return;
		}

		String loginReason = request.getParameter("reason");

		// A null or empty reason leaves the options unchanged.
		if (StringUtils.isEmpty(loginReason)) {
			return;
		}

		ssoProfileOptions.setAttribute("reason", loginReason);
		m_logger.debug("Attribute 'reason' added to profile options, value '{}'", loginReason);
	}

	/**
	 * Either reads the server site id from the external multi-instance client's site record,
	 * throwing when no record exists, or parses the local site's luid string. UUID.fromString
	 * throws IllegalArgumentException for a malformed luid.
	 */
	private UUID lookupSiteLuid(String siteUrlNamespace, boolean isSiteLookupExternal) throws Exception {
		if (isSiteLookupExternal) {
			IClientFactory clientFactory = ApplicationContextHolder.getBean(IClientFactory.class);
			IMultiInstanceDataClient client = clientFactory.midsClientInstance();

			ISite site = client.getSiteByUri(siteUrlNamespace);
			if (site == null) {
				throw new Exception("MIDS had no site entry for: " + siteUrlNamespace);
			}

			return site.getServerSiteId();
		}

		ISiteService siteService = ApplicationContextHolder.getBean(ISiteService.class);
		return UUID.fromString(siteService.getSiteByUrlNamespace(siteUrlNamespace).getLuid());
	}

	String getQueryStringFromSAMLMessageContext(SAMLMessageContext context) {
		HttpServletRequest request = getRequestFromSAMLMessageContext(context);
		return request != null ? request.getQueryString() : null;
	}

	HttpServletRequest getRequestFromSAMLMessageContext(SAMLMessageContext context) {
		// Only the servlet adapter transport exposes the underlying request; any other transport
		// yields null, which callers treat as having no request.
		if (context.getInboundMessageTransport() instanceof HttpServletRequestAdapter) {
			return ((HttpServletRequestAdapter)context.getInboundMessageTransport()).getWrappedRequest();
		}

		return null;
	}
}

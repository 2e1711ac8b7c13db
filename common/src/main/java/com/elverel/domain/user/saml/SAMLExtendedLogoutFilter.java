/*
 * Before passing each request to the parent SAML logout filter, builds an authentication from what
 * the request carries and installs it in a fresh security context. That authentication holds the
 * SAML NameID stored on the user's session, the SAML session index from its cookie, and the local
 * and peer entity ids from the context provider. The parent filter can then check an incoming
 * logout message against it. If the metadata lookups throw MetadataProviderException, the security
 * context is left as it was and the parent filter still runs.
 */
package com.elverel.domain.user.saml;

import com.elverel.core.util.ApplicationContextHolder;
import com.elverel.core.util.SessionCookieResolver;
import com.elverel.domain.user.IAuthenticatedUser;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.opensaml.common.SAMLObjectBuilder;
import org.opensaml.saml2.core.AuthnStatement;
import org.opensaml.saml2.core.NameID;
import org.opensaml.saml2.core.impl.AssertionBuilder;
import org.opensaml.saml2.core.impl.NameIDBuilder;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.xml.Configuration;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.saml.SAMLLogoutFilter;
import org.springframework.security.saml.context.SAMLMessageContext;
import org.springframework.security.web.authentication.logout.LogoutHandler;
import org.springframework.security.web.authentication.logout.LogoutSuccessHandler;

/**
 *
 * Adds an authentication containing the information currently found in the request to the security context before invoking the SuperClass
 * processing of the logout request. This provides the ability for the SuperClass's logout processing to verify if the message is authenticated (signed)
 * by comparing to the current SP authentication object
 *
 */
public class SAMLExtendedLogoutFilter extends SAMLLogoutFilter {

	private final Log m_logger = LogFactory.getLog(SAMLExtendedLogoutFilter.class);

	public SAMLExtendedLogoutFilter(
			LogoutSuccessHandler logoutSuccessHandler,
			LogoutHandler[] localHandler,
			LogoutHandler[] globalHandlers) {
		super(logoutSuccessHandler, localHandler, globalHandlers);
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		try {
			// Called only as a check: it throws MetadataProviderException when the IdP and SP
			// metadata share no single logout binding, which skips building the authentication.
			// The returned binding is discarded.
			SAMLUtils.getLogoutBinding();
			SAMLMessageContext localAndPeerEntity = this.contextProvider.getLocalAndPeerEntity((HttpServletRequest) request, (HttpServletResponse) response);
			// The NameID stays without a value when the session holds none.
			NameID nameID = new NameIDBuilder().buildObject();

			String sessionSamlNameID = getSessionSamlNameID(request);
			if(sessionSamlNameID != null) {
				m_logger.debug("SAML NameID in LogoutRequest: " + sessionSamlNameID);
				nameID.setValue(sessionSamlNameID);
			}
			// The assertion is newly built and holds nothing but the authn statement added below.
			// The peer and local entity ids come from the context provider's view of this request.
			SAMLCredential samlCredential = new SAMLCredential(
					nameID,
					new AssertionBuilder().buildObject(),
					localAndPeerEntity.getPeerEntityId(),
					localAndPeerEntity.getLocalEntityId());

			// Set the AuthnStatement from the request so the super logout filter can validate the session index
			@SuppressWarnings("unchecked")
			SAMLObjectBuilder<AuthnStatement> builder =
					(SAMLObjectBuilder<AuthnStatement>) Configuration.getBuilderFactory().
							getBuilder(AuthnStatement.DEFAULT_ELEMENT_NAME);
			AuthnStatement authnStatement = builder.buildObject();
			// The session index is read from the SAML session cookie and is null when that cookie
			// is absent.
			authnStatement.setSessionIndex(SAMLSessionUtils.getSAMLSessionIndex((HttpServletRequest) request));
			samlCredential.getAuthenticationAssertion().getAuthnStatements().add(authnStatement);

			// A new context replaces the current one, so the only authentication it holds is the
			// one built here.
			final SecurityContext context = SecurityContextHolder.createEmptyContext();

			// The principal is the NameID and the credentials are the SAMLCredential, which
			// carries the session index and entity ids.
			context.setAuthentication(new UsernamePasswordAuthenticationToken(samlCredential.getNameID(), samlCredential));

			SecurityContextHolder.setContext(context);
		}
		catch (MetadataProviderException e) {
			m_logger.error("Unable to find IdP or SP metadata. Proceeding without populating the SecurityContext.", e);
		}
		// Runs whether or not the security context was populated above.
		super.doFilter(request, response, chain);
	}

	/**
	 * Finds the authenticated user through the request's session cookie and returns the SAML
	 * NameID stored on that user's session. Returns null if the resolver bean, the user or the
	 * session is missing.
	 */
	private String getSessionSamlNameID(ServletRequest request) {
		String samlNameID = null;
		SessionCookieResolver resolver = ApplicationContextHolder.getBean(SessionCookieResolver.class);
		if(resolver != null) {
			IAuthenticatedUser user = resolver.getAuthenticatedUserFromRequest((HttpServletRequest) request, false);
			if (user != null && user.getSession() != null) {
				samlNameID = user.getSession().getSamlNameID();
			}
		}
		return samlNameID;
	}
}

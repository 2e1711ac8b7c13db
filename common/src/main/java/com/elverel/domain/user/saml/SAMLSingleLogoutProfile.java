/*
 * Validates a logout request from the IdP and answers it with a LogoutResponse whose status
 * reflects the first check that failed, or success. A message of the wrong type is the exception:
 * it throws instead. The checks run in a fixed order: message type, signature when local metadata
 * requires one, destination against the local endpoint, issuer when present, and issue-time skew.
 * Every failure after the type check sends a denial or requester status and returns false.
 */
package com.elverel.domain.user.saml;

import org.joda.time.DateTime;
import org.opensaml.common.SAMLException;
import org.opensaml.common.SAMLObject;
import org.opensaml.saml2.core.Issuer;
import org.opensaml.saml2.core.LogoutRequest;
import org.opensaml.saml2.core.Status;
import org.opensaml.saml2.core.StatusCode;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.ws.message.encoder.MessageEncodingException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.saml.SAMLCredential;
import org.springframework.security.saml.context.SAMLMessageContext;
import org.springframework.security.saml.util.SAMLUtil;
import org.springframework.security.saml.websso.SingleLogoutProfile;
import org.springframework.security.saml.websso.SingleLogoutProfileImpl;

/**
 *
 * Processes a single logout request from a SAML Identity Provider.
 * Modeled after the org.springframework.security.saml.websso.SingleLogoutProfileImpl
 *
 */
public class SAMLSingleLogoutProfile extends SingleLogoutProfileImpl implements SingleLogoutProfile {

	private final Logger m_log = LoggerFactory.getLogger(SAMLSingleLogoutProfile.class);

	/**
	 * Processes a logout request from the IdP
	 */
	public boolean processLogoutRequest(SAMLMessageContext context, SAMLCredential credential) throws SAMLException, MetadataProviderException, MessageEncodingException {

		SAMLObject inboundSaml = context.getInboundSAMLMessage();
		// The instanceof test also rejects null, so a missing message and one of another type both
		// end in the same exception, with no response sent.
		if (inboundSaml == null || !(inboundSaml instanceof LogoutRequest)) {
			m_log.warn("Received request is not of a LogoutRequest object type");
			throw new SAMLException("Error validating SAML request");
		}

		LogoutRequest logoutRequest = (LogoutRequest) inboundSaml;

		// Verify that the request is signed if that is required
		if (!context.isInboundSAMLMessageAuthenticated() && context.getLocalExtendedMetadata().isRequireLogoutRequestSigned()) {
			m_log.warn("Logout Request object is required to be signed by the entity policy: {}", context.getInboundSAMLMessageId());
			Status status = getStatus(StatusCode.REQUEST_DENIED_URI, "Message signature is required");
			sendLogoutResponse(status, context);
			return false;
		}

		// Verify destination
		try {
			// verifyEndpoint throws SAMLException on a mismatch; that exception is answered with a
			// response here rather than propagated.
			verifyEndpoint(context.getLocalEntityEndpoint(), logoutRequest.getDestination());
		}
		catch (SAMLException e) {
			m_log.warn("Destination of the request {} does not match any singleLogout endpoint", logoutRequest.getDestination());
			Status status = getStatus(StatusCode.REQUEST_DENIED_URI, "Destination URL of the request is invalid");
			sendLogoutResponse(status, context);
			return false;
		}

		// A request without an Issuer skips this check and is judged by the remaining checks only.
		if (logoutRequest.getIssuer() != null) {
			// Verify issuer information
			try {
				Issuer issuer = logoutRequest.getIssuer();
				verifyIssuer(issuer, context);
			}
			catch (SAMLException e) {
				m_log.warn("Issuer of the message is unknown, id {}", context.getInboundSAMLMessageId());
				Status status = getStatus(StatusCode.REQUEST_DENIED_URI, "Issuer of the message is unknown");
				sendLogoutResponse(status, context);
				return false;
			}
		}

		// Extract message issue time
		DateTime time = logoutRequest.getIssueInstant();

		// Verify issue time
		if (!SAMLUtil.isDateTimeSkewValid(getResponseSkew(), time)) {
			m_log.warn("Response issue time is either too old or with date in the future, id {}.", context.getInboundSAMLMessageId());
			Status status = getStatus(StatusCode.REQUESTER_URI, "Message has been issued too long time ago");
			sendLogoutResponse(status, context);
			return false;
		}

		// Reached only after every check above has passed. The response reports success, and no
		// session is ended here.
		Status status = getStatus(StatusCode.SUCCESS_URI, null);
		sendLogoutResponse(status, context);
		return true;
	}
}

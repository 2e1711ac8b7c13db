/*
 * Builds SAML AuthnRequests as the Spring Security SAML profile does. When the options passed in
 * are ExtendedWebSSOProfileOptions, it also copies their name/value attributes into the request's
 * Extensions element as one XML element each. Plain WebSSOProfileOptions leave the request exactly
 * as the parent built it.
 */
package com.elverel.domain.user.saml;

import java.util.Map;

import org.opensaml.common.SAMLException;
import org.opensaml.saml2.common.Extensions;
import org.opensaml.saml2.common.impl.ExtensionsBuilder;
import org.opensaml.saml2.core.AuthnRequest;
import org.opensaml.saml2.metadata.AssertionConsumerService;
import org.opensaml.saml2.metadata.SingleSignOnService;
import org.opensaml.saml2.metadata.provider.MetadataProviderException;
import org.opensaml.xml.schema.XSAny;
import org.opensaml.xml.schema.impl.XSAnyBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.saml.context.SAMLMessageContext;
import org.springframework.security.saml.websso.WebSSOProfileImpl;
import org.springframework.security.saml.websso.WebSSOProfileOptions;

/**
 * Extended version of WebSSOProfileImpl adds custom SAML extensions based on the provided ExtendedWebSSOProfileOptions
 * object.
 */
public class ExtendedWebSSOProfile extends WebSSOProfileImpl {

    private final Logger m_logger = LoggerFactory.getLogger(getClass());

    /** {@inheritDoc} */
    @Override
    protected AuthnRequest getAuthnRequest(SAMLMessageContext context, WebSSOProfileOptions options,
            AssertionConsumerService assertionConsumer, SingleSignOnService bindingService) throws SAMLException,
            MetadataProviderException {
        AuthnRequest authnRequest = super.getAuthnRequest(context, options, assertionConsumer, bindingService);

        if (options instanceof ExtendedWebSSOProfileOptions) {
            addExtensions(authnRequest, (ExtendedWebSSOProfileOptions) options);
        }

        return authnRequest;
    }

    /**
     * Adds attributes to AuthnRequest extensions based on ExtendedWebSSOProfileOptions
     */
    void addExtensions(AuthnRequest authnRequest, ExtendedWebSSOProfileOptions options) {
        // With no attributes at all, the request gets no Extensions element. getAttributes returns
        // a fresh copy on each call, so the loop below iterates its own snapshot of the map.
        if (options.getAttributes().isEmpty()) {
            m_logger.debug("No attributes to add as extensions");
            return;
        }

        Extensions extensions = (new ExtensionsBuilder()).buildObject();
        for (Map.Entry<String, String> attribute : options.getAttributes().entrySet()) {
            // Entries whose value is null are skipped. If every value is null, an empty Extensions
            // element is still attached.
            if (attribute.getValue() == null) {
                continue;
            }

            // Each attribute becomes one element whose local name is the attribute key, in a fixed
            // namespace with the sitesaml prefix, and whose text content is the attribute value.
            XSAny extensionElement = new XSAnyBuilder().buildObject("urn:tableau:sitesaml", attribute.getKey(),
                    "sitesaml");
            extensionElement.setTextContent(attribute.getValue());
            extensions.getUnknownXMLObjects().add(extensionElement);
            m_logger.debug("Extension element added to AuthnRequest: '{}' = '{}'", attribute.getKey(),
                    attribute.getValue());
        }
        // This overwrites any Extensions already set on the request by the parent.
        authnRequest.setExtensions(extensions);
    }
}

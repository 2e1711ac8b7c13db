package com.elverel.domain.user.saml;

import org.apache.velocity.app.VelocityEngine;
import org.opensaml.saml2.binding.encoding.HTTPPostEncoder;

/**
 * ForwardedHttpURLPostEncoder.
 * HTTP POST encoder that always uses the SAML2 POST binding template.
 */
public class ForwardedHttpURLPostEncoder extends HTTPPostEncoder {

    /**
     * Constructor.
     * @param templateEngine which templateEngine to use for encoding the message.
     */
    public ForwardedHttpURLPostEncoder(VelocityEngine templateEngine) {
        // Fixes the Velocity template path, so callers supply only the engine.
        super(templateEngine, "/templates/saml2-post-binding.vm");
    }
}

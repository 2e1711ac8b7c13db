/*
 * Carries the standard Web SSO profile options plus a map of extra string attributes, which
 * ExtendedWebSSOProfile writes into AuthnRequest Extensions. An instance is made by copying the
 * settings of an existing WebSSOProfileOptions; attributes are then added with setAttribute.
 */
package com.elverel.domain.user.saml;

import java.util.HashMap;
import java.util.Map;

import org.springframework.security.saml.websso.WebSSOProfileOptions;

/**
 * Extended version of WebSSOProfileOptions adding a getter and setters for additional SP specific attributes.
 */
public class ExtendedWebSSOProfileOptions extends WebSSOProfileOptions {
    /**
     * Starts empty, so a freshly copied options object adds no extensions until setAttribute is
     * called.
     */
    private Map<String, String> m_extendedAttributes = new HashMap<String, String>();

    public ExtendedWebSSOProfileOptions(WebSSOProfileOptions original) {
        super();
        this.setBinding(original.getBinding());
        this.setAllowedIDPs(original.getAllowedIDPs());
        this.setProviderName(original.getProviderName());
        this.setAssertionConsumerIndex(original.getAssertionConsumerIndex());
        this.setNameID(original.getNameID());
        this.setAllowCreate(original.isAllowCreate());
        this.setPassive(original.getPassive());
        this.setForceAuthN(original.getForceAuthN());
        this.setIncludeScoping(original.isIncludeScoping());
        this.setProxyCount(original.getProxyCount());
        this.setRelayState(original.getRelayState());
        this.setAuthnContexts(original.getAuthnContexts());
        this.setAuthnContextComparison(original.getAuthnContextComparison());
    }

    /**
     * Returns copy of all attributes extending core WebSSOProfileOptions.
     */
    public Map<String, String> getAttributes() {
        // Because a copy is returned, changing the result does not change the stored attributes;
        // only setAttribute does.
        return new HashMap<String, String>(m_extendedAttributes);
    }

    /**
     * Sets additional attributes for inclusion in AuthnRequest extensions.
     */
    public void setAttribute(String name, String value) {
        // Setting the same name twice keeps the last value. A null value is stored but skipped
        // when extensions are built.
        m_extendedAttributes.put(name, value);
    }
}

/*
 * Guava Predicate over entity-descriptor validation messages, built with a
 * SiteSAMLConfigurationService reference; apply decides by looking only at the message kind.
 */
package com.elverel.domain.site;

import com.google.common.base.Predicate;
import com.elverel.sitesaml.shared.model.EntityDescriptorValidationResult;

/**
 * Matches validation messages that report an insecure endpoint.
 */
class SiteSAMLConfigurationServiceClosure implements Predicate<EntityDescriptorValidationResult.ValidationMessage> {
    final SiteSAMLConfigurationService service;
     SiteSAMLConfigurationServiceClosure(SiteSAMLConfigurationService service) {
        this.service = service;
    }
    @Override
    public boolean apply(EntityDescriptorValidationResult.ValidationMessage input) {
        // Calling equals on getKind() means a message whose kind is null throws
        // NullPointerException instead of yielding false.
        return input.getKind().equals(EntityDescriptorValidationResult.ValidationMessage.Kind.INSECURE_ENDPOINT);
    }
}

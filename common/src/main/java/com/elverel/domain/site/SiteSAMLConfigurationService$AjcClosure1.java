/*
 * AspectJ around-advice closure whose run invokes the original body of
 * SiteSAMLConfigurationService.updateIdentityProvider and returns that body's result.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SiteSAMLConfigurationService$AjcClosure1 extends AroundClosure {
    public SiteSAMLConfigurationService$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from run's args[0], while the user and the string come from captured
        // state slots 1 and 2.
        return SiteSAMLConfigurationService
                .updateIdentityProvider_aroundBody0((SiteSAMLConfigurationService) args[0], (IAuthenticatedUser) state[1], (String) state[2]);
    }
}

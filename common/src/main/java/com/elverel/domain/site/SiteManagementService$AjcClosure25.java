/*
 * Wraps an updateSiteLogo call in an AspectJ AroundClosure, and its run method calls
 * updateSiteLogo_aroundBody24 without a join point.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure25 extends AroundClosure {
    public SiteManagementService$AjcClosure25(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // The service comes from args[0], and the site and logo byte array come from state slots 2
        // and 3. Null is returned because the body yields nothing.
        com.elverel.domain.site.SiteManagementService.updateSiteLogo_aroundBody24((SiteManagementService)args[0], (IAuthenticatedUser)state[1], (ISite)state[2], (byte[])state[3]);

        return null;
    }
}

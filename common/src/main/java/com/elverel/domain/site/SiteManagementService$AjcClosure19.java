/*
 * Wraps a deleteSiteCleanUp call in an AspectJ AroundClosure, and its run method calls
 * deleteSiteCleanUp_aroundBody18 without a join point.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure19 extends AroundClosure {
    public SiteManagementService$AjcClosure19(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // The service comes from args[0], and the Integer and status are passed through as objects
        // without unboxing.
        com.elverel.domain.site.SiteManagementService.deleteSiteCleanUp_aroundBody18((SiteManagementService)args[0], (IAuthenticatedUser)state[1], (Integer)state[2], (ISite.Status)state[3]);

        return null;
    }
}

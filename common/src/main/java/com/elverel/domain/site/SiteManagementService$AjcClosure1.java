/*
 * Packs the arguments of a createSite call into an AspectJ AroundClosure so that around advice can
 * run the wrapped body later, and its run method forwards them to createSite_aroundBody0.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure1 extends AroundClosure {
    public SiteManagementService$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // Every argument, including the service in slot 0, comes from state, so the args array is
        // ignored and the body's result is returned as is.
        return com.elverel.domain.site.SiteManagementService.createSite_aroundBody0((SiteManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (SiteParams)state[3], (SiteAdminSiteParams)state[4], (JoinPoint)state[5]);
    }
}

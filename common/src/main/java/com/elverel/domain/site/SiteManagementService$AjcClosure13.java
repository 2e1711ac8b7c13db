/*
 * Holds the arguments of a deletePageOfSiteUsers call in an AspectJ AroundClosure whose run method
 * calls deletePageOfSiteUsers_aroundBody12, and the service instance comes from the caller.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure13 extends AroundClosure {
    public SiteManagementService$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // The service is read from args[0], the array passed to run, rather than from state, so
        // the code that proceeds picks the target. The list, user and join point still come from
        // state.
        com.elverel.domain.site.SiteManagementService.deletePageOfSiteUsers_aroundBody12((SiteManagementService)args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (List)state[3], (JoinPoint)state[4]);

        return null;
    }
}

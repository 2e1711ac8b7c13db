/*
 * Carries the arguments of a deleteSitePostContentAndUsers call in an AspectJ AroundClosure, and
 * its run method calls deleteSitePostContentAndUsers_aroundBody16 with the service taken from the
 * caller's args.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure17 extends AroundClosure {
    public SiteManagementService$AjcClosure17(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // Only the service comes from args[0]. Both users, the site, the DeleteSiteProgress and
        // the join point are read from state.
        com.elverel.domain.site.SiteManagementService.deleteSitePostContentAndUsers_aroundBody16((SiteManagementService)args[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (IAuthenticatedUser)state[3], (ISite)state[4], (DeleteSiteProgress)state[5], (JoinPoint)state[6]);

        return null;
    }
}

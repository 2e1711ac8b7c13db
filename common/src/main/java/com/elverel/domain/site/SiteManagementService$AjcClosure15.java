/*
 * Carries the arguments of a deleteSitePostContentAndUsers call, including the shared
 * DeleteSiteProgress, in an AspectJ AroundClosure, and its run method passes all seven state slots
 * to deleteSitePostContentAndUsers_aroundBody14.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure15 extends AroundClosure {
    public SiteManagementService$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // The same DeleteSiteProgress object from state[5] reaches the body, so its progress
        // updates land in the tracker the caller created, and args is not read.
        com.elverel.domain.site.SiteManagementService.deleteSitePostContentAndUsers_aroundBody14((SiteManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (IAuthenticatedUser)state[3], (ISite)state[4], (DeleteSiteProgress)state[5], (JoinPoint)state[6]);

        return null;
    }
}

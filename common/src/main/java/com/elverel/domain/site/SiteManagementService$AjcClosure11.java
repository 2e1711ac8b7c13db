/*
 * Holds the arguments of a deletePageOfSiteUsers call in an AspectJ AroundClosure, and its run
 * method casts each state slot back to its parameter type and calls
 * deletePageOfSiteUsers_aroundBody10.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure11 extends AroundClosure {
    public SiteManagementService$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        com.elverel.domain.site.SiteManagementService.deletePageOfSiteUsers_aroundBody10((SiteManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (List)state[3], (JoinPoint)state[4]);

        // The body returns nothing, so null fills the Object return type.
        return null;
    }
}

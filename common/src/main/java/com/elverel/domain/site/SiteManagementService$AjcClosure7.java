/*
 * Holds the arguments of a deletePageOfSiteGroups call in an AspectJ AroundClosure, and its run
 * method casts each state slot back and calls deletePageOfSiteGroups_aroundBody6.
 */
package com.elverel.domain.site;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure7 extends AroundClosure {
    public SiteManagementService$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // All five arguments, including the service in slot 0, come from state, and the args array
        // is not read.
        com.elverel.domain.site.SiteManagementService.deletePageOfSiteGroups_aroundBody6((SiteManagementService)state[0], (IPendingItemsTracker)state[1], (IAuthenticatedUser)state[2], (List)state[3], (JoinPoint)state[4]);

        return null;
    }
}

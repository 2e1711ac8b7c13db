/*
 * AspectJ around-advice closure whose run invokes the original void
 * SiteService.updateSiteAvailability body.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SiteService$AjcClosure11 extends AroundClosure {
    public SiteService$AjcClosure11(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // State slot 2 is unboxed to the int argument through Conversions.intValue and slot 3
        // supplies the ISite.Status; run returns null because the body is void.
        SiteService.updateSiteAvailability_aroundBody10((SiteService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (ISite.Status) state[3]);
        return null;
    }
}

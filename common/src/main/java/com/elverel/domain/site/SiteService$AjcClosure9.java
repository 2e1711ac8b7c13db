/*
 * AspectJ around-advice closure for the same updateSiteSettingsForSiteAdmin body as
 * SiteService$AjcClosure7, differing in that run takes the target service from args[0].
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SiteService$AjcClosure9 extends AroundClosure {
    public SiteService$AjcClosure9(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The remaining arguments come from state slots 1 to 4, and slot 2 is unboxed to int.
        return SiteService.updateSiteSettingsForSiteAdmin_aroundBody8((SiteService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (SiteAdminSiteParams) state[3], (JoinPoint) state[4]);
    }
}

/*
 * AspectJ around-advice closure whose run invokes the original
 * SiteService.updateSiteSettingsForSiteAdmin body and returns its result.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SiteService$AjcClosure7 extends AroundClosure {
    public SiteService$AjcClosure7(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target is read from state[0], not args[0]; slot 2 is unboxed to int and slot 4
        // supplies the JoinPoint.
        return SiteService.updateSiteSettingsForSiteAdmin_aroundBody6((SiteService) state[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (SiteAdminSiteParams) state[3], (JoinPoint) state[4]);
    }
}

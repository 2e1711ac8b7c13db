/*
 * AspectJ around-advice closure whose run invokes the original void SiteService.deleteSiteById
 * body and returns null.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SiteService$AjcClosure13 extends AroundClosure {
    public SiteService$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Slot 2 is cast to Integer rather than unboxed, so a null slot reaches the body as null.
        SiteService.deleteSiteById_aroundBody12((SiteService) args[0], (IAuthenticatedUser) state[1], (Integer) state[2]);
        return null;
    }
}

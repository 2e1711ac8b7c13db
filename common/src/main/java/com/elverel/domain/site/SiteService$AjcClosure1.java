/*
 * AspectJ around-advice closure whose run invokes the original SiteService.createSite body and
 * returns its result.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SiteService$AjcClosure1 extends AroundClosure {
    public SiteService$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0]; the user, SiteParams and SiteAdminSiteParams come from
        // captured state slots 1 to 3.
        return SiteService.createSite_aroundBody0((SiteService) args[0], (IAuthenticatedUser) state[1], (SiteParams) state[2], (SiteAdminSiteParams) state[3]);
    }
}

/*
 * Wraps a deleteSitePreContent call in an AspectJ AroundClosure, and its run method calls
 * deleteSitePreContent_aroundBody4 without a join point.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;

public class SiteManagementService$AjcClosure5 extends AroundClosure {
    public SiteManagementService$AjcClosure5(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        java.lang.Object[] state = (java.lang.Object[])super.state;
        // The service comes from args[0]. The value in state[2] is stored boxed and is unboxed to
        // int by Conversions.intValue.
        com.elverel.domain.site.SiteManagementService.deleteSitePreContent_aroundBody4((SiteManagementService)args[0], (IAuthenticatedUser)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]));

        return null;
    }
}

/*
 * AspectJ around-advice closure whose run invokes the original void body of
 * SiteSAMLConfigurationService.setUserAuthSetting.
 */
package com.elverel.domain.site;

import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.domain.user.auth.SiteUserAuthSetting;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SiteSAMLConfigurationService$AjcClosure3 extends AroundClosure {
    public SiteSAMLConfigurationService$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The target comes from args[0], and state slot 2 is unboxed to int with
        // Conversions.intValue; slots 1, 3 and 4 are cast to their parameter types.
        SiteSAMLConfigurationService
                .setUserAuthSetting_aroundBody2((SiteSAMLConfigurationService) args[0], (IAuthenticatedUser) state[1], Conversions.intValue(state[2]), (SiteUserAuthSetting) state[3], (ISiteSAMLConfiguration) state[4]);
        // The body returns nothing, so run hands null back as the proceed result.
        return null;
    }
}

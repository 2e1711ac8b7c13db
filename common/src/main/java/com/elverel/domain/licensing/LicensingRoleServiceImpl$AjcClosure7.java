/*
 * Holds an intercepted getUsed call's arguments; when the around advice proceeds, runs the body
 * with the target and role type, boxing the int result.
 */
package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LicensingRoleServiceImpl$AjcClosure7 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return Conversions.intObject(LicensingRoleServiceImpl.getUsed_aroundBody6((LicensingRoleServiceImpl) args[0], (LicenseRoleType) state[1]));
    }
}

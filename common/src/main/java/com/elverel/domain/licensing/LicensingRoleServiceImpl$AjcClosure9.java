/*
 * Holds an intercepted findByRole call's arguments; when the around advice proceeds, runs the body
 * with the target and role type and returns its result.
 */
package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.AroundClosure;

public class LicensingRoleServiceImpl$AjcClosure9 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return LicensingRoleServiceImpl.findByRole_aroundBody8((LicensingRoleServiceImpl) args[0], (LicenseRoleType) state[1]);
    }
}

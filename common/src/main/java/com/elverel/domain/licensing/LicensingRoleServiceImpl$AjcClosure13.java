package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of LicensingRoleServiceImpl.ensureFreeLicenses: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class LicensingRoleServiceImpl$AjcClosure13 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure13(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] is the boxed number. The body is void, so run returns null to the aspect.
        LicensingRoleServiceImpl.ensureFreeLicenses_aroundBody12((LicensingRoleServiceImpl) args[0], Conversions.intValue(state[1]));
        return null;
    }
}

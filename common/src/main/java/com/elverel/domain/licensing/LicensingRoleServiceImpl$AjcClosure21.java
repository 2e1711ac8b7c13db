package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of LicensingRoleServiceImpl.hasCapacity: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class LicensingRoleServiceImpl$AjcClosure21 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure21(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // state[1] and state[2] are the current and the new role, in the order that hasCapacity
        // put them in the array.
        return Conversions.booleanObject(LicensingRoleServiceImpl.hasCapacity_aroundBody20((LicensingRoleServiceImpl) args[0], (com.elverel.domain.licensing.LicenseRoleType) state[1], (com.elverel.domain.licensing.LicenseRoleType) state[2]));
    }
}

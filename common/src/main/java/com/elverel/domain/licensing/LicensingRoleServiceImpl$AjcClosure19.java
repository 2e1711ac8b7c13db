package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of LicensingRoleServiceImpl.hasFree: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class LicensingRoleServiceImpl$AjcClosure19 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure19(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The boolean is boxed for the aspect; hasFree unboxes it again with
        // Conversions.booleanValue.
        return Conversions.booleanObject(LicensingRoleServiceImpl.hasFree_aroundBody18((LicensingRoleServiceImpl) args[0], (com.elverel.domain.licensing.LicenseRoleType) state[1]));
    }
}

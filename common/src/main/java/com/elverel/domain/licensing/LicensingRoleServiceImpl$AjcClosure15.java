package com.elverel.domain.licensing;

import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * The transaction closure of LicensingRoleServiceImpl.getNumberOfAvailableLicenses: the receiver comes from run's arguments, the parameters
 * from the state.
 */
public class LicensingRoleServiceImpl$AjcClosure15 extends AroundClosure {
    public LicensingRoleServiceImpl$AjcClosure15(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // There are no parameters, so only args[0] is read. The int result is boxed so the aspect
        // can pass it back as Object.
        return Conversions.intObject(LicensingRoleServiceImpl.getNumberOfAvailableLicenses_aroundBody14((LicensingRoleServiceImpl) args[0]));
    }
}

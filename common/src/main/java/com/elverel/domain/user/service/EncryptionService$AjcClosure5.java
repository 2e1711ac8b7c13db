/*
 * Around closure for EncryptionService.decrypt: the captured array holds the service, the token,
 * the encrypted data and a boxed flag, and Conversions.booleanValue unboxes that flag before the
 * body runs.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EncryptionService$AjcClosure5 extends AroundClosure {
    public EncryptionService$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] state) throws Throwable {
        Object ret = null;
        Object[] pseudoByRef = (Object[]) super.state;
        ret = EncryptionService.decrypt_aroundBody4((EncryptionService) state[0], (String) pseudoByRef[1], (String) pseudoByRef[2], Conversions.booleanValue(pseudoByRef[3]));
        return ret;
    }
}

/*
 * Around closure for EncryptionService.deleteEncryptionToken; the body returns void, so run hands
 * null back to the aspect after calling it with the token from slot 1.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class EncryptionService$AjcClosure7 extends AroundClosure {
    public EncryptionService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] state) {
        Object ret = null;
        Object[] pseudoByRef = (Object[]) super.state;
        EncryptionService.deleteEncryptionToken_aroundBody6((EncryptionService) state[0], (String) pseudoByRef[1]);
        return ret;
    }
}

/*
 * Lets around advice proceed into getSiteUsers and returns the result it computes.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.PagingParams;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure15 extends AroundClosure {
    public UserService$AjcClosure15(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // The boolean in slot 2 is unboxed via Conversions, while the Integer in slot 1 and the
        // PagingParams in slot 3 pass as objects.
        return UserService.getSiteUsers_aroundBody14((UserService) state[0], (Integer) preInitState[1],
                Conversions.booleanValue(preInitState[2]), (PagingParams) preInitState[3]);
    }
}

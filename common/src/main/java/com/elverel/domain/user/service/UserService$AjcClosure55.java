/*
 * Lets around advice proceed into getSiteMembershipCount, whose body returns a primitive int.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UserService$AjcClosure55 extends AroundClosure {
    public UserService$AjcClosure55(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] state) {
        Object[] preInitState = super.state;
        // Conversions.intObject boxes that int into an Integer because run must return an Object.
        return Conversions.intObject(UserService.getSiteMembershipCount_aroundBody54((UserService) state[0],
                (IAuthenticatedUser) preInitState[1]));
    }
}

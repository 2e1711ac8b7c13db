/*
 * Lets the transaction aspect's around advice run the body of GroupService.getAllUsersGroup. The
 * service is taken from the array passed to run, and the site id from the array captured at
 * construction.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class GroupService$GetAllUsersGroupClosure extends AroundClosure
{

    public GroupService$GetAllUsersGroupClosure(Object[] arguments)
    {
        super(arguments);
    }

    public Object run(Object[] temp_state)
    {
        Object[] original_state = state;
        return GroupService.getAllUsersGroupBody((GroupService)temp_state[0], (Integer)original_state[1]);
    }
}

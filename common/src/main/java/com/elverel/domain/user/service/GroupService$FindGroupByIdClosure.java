/*
 * Supplies the transaction aspect's around advice with a way to run the body of
 * GroupService.findGroupById. The target comes from the array passed to run, and the id comes from
 * the arguments captured at construction.
 */
package com.elverel.domain.user.service;

import org.aspectj.runtime.internal.AroundClosure;

public class GroupService$FindGroupByIdClosure extends AroundClosure
{

    public GroupService$FindGroupByIdClosure(Object[] arguments)
    {
        super(arguments);
    }

    public Object run(Object[] temp_state)
    {
        Object[] original_state = state;
        return GroupService.findGroupByIdBody((GroupService)temp_state[0], (Integer)original_state[1]);
    }
}

/*
 * Lets around advice proceed into deleteViewAndCustomizedViewSubscriptionsByViewId_aroundBody30.
 * The boxed id at state[1] is unboxed with Conversions.intValue, and run returns null because the
 * call has no result.
 */
package com.elverel.model.workgroup.service;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SubscriptionService$AjcClosure31 extends AroundClosure {
    public SubscriptionService$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) super.state;
        SubscriptionService.deleteViewAndCustomizedViewSubscriptionsByViewId_aroundBody30((SubscriptionService) args[0],
                Conversions.intValue(state[1]));
        return null;
    }
}

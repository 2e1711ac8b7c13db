/*
 * Wraps RefreshDataInterceptor.preProcessBody as an AspectJ around-closure, taking the interceptor
 * from args[0] and the CommandParams from captured state.
 */
package com.elverel.model.vizql.service.command;

import org.aspectj.runtime.internal.AroundClosure;

public class PreProcessClosure extends AroundClosure {

    public PreProcessClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        RefreshDataInterceptor interceptor = (RefreshDataInterceptor) args[0];
        // state must hold the CommandParams at index 1.
        CommandParams p = (CommandParams) state[1];
        Object result = RefreshDataInterceptor.preProcessBody(interceptor, p);
        return result;
    }
}

/*
 * Lets around advice resume the wrapped updateDatasource body, with the service from the run
 * arguments and the datasource and boxed long from captured slots 1 and 2.
 */
package com.elverel.model.workgroup.ha2migrators;

import com.elverel.model.workgroup.Datasource;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * AspectJ around-advice closure for MangledExtractNameFixingService.updateDatasource.
 */
public class MangledExtractNameFixingService$AjcClosure3 extends AroundClosure {
    public MangledExtractNameFixingService$AjcClosure3(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        MangledExtractNameFixingService.updateDatasource_aroundBody2(
                (MangledExtractNameFixingService) args[0],
                (Datasource) state[1], Conversions.longValue(state[2]));
        // The wrapped body returns nothing, so run always yields null.
        return null;
    }
}

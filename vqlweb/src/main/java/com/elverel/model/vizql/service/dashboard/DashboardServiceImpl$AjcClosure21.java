/*
 * AspectJ around-closure for getAutocomplete: run casts the captured array's slots to service,
 * autocomplete parameters and join point, then returns the static body's result.
 */
package com.elverel.model.vizql.service.dashboard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DashboardServiceImpl$AjcClosure21 extends AroundClosure {

    public DashboardServiceImpl$AjcClosure21(Object ret[]) {
        super(ret);
    }

    public Object run(Object args[]) {
        Object ret[] = (Object[]) state;
        return DashboardServiceImpl.getAutocomplete_aroundBody20((DashboardServiceImpl) ret[0],
                (AutocompleteParams) ret[1],
                (JoinPoint) ret[2]);
    }
}

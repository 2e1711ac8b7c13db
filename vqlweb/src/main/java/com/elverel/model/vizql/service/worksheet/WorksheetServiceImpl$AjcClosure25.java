/*
 * Lets AspectJ around advice proceed into the keepOnly body; the instance, KeepOnlyParams and
 * JoinPoint come from the state array captured when the closure was built.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure25 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.keepOnly_aroundBody24((WorksheetServiceImpl)state[0], (KeepOnlyParams)state[1], (JoinPoint)state[2]);
    }
}

/*
 * Lets AspectJ around advice proceed into selectNone, which takes only the base VizqlParams; the
 * stored instance, params and JoinPoint are cast from state slots 0, 1 and 2.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure27 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure27(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.selectNone_aroundBody26((WorksheetServiceImpl)state[0], (VizqlParams)state[1], (JoinPoint)state[2]);
    }
}

/*
 * Lets AspectJ around advice proceed into toggleTrails using the stored instance, VizqlParams and
 * JoinPoint from state slots 0, 1 and 2.
 */
package com.elverel.model.vizql.service.worksheet;

import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure15 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure15(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        WorksheetServiceImpl.toggleTrails_aroundBody14((WorksheetServiceImpl)state[0], (VizqlParams)state[1], (JoinPoint)state[2]);
        // The body's result is not used, so this closure always hands null back through proceed.
        return null;
    }
}

/*
 * Lets AspectJ around advice proceed into the exportCrossTab body with the stored instance,
 * ExportCrossTabParams and JoinPoint, returning its result.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure5 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.exportCrossTab_aroundBody4((WorksheetServiceImpl)state[0], (ExportCrossTabParams)state[1], (JoinPoint)state[2]);
    }
}

/*
 * Lets AspectJ around advice proceed into the tile body, which shares ImageParams with region,
 * using the stored instance, params and JoinPoint.
 */
package com.elverel.model.vizql.service.worksheet;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WorksheetServiceImpl$AjcClosure31 extends AroundClosure {
    public WorksheetServiceImpl$AjcClosure31(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return WorksheetServiceImpl.tile_aroundBody30((WorksheetServiceImpl)state[0], (ImageParams)state[1], (JoinPoint)state[2]);
    }
}

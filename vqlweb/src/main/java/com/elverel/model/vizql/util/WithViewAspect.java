/*
 * Before each WithView-annotated service method, looks up the view for params.sheetLocator in
 * params.session and stores it in params.view. It throws a VizqlException when no view is found.
 */
package com.elverel.model.vizql.util;

import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;

@Aspect
public class WithViewAspect
{
    @Autowired(required = false)
    MessageHelper m_messageHelper;

    /**
     * Static, so shared by every instance. When false, the lookup is skipped and params.view stays
     * as it was.
     */
    private static Boolean s_enabled = Boolean.TRUE;

    @Before("execution(* com.elverel.model.vizql.service..*.*(..)) " + "&& @annotation(com.elverel.model.vizql.util.WithView) " + "&& args(params,..)")
    public void acquireView(JoinPoint jp, VizqlParams params) throws VizqlException
    {
        if (s_enabled)
        {
            params.view = params.session.GetViewReference(params.sheetLocator);
            if (null == params.view)
            {
                throw new VizqlException(m_messageHelper.getString(Code.VIEW_A_CANNOT_FIND, params.sheetLocator.Sheetname()));
            }
        }
    }
}

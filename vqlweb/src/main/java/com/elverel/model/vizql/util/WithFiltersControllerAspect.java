package com.elverel.model.vizql.util;

import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;

@Aspect
public class WithFiltersControllerAspect {
    @Autowired(required=false)
    MessageHelper m_messageHelper;
        
    /*
     * This aspect obtains the filters controller from the session given in the
     * VizqlParams object and stores it in the params, failing if none is available.
     *
     * It is resolved before the method in the service itself is invoked.
     */
    @Before("execution(* com.elverel.model.vizql.service..*.*(..)) && " +
            "@annotation(com.elverel.model.vizql.util.WithFiltersController) && " +
            "args(params,..)")
    public void acquireFiltersController(JoinPoint jp, VizqlParams params) throws VizqlException {
        params.filter = params.session.GetFiltersController();
        // Rejects both a missing controller and a controller whose Get() returns null.
        if (params.filter == null || params.filter.Get() == null) {
            // m_messageHelper is optional; if it is absent, this failure path throws a
            // NullPointerException instead of the VizqlException.
            throw new VizqlException(m_messageHelper.getString(Code.FILTER_A_CANNOT_OBTAIN));
        }
    }

}

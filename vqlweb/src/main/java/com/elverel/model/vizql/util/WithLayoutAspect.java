package com.elverel.model.vizql.util;

import com.elverel.model.vizql.VizqlException;
import com.elverel.model.vizql.service.VizqlParams;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.springframework.beans.factory.annotation.Autowired;

@Aspect
public class WithLayoutAspect {
    @Autowired(required=false)
    MessageHelper m_messageHelper;
        
    /*
     * This aspect looks up the layout given by layoutId in the session of the
     * VizqlParams object and stores it in the params, failing if it isn't found.
     *
     * It is resolved before the method in the service itself is invoked.
     */
    @Before("execution(* com.elverel.model.vizql.service..*.*(..)) && " +
            "@annotation(com.elverel.model.vizql.util.WithLayout) && " +
            "args(params,..)")
    public void acquireLayout(JoinPoint jp, VizqlParams params) throws VizqlException {
        params.layout = params.session.GetLayoutReference(params.layoutId);
        if (params.layout == null) {
            // The layout id is formatted into the message. m_messageHelper is optional, so if it
            // is absent this line throws a NullPointerException rather than the VizqlException.
            throw new VizqlException(m_messageHelper.getString(Code.LAYOUT_A_CANNOT_FIND, params.layoutId));
        }
    }

}

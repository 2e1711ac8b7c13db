/*
 * AspectJ around-closure for authorizeView: it takes the service from run's arguments and the
 * parameters from state slot 1, calls the body, and returns null.
 */
package com.elverel.model.vizql.service.viewer;

import org.aspectj.runtime.internal.AroundClosure;

public class ViewerServiceImpl$AjcClosure3 extends AroundClosure { public ViewerServiceImpl$AjcClosure3(Object[] args) { super(args); }
    public Object run(Object[] args)
    {
        Object[] state = this.state;
        ViewerServiceImpl.authorizeView_aroundBody2((ViewerServiceImpl)args[0], (AuthorizeViewParams)state[1]);
        return null;
    }
}

/*
 * Closure that the around advice calls to continue into the callNativeBootstrap body. It passes a
 * BootstrapSessionActionParams and a CountDownLatch in addition to the usual service, params and
 * join point.
 */
package com.elverel.model.vizql.service.session;

import com.elverel.nativeapi.dll.BootstrapSessionActionParams;

import java.util.concurrent.CountDownLatch;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class VizqlSessionService$AjcClosure25 extends AroundClosure {

    public VizqlSessionService$AjcClosure25(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object state[] = (Object[]) this.state;
        // Five state entries are read here, and the join point sits last at index 4, so the array
        // must be built in exactly this order.
        return VizqlSessionService.callNativeBootstrap_aroundBody24((VizqlSessionService) state[0], (BootstrapParams) state[1], (BootstrapSessionActionParams) state[2], (CountDownLatch) state[3], (JoinPoint) state[4]);
    }
}

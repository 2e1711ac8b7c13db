/*
 * Adapts one trusted-ticket creation to AspectJ's AroundClosure: run takes the DAO from args[0]
 * and uid, name, ticket, client IP, site and timeout from state slots 1 to 6, then calls
 * createTrustedTicketBody.
 */
package com.elverel.model.workgroup.jpa;

import org.aspectj.runtime.internal.AroundClosure;

public class TrustedTicketCreateClosure extends AroundClosure {

    public TrustedTicketCreateClosure(Object[] closureState) {
        super(closureState);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        return TrustedTicketDaoJpa.createTrustedTicketBody((TrustedTicketDaoJpa)args[0],
                (Integer)state[1], (String)state[2], (String)state[3], (String)state[4], (Integer)state[5], (Integer)state[6]);
    }

}

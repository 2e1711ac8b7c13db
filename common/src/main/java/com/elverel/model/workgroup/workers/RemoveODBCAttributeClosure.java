/*
 * Lets the transaction aspect run the worker's static body method, which receives the worker from
 * the advice arguments and the data connection from the captured state.
 */
package com.elverel.model.workgroup.workers;

import com.elverel.model.workgroup.DataConnection;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Around closure through which the transaction aspect runs the body of
 * UpdateVerticaKeychainsWorker.removeODBCAttributeFromVerticaConnection().
 */
public class RemoveODBCAttributeClosure extends AroundClosure {

    public RemoveODBCAttributeClosure(Object[] closureState)
    {
        super(closureState);
    }

    public Object run(Object args[])
    {
        Object[] state = ((Object []) (this.state));
        // Slot 1 of the state holds the connection, as packed by
        // removeODBCAttributeFromVerticaConnection.
        UpdateVerticaKeychainsWorker.removeODBCAttributeFromVerticaConnectionBody(
            (UpdateVerticaKeychainsWorker)args[0],
            (DataConnection)state[1]);

        return null;
    }

}

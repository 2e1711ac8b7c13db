/*
 * Subtype thrown when the service answers HTTP 404. This lets the client's URI and user lookups
 * catch not-found alone, while other failures keep propagating.
 */
package com.elverel.multiinstance.data.client;

public class MultiInstanceDataClientNotFoundException extends MultiInstanceDataClientException
{
    public MultiInstanceDataClientNotFoundException()
    {
    }

    public MultiInstanceDataClientNotFoundException(String message)
    {
        super(message);
    }

    public MultiInstanceDataClientNotFoundException(Throwable cause)
    {
        super(cause);
    }

    public MultiInstanceDataClientNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

/*
 * Unchecked exception for failed requests, bad response status, unreadable bodies and unsupported
 * resource-type names. Its four constructors pass through to RuntimeException's, so callers need
 * not declare it.
 */
package com.elverel.multiinstance.data.client;

public class MultiInstanceDataClientException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public MultiInstanceDataClientException()
    {
    }

    public MultiInstanceDataClientException(String message)
    {
        super(message);
    }

    public MultiInstanceDataClientException(Throwable cause)
    {
        super(cause);
    }

    public MultiInstanceDataClientException(String message, Throwable cause)
    {
        super(message, cause);
    }
}

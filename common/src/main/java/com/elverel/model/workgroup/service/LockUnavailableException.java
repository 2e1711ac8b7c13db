package com.elverel.model.workgroup.service;

/**
 * Indicates that the a lock could not be obtained in the database.
 */
@SuppressWarnings("serial")
public class LockUnavailableException extends RuntimeException
{
    /**
     * The message quotes the name it was given, and a null name shows as 'null'.
     */
    public LockUnavailableException(String name)
    {
        super(String.format("Could not obtain lock on '%s'.", name));
    }
}

/*
 * Lists the four synchronization states and parses them in any letter case. parse throws
 * IllegalArgumentException for an unknown name, while tryParse returns null and isValid reports
 * whether it did.
 */
package com.elverel.multiinstance.data.client;

/**
 * The Tableau site synchronization states.
 */
public enum SyncState
{
    CREATED,
    ACTIVE,
    SUCCEEDED,
    FAILED;

    public static SyncState parse(String value)
    {
        return SyncState.valueOf(SyncState.class, value.toUpperCase());
    }

    /**
     * There is no null guard here, unlike SiteState.tryParse. A null value throws
     * NullPointerException from toUpperCase, so isValid(null) throws rather than returning false.
     */
    public static SyncState tryParse(String value)
    {
        SyncState state = null;
        try
        {
            state = SyncState.valueOf(value.toUpperCase());
        }
        catch (IllegalArgumentException e)
        {
            // ignored
        }

        return (state);
    }

    public static boolean isValid(String value)
    {
        return (SyncState.tryParse(value) != null);
    }
}

/*
 * Lists the four site states and maps each to a capitalized display name. toString returns that
 * name and Jackson writes it as the JSON value. parse, marked as the JSON creator, reads any
 * letter case back, e.g. "Suspended" to SUSPENDED.
 */
package com.elverel.multiinstance.data.client;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The site states.
 */
public enum SiteState
{
    ACTIVE,
    SUSPENDED,
    MIGRATING,
    DELETED;

    private static Map<SiteState, String> s_namesMap;

    static
    {
        s_namesMap = new HashMap<SiteState, String>();
        s_namesMap.put(SiteState.ACTIVE, "Active");
        s_namesMap.put(SiteState.SUSPENDED, "Suspended");
        s_namesMap.put(SiteState.MIGRATING, "Migrating");
        s_namesMap.put(SiteState.DELETED, "Deleted");
    }

    @JsonValue
    @Override
    public String toString()
    {
        return (s_namesMap.get(this));
    }

    @JsonCreator
    public static SiteState parse(String value)
    {
        // An unknown name throws IllegalArgumentException, and a null value throws
        // NullPointerException from toUpperCase.
        return SiteState.valueOf(SiteState.class, value.toUpperCase());
    }

    /**
     * Unlike parse, a null value yields ACTIVE and an unknown name yields null. isValid therefore
     * counts null as valid.
     */
    public static SiteState tryParse(String value)
    {
        if (value == null)
        {
            return (SiteState.ACTIVE);
        }

        SiteState state = null;
        try
        {
            state = SiteState.valueOf(value.toUpperCase());
        }
        catch (IllegalArgumentException e)
        {
            // ignored
        }

        return (state);
    }

    public static boolean isValid(String value)
    {
        return (tryParse(value) != null);
    }
}

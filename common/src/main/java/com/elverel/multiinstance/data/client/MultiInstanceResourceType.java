/*
 * Names the two resource kinds and parses them from text in any letter case. tryParse returns null
 * for an unknown name, and parse turns that null into a MultiInstanceDataClientException.
 */
package com.elverel.multiinstance.data.client;

/**
 * The Multi Instance data resources types
 */
public enum MultiInstanceResourceType
{
    SITE,
    USER;

    public static MultiInstanceResourceType parse(String value)
    {
        MultiInstanceResourceType type = tryParse(value);
        if (type == null)
        {
            String errorMessage = String.format("The Multi Instance resource type: %s is not supported", value);
            throw new MultiInstanceDataClientException(errorMessage);
        }

        return (type);
    }

    public static MultiInstanceResourceType tryParse(String value)
    {
        MultiInstanceResourceType type = null;

        try
        {
            // Upper-casing makes "site" parse to SITE. A null value throws NullPointerException
            // from toUpperCase, which this catch does not cover.
            type = valueOf(value.toUpperCase());
        }
        catch (IllegalArgumentException e)
        {
            // ignored
        }

        return (type);
    }
}

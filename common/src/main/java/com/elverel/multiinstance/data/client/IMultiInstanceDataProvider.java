package com.elverel.multiinstance.data.client;

import java.util.Set;

/**
 * The interface for a class that provides multi-instance data.
 */
public interface IMultiInstanceDataProvider
{
    /**
     * Returns the sites this provider knows about; the set type rules out duplicate sites.
     */
    Set<ISite> getSites();
}

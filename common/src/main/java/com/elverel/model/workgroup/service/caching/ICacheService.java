package com.elverel.model.workgroup.service.caching;

import com.google.common.base.Optional;

/**
 *
 * Interface for a simple cache service. We can have multiple backends and multiple
 * implementations.
 *
 */
public interface ICacheService<KeyType, ValueType> {

    /**
     * Method that needs to be called before client code can use any other method. (e.g. setup).
     */
    public void initialize();

    /**
     * Method that needs to be called after the client code is done with a cache service instance.
     * (e.g. shutdown)
     */
    public void shutdown();

    /**
     * @param key     Non-null key.
     * @param val     Non-null value.
     */
    public void store(KeyType key, ValueType val);

    /**
     * @param key     Non-null key.
     * @return Value corresponding to the key. Will be empty if value cannot be found.
     */
    public Optional<ValueType> load(KeyType key);

    /**
     * @param key     Non-null key.
     */
    public void drop(KeyType key);
}

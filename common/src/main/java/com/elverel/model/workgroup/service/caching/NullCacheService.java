package com.elverel.model.workgroup.service.caching;

import com.google.common.base.Optional;

/**
 *
 * Cache service that stores nothing and never finds a value.
 *
 */
public class NullCacheService<K, V> implements ICacheService<K, V> {

    @Override
    public void initialize() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void store(K key, V val) {
    }

    @Override
    public Optional<V> load(K key) {
        // Always absent: nothing is ever stored.
        return Optional.absent();
    }

    @Override
    public void drop(K key) {
    }
}

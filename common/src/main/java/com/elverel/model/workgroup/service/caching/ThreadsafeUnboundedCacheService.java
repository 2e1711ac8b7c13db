package com.elverel.model.workgroup.service.caching;

import com.google.common.base.Optional;

import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * Basic in-memory unbounded cache (i.e. no eviction) that is thread-safe. Not expected to be used
 * in production.
 *
 */
public class ThreadsafeUnboundedCacheService<K, V> implements ICacheService<K, V> {

    /**
     * Entries are never evicted, so memory grows with each distinct key. ConcurrentHashMap rejects
     * null keys and values.
     */
    private final ConcurrentHashMap<K, V> m_map;

    public ThreadsafeUnboundedCacheService() {
        m_map = new ConcurrentHashMap<>();
    }

    @Override
    public void initialize() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public void store(K key, V val) {
        m_map.put(key, val);
    }

    @Override
    public Optional<V> load(K key) {
        V result = m_map.get(key);
        // A missing key gives absent.
        return Optional.fromNullable(result);
    }

    @Override
    public void drop(K key) {
        m_map.remove(key);
    }
}

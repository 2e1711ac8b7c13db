/*
 * Callback that fetches the raw bytes stored for the key on the borrowed connection; Jedis returns
 * null when the key is absent.
 */
package com.elverel.model.workgroup.service.caching.redis;

import redis.clients.jedis.Jedis;

/**
 *
 * Callback to load a value from redis.
 *
 */
public class LoadValue implements IRedisCallback<byte[]> {

    private final byte[] m_key;

    public LoadValue(byte[] key) {
        m_key = key;
    }

    @Override
    public byte[] doAction(Jedis instance) {
        return instance.get(m_key);
    }
}

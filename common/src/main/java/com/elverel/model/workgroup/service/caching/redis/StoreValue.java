/*
 * Callback that writes the value under the key with a plain SET on the borrowed connection,
 * replacing any earlier value without setting an expiry, and returns null.
 */
package com.elverel.model.workgroup.service.caching.redis;

import redis.clients.jedis.Jedis;

/**
 *
 * Callback to set a new value in redis.
 *
 */
public class StoreValue implements IRedisCallback<Object> {

    private final byte[] m_key;
    private final byte[] m_val;

    public StoreValue(byte[] key, byte[] val) {
        m_key = key;
        m_val = val;
    }

    @Override
    public Object doAction(Jedis instance) {
        instance.set(m_key, m_val);
        return null;
    }
}

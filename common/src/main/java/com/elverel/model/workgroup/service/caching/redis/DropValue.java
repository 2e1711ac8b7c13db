/*
 * Callback that deletes the key on the borrowed connection and returns null, because a delete has
 * no result.
 */
package com.elverel.model.workgroup.service.caching.redis;

import redis.clients.jedis.Jedis;

/**
 *
 * Callback to delete a value from redis.
 *
 */
public class DropValue implements IRedisCallback<Object> {

    private final byte[] m_key;

    public DropValue(byte[] key) {
        m_key = key;
    }

    @Override
    public Object doAction(Jedis instance) {
        // Deleting a missing key is not an error, so dropping an absent entry ends the failover
        // loop just as a success does.
        instance.del(m_key);
        return null;
    }
}

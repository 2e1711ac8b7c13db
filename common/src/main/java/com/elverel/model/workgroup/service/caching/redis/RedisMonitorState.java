package com.elverel.model.workgroup.service.caching.redis;

import com.elverel.model.workgroup.service.caching.util.health.IMonitorState;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisException;

/**
 * Online state of one Redis pool; the health checker updates it and request routing reads it.
 */
public class RedisMonitorState implements IMonitorState<JedisPool> {

    /**
     * Volatile because the health checker thread writes it and request threads read it.
     */
    private volatile boolean m_online;
    private final JedisPool m_pool;

    // Number of times we retry before designating as an offline pool.
    private static final int MAX_RETRIES = 3;

    public RedisMonitorState(JedisPool pool) {
        m_pool = pool;
        // A new pool is taken as online until a check says otherwise.
        m_online = true;
    }

    @Override
    public void checkStatus() {
        int tries = 0;
        do {
            // Want to execute at least once before quitting out..
            // Quit is pool is found online or we've retried enough times.
            checkStatusImpl();
        } while (!m_online && tries++ < MAX_RETRIES);
    }

    private void checkStatusImpl() {
        Jedis instance = null;
        try {
            instance = m_pool.getResource();
            // Any reply other than PONG also marks the pool offline.
            m_online = "PONG".equals(instance.ping());
        } catch (JedisException ex) {
            m_online = false;
            // When getResource itself fails, the instance is still null here.
            m_pool.returnBrokenResource(instance);
            instance = null;
        } finally {
            if (instance != null) {
                m_pool.returnResource(instance);
            }
        }
    }

    @Override
    public boolean isOnline() {
        return m_online;
    }

    @Override
    public JedisPool get() {
        return m_pool;
    }
}

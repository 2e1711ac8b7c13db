package com.elverel.model.workgroup.service.caching.redis;

import redis.clients.jedis.Jedis;

/**
 *
 * A callback instance with a Jedis resource.
 *
 */
public interface IRedisCallback<ResultType> {

    /**
     * Runs one command on a borrowed connection; the caller returns the connection to its pool.
     */
    ResultType doAction(Jedis instance);
}

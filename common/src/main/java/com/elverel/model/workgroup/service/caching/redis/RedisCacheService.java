/*
 * Spreads cache entries over one or more Redis servers listed in configuration, routing each key
 * with a rendezvous or consistent hash over one connection pool per server. Each pool is wrapped
 * in a RedisMonitorState whose online flag a HealthChecker refreshes. Each operation is packaged
 * as a callback that tryOnServers runs against the key's preferred servers in order, failing over
 * on Jedis errors. initialize must run before any other method, and shutdown stops health checks
 * and destroys the pools.
 */
package com.elverel.model.workgroup.service.caching.redis;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.service.caching.ICacheService;
import com.elverel.model.workgroup.service.caching.util.health.HealthChecker;
import com.elverel.model.workgroup.service.caching.util.health.IMonitorState;
import com.elverel.model.workgroup.service.caching.util.routing.ConsistentHash;
import com.elverel.model.workgroup.service.caching.util.routing.IRoutingStrategy;
import com.elverel.model.workgroup.service.caching.util.routing.NamedObject;
import com.elverel.model.workgroup.service.caching.util.routing.RendezvousHash;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.exceptions.JedisException;

/**
 *
 * External cache service that uses Redis.
 *
 */
public final class RedisCacheService implements ICacheService<String, byte[]> {

    private final IApp m_app;
    private final Log m_logger;

    private IRoutingStrategy<RedisMonitorState> m_strategy;
    private HealthChecker<JedisPool> m_healthChecker;

    public RedisCacheService(IApp app) {
        m_app = app;
        m_logger = LogFactory.getLog(getClass());
    }

    @Override
    public void initialize() {
        JedisPoolConfig config = new JedisPoolConfig();
        // With blocking on, getResource waits for a connection to be returned when all
        // external_cache.num_connections connections are in use, instead of failing at once.
        config.setBlockWhenExhausted(true);
        // Read config to set up the Jedis configs.
        int connections = m_app.getInt("external_cache.num_connections");
        int idleConnections = m_app.getInt("external_cache.num_idle_connections");
        int evictionDelay = m_app.getInt("external_cache.eviction_run_delay_s");
        int maxIdleTime = m_app.getInt("external_cache.max_idle_time_s");

        config.setMaxTotal(connections);
        config.setMaxIdle(idleConnections);
        // Min idle equals max idle, so the pool aims to hold exactly num_idle_connections idle
        // connections, and testOnBorrow validates each connection before handing it out.
        config.setMinIdle(idleConnections);
        config.setTestOnBorrow(true);
        config.setTimeBetweenEvictionRunsMillis(evictionDelay * 1000); // Reevaluate eviction every
                                                                       // interval.
        config.setSoftMinEvictableIdleTimeMillis(maxIdleTime * 1000); // If more connections than
                                                                      // min, remove ones beyond
                                                                      // this time.

        String serverString = m_app.getString("cacheserver.hosts");
        String[] servers = serverString.split(",");
        List<NamedObject<RedisMonitorState>> pools = Lists.newArrayListWithCapacity(servers.length);
        List<IMonitorState<JedisPool>> monitors = Lists.newArrayListWithCapacity(servers.length);

        // Configured in seconds but Jedis expects milliseconds, so a setting of 5 becomes 5000.
        int connectionTimeout = m_app.getInt("redis.connection_timeout_s") * 1000;
        String password = m_app.getString("redis.password");

        for (String server : servers) {
            // Entries are host or host:port, so "a:7000,b" gives a pool for a on port 7000 and one
            // for b on the default port 6379; a non-numeric port throws NumberFormatException.
            String[] parts = server.split(":");
            String host = parts[0];
            int port = 6379;
            if (parts.length > 1) {
                port = Integer.parseInt(parts[1]);
            }

            JedisPool pool = new JedisPool(config, host, port, connectionTimeout, password);
            RedisMonitorState monitor = new RedisMonitorState(pool);
            monitors.add(monitor);
            pools.add(NamedObject.get(server, monitor));
            m_logger.info(String.format("Started cacheserver with %d connections to %s.", connections, serverString));
        }

        String routingStrategy = m_app.getString("redis.routing_strategy");
        // Only "rendezvous" and "consistent" are accepted, matched case-sensitively; anything else
        // aborts initialize with IllegalArgumentException.
        switch (routingStrategy) {
            case "rendezvous":
                m_strategy = new RendezvousHash<>(pools);
                break;
            case "consistent":
                m_strategy = new ConsistentHash<>(pools, 1000);
                break;
            default:
                throw new IllegalArgumentException("Invalid routing type.");
        }

        // Create the aggregated monitor.
        int delay = m_app.getInt("redis.health_check_delay_in_s");
        m_healthChecker = new HealthChecker<>(monitors, delay);
    }

    @Override
    public void shutdown() {
        // Health checks are stopped before the pools below are destroyed, so no new check is
        // started against a destroyed pool.
        m_healthChecker.stop();

        Iterable<RedisMonitorState> pools = m_strategy.getAllUnordered();
        for (RedisMonitorState pool : pools) {
            // Surround each shutdown with it's own try/catch to ensure all the shutdown commands
            // are sent.
            try {
                pool.get().destroy();
            } catch (JedisException e) {
                m_logger.error("Could not shutdown pool. ");
            }
        }

        m_strategy = null;
    }

    @Override
    public void store(String key, byte[] val) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            tryOnServers(keyBytes, new StoreValue(keyBytes, val));
        } catch (UnsupportedEncodingException e) {
            m_logger.error("Failed to encode key string.");
        }
    }

    @Override
    public Optional<byte[]> load(String key) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            // A null from tryOnServers becomes an empty Optional; it means the key was absent on
            // the first reachable server, or no server could be used.
            return Optional.fromNullable(tryOnServers(keyBytes, new LoadValue(keyBytes)));
        } catch (UnsupportedEncodingException e) {
            m_logger.error("Failed to encode key string.");
            return null;
        }
    }

    @Override
    public void drop(String key) {
        try {
            byte[] keyBytes = key.getBytes("UTF-8");
            tryOnServers(keyBytes, new DropValue(keyBytes));
        } catch (UnsupportedEncodingException e) {
            m_logger.error("Failed to encode key string.");
        }
    }

    /**
     * Stand-alone connectivity probe that opens its own connection outside the pools and returns
     * true only when an authenticated PING answers PONG, or false on any Jedis error. A null or
     * empty password throws IllegalArgumentException, which is not caught here, though the finally
     * block still closes the connection.
     */
    public static boolean ping(String host, int port, int timeout, String password) {
        Jedis instance = null;
        try {
            instance = new Jedis(host, port, timeout);

            if (password == null || password.isEmpty()) {
                throw new IllegalArgumentException("Password not specified.");
            }
            instance.auth(password);

            return "PONG".equals(instance.ping());
        } catch (JedisException ex) {
            return false;
        } finally {
            if (instance != null) {
                instance.close();
            }
        }
    }

    private <ResultType> ResultType tryOnServers(byte[] key, IRedisCallback<ResultType> callback) {
        // Asks for 10 candidates in routing order for this key and skips offline ones. The first
        // server whose callback completes ends the loop even when its result is null, so a key
        // missing there is not looked up on later servers.
        List<RedisMonitorState> pools = m_strategy.getUniqueOrderedObjects(key, 10);
        ResultType result = null;
        for (RedisMonitorState monitor : pools) {
            if (monitor.isOnline()) {
                JedisPool pool = monitor.get();
                Jedis instance = null;
                try {
                    // Attempt to get result from the current pool.
                    instance = pool.getResource();
                    result = callback.doAction(instance);
                    break;
                } catch (JedisException ex) {
                    String message = ex.getMessage();
                    if (message.contains("OOM command")) {
                        m_logger.error("External Cache: Ran out of memory on current node. Will fail over to next node." +
                                " Add more cacheserver nodes and/or increase redis.max_memory_in_mb to a higher value than configured.");
                    } else {
                        m_logger.warn("Connection failed to current node. Failing over to next specified node.", ex);
                    }
                    // The failed connection is returned as broken so the pool discards it, and
                    // instance is cleared so the finally block does not return it a second time.
                    pool.returnBrokenResource(instance);
                    instance = null;
                } finally {
                    if (instance != null) {
                        pool.returnResource(instance);
                    }
                }
            }
        }

        // Null when every candidate was offline or failed; in that case store and drop do nothing
        // and load reports the key as absent.
        return result;
    }
}

package com.elverel.model.workgroup.service.caching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.config.AppConfig;
import com.elverel.backgrounder.config.MvcConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.IApp;
import com.elverel.test.ProgramTestContext;

import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * The external cache as a program starts it (ExternalCacheManagerService, built from the program's
 * settings): off in the program's settings, Redis (localhost:6379 here) when external_cache.*
 * names it, and a cache type it does not know.
 */
public class ExternalCacheManagerServiceTest {

    private static ProgramTestContext s_program;

    @BeforeClass
    public static void start() throws Exception {
        s_program = ProgramTestContext.shared(AppConfig.class, MvcConfig.class);
    }

    /** The program's settings with the external cache on and of this type. */
    private static IApp cacheSettings(String type) {
        final Properties properties = new Properties();
        // A copy of the settings, so the shared program's own settings stay unchanged.
        properties.putAll(s_program.getBean(IApp.class).getProperties());
        properties.setProperty("external_cache.enabled", "true");
        properties.setProperty("cacheserver.hosts", "localhost:6379");
        properties.setProperty("external_cache.cache_type", type);
        properties.setProperty("redis.routing_strategy", "rendezvous");
        // The instance initializer puts the copied settings into a fresh AppImpl.
        return new AppImpl() {
            {
                setProperties(properties);
            }
        };
    }

    /** Off: nothing is kept. */
    @Test
    public void programCacheIsOff() {
        // The program's own cache is off: store is accepted, yet load always answers absent.
        ICacheService<String, byte[]> cache = s_program.getBean(ExternalCacheManagerService.class).getCacheService();
        cache.store("key", new byte[] { 1 });
        assertFalse(cache.load("key").isPresent());
    }

    /**
     * " Redis ": the program signs in to Redis with redis.password (empty here), which the Redis
     * server here (no password set) refuses; the cache then keeps nothing, answers absent and
     * fails no call.
     */
    @Test
    public void redisThatRefusesTheSignInKeepsNothing() throws Exception {
        // Spaces and mixed case in the type are still taken as Redis, not refused as unknown.
        IApp settings = cacheSettings(" Redis ");
        settings.getProperties().setProperty("external_cache.num_connections", "2");
        ExternalCacheManagerService service = new ExternalCacheManagerService(settings);
        // A random key, so a value left by an earlier run cannot make the check below pass.
        String key = "wt-e-test-" + UUID.randomUUID();
        try (Jedis redis = new Jedis("localhost", 6379)) {
            service.getCacheService().store(key, "cached".getBytes(StandardCharsets.UTF_8));
            // Checked straight on Redis through Jedis, not through the cache, so a silent local
            // copy cannot hide a write.
            assertFalse(redis.exists(key));
            assertFalse(service.getCacheService().load(key).isPresent());
        } finally {
            // Shut down in finally so the service's connections are closed whatever the test does.
            service.shutdown();
        }
    }

    /** In-process: a value stored is kept until dropped. */
    @Test
    public void inProcessCacheKeepsValues() {
        ExternalCacheManagerService service = new ExternalCacheManagerService(cacheSettings("InProcess_Unbounded"));
        try {
            service.getCacheService().store("key", new byte[] { 7 });
            assertEquals(7, service.getCacheService().load("key").get()[0]);
            service.getCacheService().drop("key");
            assertFalse(service.getCacheService().load("key").isPresent());
        } finally {
            service.shutdown();
        }
    }

    @Test
    public void unknownCacheTypeIsRefused() {
        try {
            new ExternalCacheManagerService(cacheSettings("memcached"));
            fail("a cache of an unknown type was made");
        } catch (IllegalStateException expected) {
            // The exact message, naming the type as it was given.
            assertEquals("Did not specify valid cache type: memcached", expected.getMessage());
        }
    }
}

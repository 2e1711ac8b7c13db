/*
 * Reads configuration when constructed to pick and start the process-wide cache backend, and can
 * later pass that backend to the native API through a delegate wrapper. A real backend is wrapped
 * in DelegateCacheServiceInitializer so that it starts in the background, while a disabled cache
 * or an empty host list gives an unwrapped no-op service. shutdown runs at bean destruction.
 */
package com.elverel.model.workgroup.service.caching;

import com.elverel.core.configuration.IApp;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.model.workgroup.service.caching.redis.RedisCacheService;
import com.elverel.nativeapi.dll.ServerDelegateCachePtr;
import com.elverel.nativeapi.dll.VQLServer;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * External Cache Manager Service. Reads initial configuration and initializes the chosen cache service, if any.
 * 
 */
@Service
public class ExternalCacheManagerService implements INativeApiCacheInitializer {

    private final IApp m_app;
    private ICacheService<String, byte[]> m_service;

    // We need to keep this pointer around to avoid garbage collection
    private CacheServiceDelegate m_delegateRef;
    private ServerDelegateCachePtr m_cacheRef;
    /**
     * Set only for the redis type, and passed together with the host list to the native call in
     * initializeNativeApiCaches.
     */
    private boolean m_isRedis;
    private String m_redisHosts = "";

    @Autowired
    public ExternalCacheManagerService(IApp app) {
        m_app = app;
        initialize();
    }

    @PreDestroy
    public void shutdown() {
        m_service.shutdown();
    }

    @Override
    public void initializeNativeApiCaches() {
        // When this flag is false the native API is never given a cache, and the delegate fields
        // stay null.
        if (!m_app.getBool("external_cache.initialize_native_api_cache")) {
            return;
        }

        m_delegateRef = new CacheServiceDelegate(m_service);
        m_cacheRef = new ServerDelegateCachePtr(m_delegateRef);

        VQLServer.SetServerDelegateCache("default", m_cacheRef, m_isRedis, m_redisHosts,
                m_app.getString("redis.password").trim());
    }

    public ICacheService<String, byte[]> getCacheService() {
        return m_service;
    }

    private void initialize() {
        boolean cacheEnabled = m_app.getBool("external_cache.enabled");
        String cacheserverHosts = m_app.getString("cacheserver.hosts");
        boolean hasCacheserverHosts = cacheserverHosts != null && !cacheserverHosts.isEmpty();

        // If either check fails, the type lookup is skipped, so an unknown cache type is rejected
        // only when caching is enabled and hosts are set.
        if (!cacheEnabled || !hasCacheserverHosts) {
            m_service = new NullCacheService<>();
            return;
        }

        // The value is trimmed and lower-cased, so " Redis " matches the redis case; any other
        // value, empty included, stops construction with IllegalStateException.
        final String type = m_app.getString("external_cache.cache_type").trim().toLowerCase();
        ICacheService<String, byte[]> service = null;

        switch (type) {
            case "redis":
                m_redisHosts = cacheserverHosts;
                m_isRedis = true;
                service = new RedisCacheService(m_app);
                break;
            case "cassandra":
                service = new CassandraCacheService(m_app);
                break;
            case "inprocess_unbounded":
                service = new ThreadsafeUnboundedCacheService<>();
                break;
            default:
                throw new IllegalStateException("Did not specify valid cache type: " + type);
        }

        long timeout = m_app.getLong("external_cache.init_timeout_in_seconds");
        m_service = new DelegateCacheServiceInitializer<>(service, timeout);
        m_service.initialize();
    }
}

/*
 * Root Spring configuration that loads two property files whose locations come from placeholders,
 * imports the database and two scheduling configurations plus XML contexts, and scans com.elverel.
 * The scan excludes the vqlweb, config and customization packages and all @Controller classes, so
 * beans from those packages come only from the @Bean methods or imports here. Settings are read
 * from the Environment, where required keys must be present or context startup fails. It also
 * builds the message source, a shared EhCache manager with one cache, and the template
 * configuration.
 */
package com.elverel.vqlweb.config;

import com.elverel.config.DbConfig;
import com.elverel.controller.vizql.util.StaticAssets;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;
import com.elverel.vqlweb.AppLifecycle;
import com.elverel.vqlweb.tmpl.FreemarkerConfig;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.ehcache.EhCacheFactoryBean;
import org.springframework.cache.ehcache.EhCacheManagerFactoryBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.core.env.Environment;
import org.springframework.core.io.ClassPathResource;
import org.springframework.stereotype.Controller;

/**
 * The main configuration class for vqlweb.
 * Additional configuration classes are imported by this configuration class.
 */
@Configuration
@PropertySource(value = {"${config.properties}", "${connections.properties}"})
@Import(value = {DbConfig.class, PurgeDirectoriesSchedulingConfig.class, SessionExpirerSchedulingConfig.class})
@ImportResource(value = {"classpath*:META-INF/**/app-context-helper.xml", "classpath*:META-INF/**/not-discoverable.xml"})
@ComponentScan(value = {"com.elverel"}, excludeFilters = {@ComponentScan.Filter(type = FilterType.REGEX, pattern = {"com\\.elverel\\.vqlweb.*", "com\\.elverel\\.config.*", "com\\.elverel\\.domain\\.online\\.customization.*"}), @ComponentScan.Filter(Controller.class)})
public class AppConfig {

    // Holds the @PropertySource files; getRequiredProperty throws IllegalStateException for a
    // missing key, which stops bean creation.
    @Autowired
    Environment m_environment;

    @Bean
    public IApp appImpl() {
        return new AppImpl();
    }

    // AppLifecycle sits in the excluded vqlweb package, so it is created only here, and its start
    // hook runs when Spring initializes this bean.
    @Bean
    @Autowired
    public AppLifecycle appLifeCycle(IApp app, INativeApiLifecycle nativeApiLifecycle,
                                     INativeApiCacheInitializer nativeApiCacheInitializer) {
        return new AppLifecycle(app, nativeApiLifecycle, nativeApiCacheInitializer);
    }

    @Bean
    @Autowired
    public StaticAssets staticAssets(IApp app) {
        StaticAssets staticAssets = new StaticAssets(app);
        // All three keys are required, so a missing one fails creation of this bean.
        String assetHost = m_environment.getRequiredProperty("asset_host");
        staticAssets.setAssetHost(assetHost);
        String sslEnabled = m_environment.getRequiredProperty("ssl.enabled");
        staticAssets.setSslEnabled(sslEnabled);
        String cdnUrlPrefix = m_environment.getRequiredProperty("vizqlserver.cdn_vizql_url_prefix");
        staticAssets.setCdnUrlPrefix(cdnUrlPrefix);
        return staticAssets;
    }

    @Bean
    public ResourceBundleMessageSource messageSource() {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        // Bundles are searched in the listed order, and the first one holding a code supplies its
        // text.
        source.setBasenames("localization/adminviews_messages", "localization/vizql_messages", "localization/views", "localization/shared_wg", "localization/siteviews_messages");
        source.setDefaultEncoding("UTF-8");
        // An unknown code returns the code itself as the message rather than throwing.
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }

    @Bean
    public EhCacheManagerFactoryBean workbookServiceCacheManager() {
        EhCacheManagerFactoryBean cacheManagerFactory = new EhCacheManagerFactoryBean();
        cacheManagerFactory.setConfigLocation(new ClassPathResource("ehcache.xml"));
        // A shared manager is the VM-wide singleton CacheManager, so other code that asks for a
        // shared manager gets this same one.
        cacheManagerFactory.setShared(true);
        cacheManagerFactory.setCacheManagerName("workbookServiceCacheManager");
        return cacheManagerFactory;
    }

    @Bean
    @Autowired
    public EhCacheFactoryBean workbookServiceCache(EhCacheManagerFactoryBean cacheManagerFactory) {
        EhCacheFactoryBean cacheFactory = new EhCacheFactoryBean();
        // Spring injects the factory after its initialization, so getObject returns the already
        // built CacheManager that this cache is added to.
        cacheFactory.setCacheManager(cacheManagerFactory.getObject());
        cacheFactory.setCacheName("workbookServiceCache");
        Long maxElementsInMemory = m_environment.getRequiredProperty("vizqlserver.workbookservicecache.maxelements", Long.class);
        // With a value of 1000, adding a 1001st entry evicts the least frequently used one, and
        // with overflow to disk off it is dropped.
        cacheFactory.setMaxEntriesLocalHeap(maxElementsInMemory);
        cacheFactory.setMemoryStoreEvictionPolicy("LFU");
        cacheFactory.setOverflowToDisk(false);
        Long timeToLiveSeconds = m_environment.getRequiredProperty("vizqlserver.workbookservicecache.timetoliveseconds", Long.class);
        // With 3600, an entry expires one hour after it was created regardless of reads; eternal
        // must be false for this limit to apply.
        cacheFactory.setTimeToLiveSeconds(timeToLiveSeconds);
        cacheFactory.setEternal(false);
        return cacheFactory;
    }

    @Bean
    public FreemarkerConfig freemarkerConfig() {
        return new FreemarkerConfig();
    }
}

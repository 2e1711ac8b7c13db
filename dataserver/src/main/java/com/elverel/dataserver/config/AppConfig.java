/*
 * Root Spring configuration for the data server. It loads two property files whose locations come
 * from the config.properties and connections.properties placeholders, imports the database and two
 * scheduling configurations, pulls in XML bean definitions, and scans com.elverel for components.
 * It also defines the IApp and AppLifecycle beans.
 */
package com.elverel.dataserver.config;

import com.elverel.config.DbConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.IApp;
import com.elverel.core.util.RemoteIP;
import com.elverel.dataserver.AppLifecycle;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Controller;

@Configuration
@PropertySource({ "${config.properties}", "${connections.properties}" })
@Import({ DbConfig.class, PurgeDirectoriesSchedulingConfig.class, SessionExpirerSchedulingConfig.class })
@ImportResource({"classpath*:META-INF/**/app-context-helper.xml", "classpath*:META-INF/**/not-discoverable.xml"})
@ComponentScan(
    value = "com.elverel",
    excludeFilters = {
        @ComponentScan.Filter(type = FilterType.REGEX, pattern = { "com\\.elverel\\.dataserver\\.config.*", "com\\.elverel\\.config.*"}),
        @ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class)
      }
)
public class AppConfig
{
    @Bean
    public IApp appImpl()
    {
        return new AppImpl();
    }

    // Spring resolves the parameters from the context and calls AppLifecycle's @PostConstruct
    // start on the returned bean.
    @Bean @Autowired
    public AppLifecycle appLifeCycle(IApp app, INativeApiLifecycle nativeApiLifecycle,
                                     INativeApiCacheInitializer nativeApiCacheInitializer,
                                     RemoteIP remoteIP)
    {
        return new AppLifecycle(app, nativeApiLifecycle, nativeApiCacheInitializer, remoteIP);
    }

}

/*
 * Registers AppLifecycle as a bean, with Spring resolving its four collaborators from the context.
 */
package com.elverel.backgrounder.config;

import com.elverel.backgrounder.AppLifecycle;
import com.elverel.backgrounder.runner.BackgroundJobRunner;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.nativeapi.INativeApiCacheInitializer;
import com.elverel.domain.nativeapi.INativeApiLifecycle;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AppLifecycleConfig {

    @Bean
    @Autowired
    public AppLifecycle appLifeCycle(IApp app,
                                     INativeApiLifecycle nativeApiManager,
                                     INativeApiCacheInitializer cacheService,
                                     BackgroundJobRunner backgroundJobRunner) {
        // Its dependencies are all passed in through the constructor, so they are in place before
        // AppLifecycle's @PostConstruct start runs and uses them.
        return new AppLifecycle(app, nativeApiManager, cacheService, backgroundJobRunner);
    }
}

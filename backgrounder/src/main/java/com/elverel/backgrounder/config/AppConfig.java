/*
 * Root Spring configuration for the backgrounder process. It loads the two property files named by
 * the config.properties and connections.properties placeholders and imports the database setup
 * plus the scheduling and lifecycle configurations. It also pulls in matching XML contexts and
 * component-scans the com.elverel packages. Its own beans supply the application object, the
 * localized message source and the environment-backed IConfiguration.
 */
package com.elverel.backgrounder.config;

import com.elverel.config.DbConfig;
import com.elverel.core.AppImpl;
import com.elverel.core.configuration.IApp;
import com.elverel.tabadmin.agent.util.configuration.IConfiguration;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.ImportResource;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.stereotype.Controller;

@Configuration
@PropertySource({ "${config.properties}", "${connections.properties}" })
@Import({
        // The backgrounder config package is excluded from the component scan below, so these
        // classes are registered only through this list. MvcConfig sits in that package but is not
        // listed here, and @Controller classes such as RequestMapper are excluded from the scan as
        // well.
        DbConfig.class,
        PurgeDirectoriesSchedulingConfig.class,
        BackgroundJobRunnerSchedulingConfig.class,
        PendingSearchUpdatesSchedulingConfig.class,
        ScheduleRunnerSchedulingConfig.class,
        FileUploadServiceSchedulingConfig.class,
        AppLifecycleConfig.class })
@ImportResource({"classpath*:META-INF/**/app-context-helper.xml",
                 "classpath*:META-INF/**/not-discoverable.xml" })
@ComponentScan(
        value = "com.elverel",
        excludeFilters = {
                @ComponentScan.Filter(
                        type = FilterType.REGEX,
                        pattern = {
                                "com\\.elverel\\.backgrounder\\.config.*",
                                "com\\.elverel\\.config.*"
                        }),
                @ComponentScan.Filter(type = FilterType.ANNOTATION, value = Controller.class)
        })
public class AppConfig {

    @Bean
    public IApp appImpl() {
        return new AppImpl();
    }

    @Bean
    public ResourceBundleMessageSource messageSource() {
        ResourceBundleMessageSource source = new ResourceBundleMessageSource();
        // Messages are looked up across these six bundles under localization/ in the listed order,
        // read as UTF-8.
        source.setBasenames("localization/adminviews_messages",
                            "localization/vizql_messages",
                            "localization/views",
                            "localization/view_specific",
                            "localization/shared_wg",
                            "localization/siteviews_messages");
        source.setDefaultEncoding("UTF-8");
        // A code that has no message in any bundle resolves to the code itself instead of throwing
        // NoSuchMessageException.
        source.setUseCodeAsDefaultMessage(true);
        return source;
    }

    @Bean
    public IConfiguration environmentConfiguration() {
        // BackgrounderAppEnvironmentConfig is in the scan-excluded config package, so this method
        // is what creates it. Its values come from the Spring Environment, which includes the
        // property files loaded above.
        return new BackgrounderAppEnvironmentConfig();
    }
}

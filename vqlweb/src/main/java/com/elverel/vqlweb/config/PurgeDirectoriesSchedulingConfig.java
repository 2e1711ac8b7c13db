/*
 * Once its fields are injected, it schedules purgeConfiguredAndTempDirectories on a dedicated
 * scheduler bean, with the delay read in seconds from one required property. The first run starts
 * right away, and each later run starts after the previous one has finished.
 */
package com.elverel.vqlweb.config;

import com.elverel.model.workgroup.service.PurgeDirectoryService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Schedule regular purges of the configured temp directories.
 */
@Configuration
public class PurgeDirectoriesSchedulingConfig {
    static final String FREQUENCY_PARAM = "purge_directories.frequency_s";

    @Autowired
    public Environment m_environment;

    @Autowired
    private PurgeDirectoryService m_purgeDirectoryService;

    @PostConstruct
    public void scheduleTask() {
        // The value is in seconds, so 300 gives 300 * 1000 = 300000 ms between the end of one
        // purge and the start of the next.
        Long fixedDelay = m_environment.getRequiredProperty(FREQUENCY_PARAM, Long.class);
        // Inside a @Configuration class this call returns the container's scheduler bean, not a
        // new unmanaged instance.
        TaskScheduler scheduler = purgeDirectoryServiceScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                m_purgeDirectoryService.purgeConfiguredAndTempDirectories();
            }
        }, fixedDelay * 1000);
    }

    @Bean
    public ThreadPoolTaskScheduler purgeDirectoryServiceScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        // The default pool size is one thread, and with the fixed delay, purge runs never overlap.
        t.setThreadNamePrefix("scheduled-purge-temp-directories-");
        return t;
    }
}

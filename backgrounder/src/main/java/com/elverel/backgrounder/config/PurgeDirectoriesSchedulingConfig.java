/*
 * Purges configured and temporary directories on a repeating schedule from its own scheduler
 * thread. The delay is read in seconds from purge_directories.frequency_s and counts from the end
 * of one purge to the start of the next. The first purge starts once the task is scheduled.
 */
package com.elverel.backgrounder.config;

import com.elverel.model.workgroup.service.PurgeDirectoryService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class PurgeDirectoriesSchedulingConfig {

    final static String FREQUENCY_PARAM = "purge_directories.frequency_s";

    @Autowired
    public Environment m_environment;

    @Autowired
    private PurgeDirectoryService m_purgeDirectoryService;


    @PostConstruct
    public void scheduleTask() {
        // The property must be set and numeric or startup fails. For example, 3600 becomes
        // 3,600,000 ms, and because the multiplication is done on a long, large values do not
        // overflow int.
        Long fixedDelay = m_environment.getRequiredProperty(FREQUENCY_PARAM, Long.class);

        // Taken from the @Bean method, so this is the container-managed scheduler rather than a
        // fresh, uninitialized one.
        TaskScheduler scheduler = purgeDirectoryServiceScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                    // An exception thrown here goes to the scheduler's error handler, which by
                    // Spring's default for repeating tasks logs it and keeps the schedule running.
                    m_purgeDirectoryService.purgeConfiguredAndTempDirectories();
            }
        }, fixedDelay * 1000);
    }

    @Bean
    public ThreadPoolTaskScheduler purgeDirectoryServiceScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-purge-temp-directories-");
        return t;
    }
}

/*
 * Schedules a recurring purge of configured and temporary directories on its own task scheduler.
 * The gap between runs is read from a required property in seconds. Each gap is measured from the
 * end of one run to the start of the next.
 */
package com.elverel.dataserver.config;

import com.elverel.model.workgroup.service.PurgeDirectoryService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class PurgeDirectoriesSchedulingConfig
{

    // Delay in seconds between directory purge runs
    static final String FREQUENCY_PARAM = "purge_directories.frequency_s";

    @Autowired
    public Environment m_environment;

    @Autowired
    private PurgeDirectoryService m_purgeDirectoryService;

    @PostConstruct
    public void scheduleTask()
    {
        // Throws at startup if the property is missing or not convertible to Long.
        Long fixedDelay = m_environment.getRequiredProperty(FREQUENCY_PARAM, Long.class);
        // Calling the @Bean method goes through the configuration proxy, so this is the context's
        // own initialized scheduler, not a fresh one.
        TaskScheduler scheduler = purgeDirectoryServiceScheduler();
        // First run starts immediately; e.g. a value of 300 gives 300000 ms between the end of one
        // run and the start of the next.
        scheduler.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                m_purgeDirectoryService.purgeConfiguredAndTempDirectories();
            }
        }, fixedDelay * 1000);
    }

    @Bean
    public ThreadPoolTaskScheduler purgeDirectoryServiceScheduler()
    {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        // Pool size stays at the default of one thread.
        t.setThreadNamePrefix("scheduled-purge-temp-directories-");
        return t;
    }
}

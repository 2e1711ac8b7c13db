/*
 * Runs BackgroundJobRunner.executeJobs repeatedly on a dedicated scheduler thread. Between the end
 * of one run and the start of the next it waits backgrounder.sleep_interval seconds, and the first
 * run starts as soon as the task is scheduled. Scheduling happens once, when this configuration
 * bean is initialized.
 */
package com.elverel.backgrounder.config;

import com.elverel.backgrounder.runner.BackgroundJobRunner;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class BackgroundJobRunnerSchedulingConfig {
    final static String FREQUENCY_PARAM = "backgrounder.sleep_interval";

    @Autowired
    public Environment m_environment;

    @Autowired
    private BackgroundJobRunner m_backgroundJobRunner;

    @PostConstruct
    public void scheduleTask() {
        // The property is in seconds and must be present and convertible to Long, or startup fails
        // with an exception. A value of 5 becomes a 5000 ms delay below.
        Long fixedDelay = m_environment.getRequiredProperty(FREQUENCY_PARAM, Long.class);

        // Calling the @Bean method through the configuration proxy returns the container's
        // initialized singleton rather than a new, uninitialized scheduler.
        TaskScheduler scheduler = backgroundJobRunnerScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                m_backgroundJobRunner.executeJobs();
            }
        }, fixedDelay * 1000);
    }

    @Bean
    public ThreadPoolTaskScheduler backgroundJobRunnerScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-background-job-runner-");
        return t;
    }
}

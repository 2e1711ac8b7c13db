/*
 * Calls ScheduleRunner.runScheduledTasks once a minute on a dedicated scheduler thread. The minute
 * is measured from the end of each run, so a slow run pushes later runs back rather than
 * overlapping them.
 */
package com.elverel.backgrounder.config;

import com.elverel.backgrounder.runner.ScheduleRunner;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class ScheduleRunnerSchedulingConfig {
    /**
     * 1 × 60 × 1000 = 60,000 ms.
     */
    private static final long ONE_MINUTE_MILLIS = 1 * 60 * 1000;

    @Autowired
    private ScheduleRunner m_scheduleRunner;

    @PostConstruct
    public void scheduleTask() {

        // Obtained through the @Bean method so the task runs on the container's initialized
        // scheduler instance.
        TaskScheduler scheduler = scheduleRunnerScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // As with the other schedules, an exception here is logged by Spring's default
                // error handler and the next run still happens a minute later.
                m_scheduleRunner.runScheduledTasks();
            }
        }, ONE_MINUTE_MILLIS);
    }

    @Bean
    public ThreadPoolTaskScheduler scheduleRunnerScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-schedule-runner-");
        return t;
    }
}

/*
 * Once the session service is injected, it schedules deleteDeadExtractSessions on its own
 * scheduler bean. The first run starts immediately, and later runs start one hour after the
 * previous run ends.
 */
package com.elverel.vqlweb.config;

import com.elverel.model.vizql.service.session.VizqlSessionService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

/**
 * Schedule regular delete-dead-extract-sessions for expired vizql sessions.
 */
@Configuration
public class SessionExpirerSchedulingConfig {
    /**
     * 1000 * 60 * 60 = 3600000 ms, and the int product fits before it is widened to long.
     */
    private static final long ONE_HOUR_MILLIS = 1000 * 60 * 60;

    @Autowired
    private VizqlSessionService m_vizqlSessionService;

    @PostConstruct
    public void scheduleTask() {
        // Through the @Configuration proxy, this returns the managed scheduler bean, so the task
        // runs on its named thread.
        TaskScheduler scheduler = scheduleRunnerScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                m_vizqlSessionService.deleteDeadExtractSessions();
            }
        }, ONE_HOUR_MILLIS);
    }

    @Bean
    public ThreadPoolTaskScheduler scheduleRunnerScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-delete-dead-extract-sessions-");
        return t;
    }

}

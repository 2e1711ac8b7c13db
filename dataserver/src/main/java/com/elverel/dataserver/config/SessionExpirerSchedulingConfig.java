/*
 * Schedules two recurring session cleanup jobs on one shared task scheduler. Expiring sessions
 * repeats at an interval read from a required property in minutes. Deleting dead extract sessions
 * repeats every hour. Each delay is counted from the end of one run to the start of the next.
 */
package com.elverel.dataserver.config;

import com.elverel.controller.dataserver.ExpireSessionsService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class SessionExpirerSchedulingConfig
{

    /**
     * Equals 3600000 ms; the long literals keep the multiplication in long.
     */
    private static final long ONE_HOUR_MILLIS = 60L * 60L * 1000L;

    // Delay in minutes between checks for sessions which need to be expired
    static final String FREQUENCY_PARAM = "dataserver.session.expiry.poll_freq";

    @Autowired
    public Environment m_environment;

    @Autowired
    private ExpireSessionsService m_expireSessionsService;

    @PostConstruct
    public void scheduleTask()
    {
        // Throws at startup if the property is missing or not convertible to Long.
        Long fixedDelay = m_environment.getRequiredProperty(FREQUENCY_PARAM, Long.class);        
        // Calling the @Bean method through the configuration proxy returns the context's managed
        // scheduler.
        TaskScheduler scheduler = scheduleRunnerScheduler();
        // Minutes to milliseconds, e.g. 5 gives 5*60*1000 = 300000 ms.
        scheduler.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                m_expireSessionsService.expireSessions();
            }
        }, fixedDelay *60*1000);

        // Shares the scheduler with the expiry job; with its single default thread, the two jobs
        // never run at the same time.
        scheduler.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run()
            {
                m_expireSessionsService.deleteDeadExtractSessions();               
            }
        }, ONE_HOUR_MILLIS);
    }

    @Bean
    public ThreadPoolTaskScheduler scheduleRunnerScheduler()
    {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-expire-sessions-");
        return t;
    }
}

/*
 * Periodically calls recoverUnexecutedPendingUpdates on the pending search items service from a
 * dedicated scheduler thread. It shares the backgrounder.sleep_interval property with the job
 * runner schedule, so both wait the same delay between runs. The first call happens as soon as the
 * task is scheduled.
 */
package com.elverel.backgrounder.config;

import com.elverel.core.search.IPendingSearchItemsService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class PendingSearchUpdatesSchedulingConfig {

    final static String FREQUENCY_PARAM = "backgrounder.sleep_interval";

    @Autowired
    public Environment m_environment;

    @Autowired
    private IPendingSearchItemsService m_pendingSearchItemsService;

    @PostConstruct
    public void scheduleTask() {
        // The interval is in seconds and required; a missing or non-numeric value aborts startup.
        // An interval of 10 gives 10,000 ms between the end of one recovery pass and the start of
        // the next.
        Long fixedDelay = m_environment.getRequiredProperty(FREQUENCY_PARAM, Long.class);

        // The @Bean method is called through the configuration proxy, so the container's
        // initialized singleton runs the task.
        TaskScheduler scheduler = pendingSearchItemsServiceScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable()
        {
            @Override
            public void run() {
                    // Passes never overlap, because with a fixed delay the next pass is only
                    // scheduled after this one returns.
                    m_pendingSearchItemsService.recoverUnexecutedPendingUpdates();
            }
        }, fixedDelay * 1000);
    }

    @Bean
    public ThreadPoolTaskScheduler pendingSearchItemsServiceScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-pending-search-items-recover-");
        return t;
    }
}

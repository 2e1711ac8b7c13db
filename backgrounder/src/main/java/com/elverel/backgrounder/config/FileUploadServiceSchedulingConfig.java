/*
 * Calls FileUploadService.deleteExpiredUploads on its own scheduler thread, with a fixed one-hour
 * gap between the end of one run and the start of the next. The schedule is registered once, when
 * this configuration bean is initialized, and the first call happens right away.
 */
package com.elverel.backgrounder.config;

import com.elverel.model.workgroup.service.FileUploadService;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.TaskScheduler;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;

@Configuration
public class FileUploadServiceSchedulingConfig {
    /**
     * 1 × 60 × 60 × 1000 = 3,600,000 ms, computed as int, which easily holds it.
     */
    private static final long ONE_HOUR_MILLIS = 1 * 60 * 60 * 1000;

    @Autowired
    private FileUploadService m_fileUploadService;

    @PostConstruct
    public void scheduleTask() {

        // Obtained through the @Bean method, so the task runs on the container-managed,
        // initialized scheduler.
        TaskScheduler scheduler = fileUploadServiceScheduler();
        scheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                m_fileUploadService.deleteExpiredUploads();
            }
        }, ONE_HOUR_MILLIS);
    }

    @Bean
    public ThreadPoolTaskScheduler fileUploadServiceScheduler() {
        ThreadPoolTaskScheduler t = new ThreadPoolTaskScheduler();
        t.setThreadNamePrefix("scheduled-file-upload-service-delete-");
        return t;
    }
}

package com.elverel.model.workgroup.export;

import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IGlobalSettingService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Periodically pushes the do-not-reap timestamp in GlobalSettings forward so that server-side extracts are not reaped.
 */
@Component
public final class ExtractReapPreventer {
    private final Log m_logger;

    /**
     * The do-not-reap interval is 5 minutes. A {@link ScheduledExecutorService service} updates the
     * do-not-reap period every 30 seconds.
     */
    public static final long REAPER_DELAY_INTERVAL_SEC = 300;
    /**
     * Ten updates fall inside each 300-second hold-off window, so several consecutive failed
     * updates are tolerated before the timestamp lapses and reaping can resume.
     */
    public static final long GS_UPDATE_PERIOD_SEC = 30;
    private final ScheduledExecutorService m_execService;
    private final IGlobalSettingService m_globalSettings;

    /**
     * Public constructor exposed to spring / as a bean
     * @param globalSettings
     *            gs service
     */
    @Autowired
    public ExtractReapPreventer(final IGlobalSettingService globalSettings) {
        // The single-thread executor runs updates one at a time, so no two updates to the
        // timestamp overlap.
        this(LogFactory.getLog(ExtractReapPreventer.class),
             Executors.newSingleThreadScheduledExecutor(),
             globalSettings);
    }

    /**
     * Package-private so tests can supply their own logger and executor.
     */
    ExtractReapPreventer(final Log logger,
                         final ScheduledExecutorService execService,
                         final IGlobalSettingService globalSettings) {
        m_logger = logger;
        m_execService = execService;
        m_globalSettings = globalSettings;
    }

    /**
     * Schedules the reap-preventer task on the executor service. This is a schedule-at-fixed-rate, starting immediately and
     * repeating every {@link #GS_UPDATE_PERIOD_SEC} seconds.
     */
    public void begin() {
        // An initial delay of zero pushes the timestamp out as soon as begin runs; calling begin
        // twice schedules two independent repeating tasks.
        m_execService.scheduleAtFixedRate(
            getRunnable(),
            0,
            GS_UPDATE_PERIOD_SEC,
            TimeUnit.SECONDS);
    }

    /**
     * Forces a shutdown of the underlying execution service.
     */
    public void end() {
        // shutdownNow interrupts a running update and drops future runs; the executor cannot be
        // restarted, so begin must not be called after end.
        m_execService.shutdownNow();
    }

    /**
     * Returns a new runnable that when executed will update the do-not-reap timestamp in GlobalSettings for the expected interval
     *
     * @return a runnable that calls the gs to update the reaper timestamp
     */
    protected Runnable getRunnable() {
        // This logs once when the runnable is built, not on every scheduled run.
        if (m_logger.isDebugEnabled()) m_logger.debug("Updating GlobalSettings with a new Extract Reaper hold-off time");
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // Each run sets the timestamp to now plus 300000 ms, so it always lands five
                    // minutes past the latest successful update.
                    m_globalSettings.updateTimestampToNowPlus(
                        GlobalSetting.Setting.DO_NOT_REAP_EXTRACTS_BEFORE,
                        TimeUnit.SECONDS.toMillis(REAPER_DELAY_INTERVAL_SEC));
                } catch (Exception e) {
                    // eat all exceptions so we don't cause a future execution of the task to be canceled, also, don't forcibly prevent reaps if this fails
                    m_logger.warn("Unable to update export-reap-holdoff timestamp in GlobalSettings", e);
                }
            }
        };
    }
}

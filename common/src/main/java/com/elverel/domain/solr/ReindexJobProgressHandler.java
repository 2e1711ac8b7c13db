/*
 * Turns job progress percentages into steps of a remote progress reporter, and reports nothing if
 * connect fails or is never called. setProgress maps 0–100 onto ten steps, rounding down, and
 * advances the reporter once for each newly reached step; close releases the reporter.
 */
package com.elverel.domain.solr;

import com.google.common.base.Preconditions;
import com.elverel.core.progress.IProgressReporter;
import com.elverel.core.progress.ProgressReporter;
import com.elverel.domain.asyncjobs.IJobProgressHandler;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

/**
 * Receives notifications of progress during a reindex job.
 * <p>
 * Progress percentages are mapped onto NUM_STEPS steps, and the progress reporter
 * is advanced once for each step newly reached. Notes and status are ignored.
 */
@Component
public class ReindexJobProgressHandler implements IJobProgressHandler, AutoCloseable {

    private static final Logger S_LOGGER = Logger.getLogger(ReindexJobProgressHandler.class);
    private static final int NUM_STEPS = 10;

    private AtomicInteger m_lastStep;
    private IProgressReporter m_reporter;

    /**
     * Must run before setProgress can report anything; each call resets the step count to zero.
     */
    public void connect(String host, int port) {
        m_lastStep = new AtomicInteger(0);

        try {
            m_reporter = initReporter(host, port);
            S_LOGGER.info(String.format("Successfully connected to progress port at %s:%d.", host, port));
        } catch (IOException ex) {
            S_LOGGER.warn(String.format("Exception connecting to progress port at %s:%d.  No progress will be reported.", host, port), ex);
            IOUtils.closeQuietly(m_reporter);
            // With a null reporter, setProgress returns early, so the job runs without reporting
            // progress.
            m_reporter = null;
        }
    }

    @Override
    public void setProgress(int progress) {
        // It will round down the increments
        Preconditions.checkArgument(progress >= 0, "progress must be >= 0");

        if (m_reporter == null) {
            return;
        }

        int prevStep = m_lastStep.get();
        // Example: progress 37 gives step 3, and with last step 1 the reporter advances twice;
        // progress 99 gives step 9.
        int newStep = (progress * NUM_STEPS) / 100;
        boolean set = false;
        // Compare-and-set lets concurrent callers race: only the caller that moves the counter
        // increments the reporter, by the gap it moved, and a caller that sees an equal or higher
        // step does nothing.
        while (!set && newStep > prevStep) {
            set = m_lastStep.compareAndSet(prevStep, newStep);
            if (!set) {
                prevStep = m_lastStep.get();
            }
        }

        for (int i = prevStep; i < newStep; i++) {
            m_reporter.incrementStep();
        }
    }

    public void addNote(String note, Object... args) {

    }

    @Override
    public void setNotes(String note, Object... args) {

    }

    public void setDetailedStatus(String detailedStatus) {

    }

    @Override
    public void close() throws Exception {
        IOUtils.closeQuietly(m_reporter);
    }

    private IProgressReporter initReporter(String host, int port) throws IOException {
        final IProgressReporter reporter = new ProgressReporter(host, port);
        reporter.setStepCount(NUM_STEPS);
        return reporter;
    }

}

package com.elverel.domain.solr;

import com.google.common.base.Preconditions;
import com.elverel.domain.asyncjobs.IJobProgressHandler;

import java.util.concurrent.atomic.AtomicLong;

class SearchProgressAdder {
    /**
     * Shared across cores and sites, and updated atomically.
     */
    private AtomicLong m_workUnitCounter; // current number of work unit being accomplished.
    private final long m_totalWorkUnit; // total number of work unit needed to be accomplished.
    private final IJobProgressHandler m_jobProgressHandler;

    SearchProgressAdder(IJobProgressHandler jobProgressHandler, long totalWorkUnit) {
        Preconditions.checkArgument(jobProgressHandler != null, "jobProgressHandler must not be null");
        // Must be positive because it is the divisor in recordWorkDone.
        Preconditions.checkArgument(totalWorkUnit > 0, "This value must be positive number");
        m_jobProgressHandler = jobProgressHandler;
        m_totalWorkUnit = totalWorkUnit;
        m_workUnitCounter = new AtomicLong(0);
    }

    /*
     * work unit will be some value that is indicative of the number of task being finished. Since each core has different set of record,
     * sending in total number of tasks done is not going to be accurate. Therefore, the work unit is just way of specifying number of task
     * being accomplished.
     */
    void recordWorkDone(long workUnit) {
        Preconditions.checkArgument(workUnit >= 0, "Work unit must have non-negative value");
        if (workUnit == 0) {
            return;
        }

        long newCounter = m_workUnitCounter.addAndGet(workUnit);
        // Percentage of the total, rounded down. Example: 250 units of 1000 give 25. The value can
        // pass 100 if more work is recorded than the total.
        int newProgress = (int) ((newCounter * 100) / m_totalWorkUnit);
        m_jobProgressHandler.setProgress(newProgress);
    }
}

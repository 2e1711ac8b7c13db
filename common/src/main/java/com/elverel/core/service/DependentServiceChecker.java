package com.elverel.core.service;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Waits until the services that a job depends on answer.
 */
public final class DependentServiceChecker {

    private static final Log s_logger = LogFactory.getLog(DependentServiceChecker.class);

    private DependentServiceChecker() {
    }

    /**
     * Asks every checker; while one does not answer, waits millisToWait and asks again, at most
     * numberOfRetries more times.
     *
     * @return whether all of them answered
     */
    public static boolean waitForServices(List<IServiceChecker> checkers, int numberOfRetries, long millisToWait) {
        // Counts rounds: numberOfRetries 2 gives at most 3 rounds and 2 waits, so with
        // millisToWait 5000 that is up to 10 s of waiting besides the checks.
        for (int attempt = 0; ; attempt++) {
            IServiceChecker unavailable = null;
            // Stops at the first checker that does not answer, so only that one is logged; every
            // checker is asked again in the next round.
            for (IServiceChecker checker : checkers) {
                if (!checker.isAvailable()) {
                    unavailable = checker;
                    break;
                }
            }
            // An empty list counts as all services answering.
            if (unavailable == null) {
                return true;
            }
            // With numberOfRetries 0 or less there is one round and no wait.
            if (attempt >= numberOfRetries) {
                s_logger.warn(unavailable.getServiceName() + " is not available");
                return false;
            }
            s_logger.info(unavailable.getServiceName() + " is not available yet, waiting " + millisToWait + " ms");
            try {
                Thread.sleep(millisToWait);
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller and gives up, answering false.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}

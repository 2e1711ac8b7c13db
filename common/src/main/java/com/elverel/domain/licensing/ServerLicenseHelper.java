/*
 * Checks licensing against the workgroup database, retrying when the database is not ready. Each
 * attempt asks the license service to total allocated cores, validate the license database and
 * then report whether a license is needed. Retryable failures are logged and retried after a
 * pause, while other failures end the check at once.
 */
package com.elverel.domain.licensing;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Helper methods supporting licensing
 * 
 */
@Component
public class ServerLicenseHelper implements IServerLicenseHelper {

    @Autowired
    public ServerLicenseHelper(IServerLicenseService serverLicenseService) {
        m_serverLicenseService = serverLicenseService;
    }

    private final Log m_logger = LogFactory.getLog(getClass());

    IServerLicenseService m_serverLicenseService;
    private static final int LICENSING_WAIT_IN_SECONDS = 10;

    @Override
    public boolean checkLicenseWithRetry(int numTries) {
        // Values below one become one, so at least one attempt is made.
        numTries = Math.max(1, numTries);

        int retries = 0;
        RuntimeException ex = null;
        boolean result = false;

        // retries counts attempts started; with numTries 3 the body runs at most three times,
        // sleeping 10 seconds before the second and third.
        while (retries < numTries) {
            ex = null;
            try {
                // Sleep if this is a retry
                if (retries++ > 0) {
                    // Thread.sleep() takes an argument in milliseconds:
                    Thread.sleep(LICENSING_WAIT_IN_SECONDS * 1000);
                }
                // The core total is discarded; only whether this call throws matters here.
                m_serverLicenseService.totalAllocatedCores();
                m_serverLicenseService.validateLicenseDatabase();
                result = !m_serverLicenseService.needLicense();
                // success
                break;
            } catch (CoreLicensingUniqueViolationException cluve) {
                m_logger.error("Unique key violation occured while trying to create"
                        + " the core license. Retrying ...");
                ex = new RuntimeException("Workgroup database unique key violation error", cluve);
            } catch (CoreLicensingNotReadyException clnre) {
                m_logger.error("Database not ready for validating license. Retrying ...");
                ex = new RuntimeException("Workgroup database connection error", clnre);
            } catch (WorkgroupModelException wme) {
                // Other model exceptions, such as an uninitialized licensing table, end the loop
                // at once; the two subtypes caught above are retried instead.
                m_logger.error("Unexpected workgroup database error", wme);
                throw new RuntimeException("Unexpected workgroup database error", wme);
            } catch (InterruptedException ie2) {
                m_logger.error("Waiting for Database interrupted. Rethrowing ...", ie2);
                throw new RuntimeException("Interrupt while retrying licensing.", ie2);
            } catch (Exception ex2) {
                m_logger.error("Database may not be ready for validating license. Retrying ...",
                        ex2);
                ex = new RuntimeException("Error attempting to check licensing.", ex2);
            }
        }

        // ex holds only the last attempt's failure, since it is reset at the start of each attempt
        // and a success breaks out of the loop first.
        if (ex != null) {
            m_logger.error(String.format("Could not access core licensing database"
                    + " after %d retries", numTries), ex);
            throw ex;
        } else {
            return result;
        }
    }
}

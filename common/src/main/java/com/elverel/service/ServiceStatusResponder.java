package com.elverel.service;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract replier that accepts service status requests and replies with status.
 *
 * <p>A background thread is used to process requests and to actually analyze
 * the service.  Processing is done in a loop like this:
 * <ul>
 * <li>wait for a request
 * <li>process the request and respond with the status
 * </ul>
 * Only one request is processed at a time.
 *
 */
public abstract class ServiceStatusResponder
{
    private static Logger s_logger =
        LoggerFactory.getLogger(ServiceStatusResponder.class);
    /**
     * Upper bound in milliseconds that stopResponding waits for the responding thread to exit, so
     * 8*1000 is eight seconds.
     */
    private static final int RESPONDING_THREAD_EXIT_MAX_WAIT_TIME = 8*1000;

    private Thread m_respondingThread;
    /**
     * Created fresh on each start so tests can wait for the responding thread to reach its loop,
     * and counted down only once inside run.
     */
    private CountDownLatch m_startedLatch;
    private ServiceIdentity m_serviceIdentity;

    public ServiceStatusResponder(ServiceIdentity identity)
    {
        Preconditions.checkNotNull(identity, "Service identity is null.");
        m_serviceIdentity = identity;
    }

    /**
     * Is the responder running?
     *
     * @return true  <=>  it is
     */
    synchronized public boolean isRunning()
    {
        // A thread that has been started but has since ended still counts as not running, even
        // though the field is not null.
        return (m_respondingThread != null) && m_respondingThread.isAlive();
    }

    /**
     * Analyzes the service and produces a status.
     * <p>
     * The concrete class implements this method, which will be invoked for each
     * status request by the responder.
     *
     * @param request  the original request (provided for completeness)
     *
     * @return the service status or null if the responder could not produce
     *         a status.
     */
    abstract protected ServiceStatus analyzeService(ServiceStatusRequest request);

    /**
     * Start replying to status requests.
     *
     * A background thread is created to listen for program status requests
     * and response them with a status.
     */
    synchronized public void startResponding()
    {
        // If already responding simply return.
        if (m_respondingThread != null)
        {
            return;
        }
        // The latch is created before the thread starts so run never sees a null latch when it
        // counts down.
        m_startedLatch = new CountDownLatch(1);

        // Create a responding thread (runnable).
        final ServiceStatusResponderRunnableImpl runner =
            new ServiceStatusResponderRunnableImpl();

        // Create a responding thread.  An overriden interrupt method is used
        // so that interrupting the thread also sets the runnable's
        // interrupted flag.
        String threadId = String.format("%s_service_status",
            m_serviceIdentity.getName());
        // Thread.interrupt alone would not stop the loop while the runnable checks only its own
        // flag, so the override sets both.
        m_respondingThread = new Thread(runner, threadId) {
            @Override
            public void interrupt()
            {
                super.interrupt();
                runner.interrupt();
            }
        };
        m_respondingThread.start();
    }

    /**
     * Stop replying to status requests.
     *
     * Blocks until the status thread is stopped or the wait times out,
     * no-op if a status thread is not running.
     */
    synchronized public void stopResponding()
    {
        if (m_respondingThread == null)
        {
            return;
        }
        try
        {
            // The interrupt ends a blocking wait with InterruptedException, and through the
            // override it also sets the runnable's flag so the loop exits.
            m_respondingThread.interrupt();
            m_respondingThread.join(RESPONDING_THREAD_EXIT_MAX_WAIT_TIME);
            // The field is cleared only after join returns. If the join is interrupted the field
            // stays set and startResponding keeps returning early.
            m_respondingThread = null;
        }
        catch (InterruptedException e)
        {
            s_logger.error("Interrupted while stopping service status responding thread.", e);
        }
    }

    /**
     * Process a request, analyze service, and generate status.
     *
     * @return the status
     */
    ServiceStatus processRequest(String requestData)
    {
        // Try to deserialize the request, processing will fail if the request
        // is not valid.

        ServiceStatusRequest request;
        try
        {
            // Only runtime exceptions are caught here, so a parse failure becomes an
            // INVALID_REQUEST status instead of ending the responding thread.
            request = Json.readValue(requestData, ServiceStatusRequest.class);
        }
        catch (RuntimeException e)
        {
            s_logger.error("Invalid service status request.", e);  //NOSONAR
            return newGeneralServiceStatus(
                ServiceStatus.ReportedState.SERVICE_STATUS_INVALID_REQUEST,
                e.getMessage());
        }

        // Double-check the service identity, make sure were not being queried by
        // the wrong status responder.

        if (!request.getServiceIdentityName().equals(m_serviceIdentity.getName()))
        {
            // A request for another identity gets an INVALID_IDENTITY status with empty details
            // rather than an analysis.
            s_logger.error("Identity in status request not accepted: " +
                request.getServiceIdentityName());  //NOSONAR
            return newGeneralServiceStatus(
                ServiceStatus.ReportedState.SERVICE_STATUS_INVALID_IDENTITY, "");
        }

        // Ask the concrete implementation to analyze the service.  Will record
        // any failure and return a general service status in case of failure.

        ServiceStatus status;
        try
        {
            // Any runtime exception from the concrete class is turned into an ANALYSIS_FAILED
            // status so one bad analysis does not stop the loop.
            status = analyzeService(request);
        }
        catch (RuntimeException e)
        {
            s_logger.error("Service status analysis failed with request.", e);
            return newGeneralServiceStatus(
                ServiceStatus.ReportedState.SERVICE_STATUS_ANALYSIS_FAILED,
                e.getMessage());
        }

        // If the concrete implementation could not produce a status, generate a
        // generic status.  If we received a status which did not have the service
        // identity name, add it to the status before returning one.

        if (status == null)
        {
            status = newGeneralServiceStatus(
                ServiceStatus.ReportedState.SERVICE_STATUS_ANALYSIS_NO_RESULT, "");
        }
        else if (status.getServiceIdentityName() == null)
        {
            // The returned status is rebuilt through its builder rather than changed in place, and
            // gets the responder's identity name filled in.
            status = new ServiceStatus.Builder(status).withServiceIdentityName(
                m_serviceIdentity.getName()).build();
        }

        return status;
    }

    /**
     * Wait for the status thread to start, used for test purposes.
     *
     * @param timeout  how long to wait for the status thread to start.
     * @param timeUnit  the unit of time to apply to the timeout
     */
    void waitForRespondingThreadToStart(long timeout, TimeUnit timeUnit)
        throws InterruptedException
    {
        // The latch is null before startResponding has ever been called, and in that case the
        // method returns at once.
        if (m_startedLatch != null)
        {
            m_startedLatch.await(timeout, timeUnit);
        }
    }

    /**
     * Every status generated here carries the responder's identity name, so replies are always
     * attributable to this service.
     */
    private ServiceStatus newGeneralServiceStatus(
        ServiceStatus.ReportedState reportedState, String friendlyMessage)
    {
        return ServiceStatus.builder()
            .withReportedState(reportedState)
            .withDetails(friendlyMessage)
            .withServiceIdentityName(m_serviceIdentity.getName())
            .build();
    }

    /**
     * Runnable implementation to wait and receive status requests, process a request,
     * and send back a response.
     */
    private class ServiceStatusResponderRunnableImpl implements Runnable
    {
        /**
         * Volatile because stopResponding sets it from another thread while run reads it in its
         * loop.
         */
        private volatile boolean m_interrupted;

        /**
         * Call to interrupt/stop the thread.
         *
         * Only should be called when the status thread needs to be forcefully stopped.
         */
        public void interrupt()
        {
            m_interrupted = true;
        }

        @Override
        public void run()
        {
            // Reset at start so a runnable always begins in the listening state.
            m_interrupted = false;

            // Counted down before any request is handled, so a waiting test resumes as soon as the
            // loop is about to begin.
            m_startedLatch.countDown();
            s_logger.debug("Starting responses to status requests for " +
                m_serviceIdentity.getName());
            while (!m_interrupted)
            {
                try {
                    // Wait for a status request.
                    s_logger.debug("Listening to the next status request.");
                    String requestData = waitUntilReceiveRequest();
                    s_logger.debug("Received a status request, processing.");

                    // Process the request and produce a status.  The processRequest
                    // method turns request and analysis errors into a general status.

                    ServiceStatus currentStatus = processRequest(requestData);
                    String responseData = Json.writePrettyValue(currentStatus);

                    // Send the current status back as a json object.
                    sendResponse(responseData);
                }
                catch (InterruptedException e) {
                    // Assumes the thread was interrupted on purpose (normal).
                    s_logger.debug("Responses to status requests has been interrupted.");
                    break;
                }
                catch (IOException e) {
                    s_logger.error("Failed to respond with status for " +
                        m_serviceIdentity.getName(), e);
                    // An I/O failure while sending ends the thread through the rethrown exception,
                    // and close is skipped on this path.
                    throw new RuntimeException(e);
                }
            }
            // Reached only when the loop exits normally, either through the flag or through
            // InterruptedException.
            close();
        }

        private String waitUntilReceiveRequest()
            throws InterruptedException, IOException
        {
            // Checking the flag here turns a stop request into the same InterruptedException path
            // as a real thread interrupt.
            if (m_interrupted) {
                throw new InterruptedException();
            }

            throw new NotImplementedException();
        }

        private void sendResponse(String responseData)
            throws IOException, InterruptedException
        {
            // Same flag check as on receive, so a stop during processing does not send a response.
            if (m_interrupted) {
                throw new InterruptedException();
            }

            throw new NotImplementedException();
        }

        private void close()
        {
            throw new NotImplementedException();
        }
    }
}

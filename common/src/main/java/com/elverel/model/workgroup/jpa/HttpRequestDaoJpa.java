/*
 * Writes HTTP request records to the http_requests table asynchronously, so request threads never
 * wait on the database. persist turns each HttpRequest into an escaped SQL VALUES tuple on the
 * calling thread and offers it to a bounded queue. A single background runner is started at
 * post-construction only when the configured thread count is nonzero; it takes one tuple, drains
 * up to 100 more and sends them as one multi-row native INSERT. The queue is the only state shared
 * between the two sides. shutDown queues a marker string and then interrupts the runner if it has
 * not stopped within a second.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.core.basedao.BaseDaoJpa;
import com.elverel.core.configuration.IApp;
import com.elverel.model.workgroup.HttpRequest;
import com.elverel.model.workgroup.dao.IHttpRequestDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class HttpRequestDaoJpa extends BaseDaoJpa<HttpRequest>
        implements IHttpRequestDao {

    /**
     * Read once at post-construction; zero disables logging, and any other value starts the single
     * runner thread.
     */
    private static final String LOGGING_THREADS_CONFIG_KEY =
        "vizqlserver.httprequests.logging.threads";
    /**
     * Maximum characters kept from each string column before escaping; doubling quotes and
     * backslashes can make the stored literal longer than this.
     */
    private static final int HTTP_REQ_FIELD_LENGTH = 255;
    /**
     * Capacity of the pending-row queue; once 1000 formatted rows are waiting, persist drops
     * further rows and logs an error.
     */
    private static final int HTTP_REQ_QUEUE_LENGTH = 1000;

    /**
     * Consumer loop run on the executor's one thread; it keeps the entity manager handed in at
     * start and is the only reader of the shared queue.
     */
    final class InsertHttpRequestsRunner implements Runnable {

        /** The maximum number of http requests to consume at a time. */
        private static final int HTTP_REQ_DRAIN_CAPACITY = 100;

        private EntityManager m_entityManager;
        private Log m_logger = LogFactory.getLog(getClass());

        private InsertHttpRequestsRunner(EntityManager entityManager) {
            m_entityManager = entityManager;
        }

        /*
         * (non-Javadoc)
         *
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run() {
            // Set either by an interrupt during take or by finding the marker inside a drained
            // batch; once set, the loop stops blocking and keeps draining until the queue is
            // empty.
            boolean shutdown = false;
            // Reused for every batch and cleared at the top of each pass.
            ArrayList<String> entries = new ArrayList<String>();
            while (true) {
                entries.clear();

                // Block until at least one http request log arrives, or check for shutdown request
                if (!shutdown) {
                    try {
                        // Blocks for the first row; a marker taken here ends the loop at once, and
                        // rows queued behind it are not written.
                        String entry = m_queue.take();
                        if (SHUTDOWN_REQUEST == entry) {
                            break;
                        }
                        entries.add(entry);
                    }
                    catch (InterruptedException ie) {
                        shutdown = true;
                    }
                }

                // Grab remaining requests, if any.
                try {
                    // Adds up to 100 more rows without blocking, so one statement carries at most
                    // 101 rows; e.g. 250 waiting rows go out as batches of 101, 101 and 48.
                    m_queue.drainTo(entries, HTTP_REQ_DRAIN_CAPACITY);

                    // Entries can only be empty here once shutdown is set, because otherwise take
                    // supplied a row; an empty drain then ends the loop.
                    if (entries.isEmpty()) {
                        if (shutdown) {
                            break;
                        }
                        // nothing to do - go back around and block
                        continue;
                    }

                    StringBuilder queryStr = new StringBuilder((1 + entries.size()) * entries.get(0).length());
                    queryStr.append(INSERT_QUERY);

                    boolean addComma = false;
                    for (String entry: entries) {
                        // A marker drained mid-batch is not a row; it only switches the loop into
                        // non-blocking drain-and-exit mode.
                        if (SHUTDOWN_REQUEST == entry) {
                            shutdown = true;
                            continue;
                        }
                        if (addComma) {
                            queryStr.append(',');
                        } else {
                            addComma = true;
                        }
                        queryStr.append(entry);
                    }

                    // addComma is true only if the batch held at least one real row, so a batch
                    // holding just the marker issues no statement.
                    if (addComma) {
                        insert(buildInsertStatement(entries));
                    }
                }
                catch (Exception e) {
                    // Swallow this exception so the logging thread keeps running.
                    m_logger.error("Error trying to insert into " + TABLE_NAME +
                            " table.  Failing to record " +
                            entries.size() + " requests.", e);
                    // A failed statement loses the whole batch; the loop keeps running unless
                    // shutdown was already set.
                    if (shutdown) {
                        break;
                    }
                }
            }

            m_logger.info("Shutting down http_request logging thread.");
            // Sets the interrupt status again whenever the exit came through the shutdown flag, so
            // the executor sees the interrupt that take consumed.
            if (shutdown) {
                Thread.currentThread().interrupt();
            }
        }

        @Transactional(readOnly=false, rollbackFor=Exception.class, propagation=Propagation.REQUIRED)
        private void insert(String queryStr) throws Exception {
            // Runs the whole batch as one native SQL statement through the runner's entity
            // manager.
            m_entityManager.createNativeQuery(queryStr).executeUpdate();
        }
    }

/////////////////////////////////////////////////////////////////////////////
//
// STATIC FIELDS & METHODS
//
/////////////////////////////////////////////////////////////////////////////

    private static final String TABLE_NAME = "http_requests";

    /**
     * Column order here must match the tuple order written by formatInsertValues; both list the
     * same 18 columns.
     */
    private static final String INSERT_QUERY = "INSERT INTO " + TABLE_NAME +
            " (controller, action, http_referer, http_user_agent, http_request_uri, remote_ip, created_at, session_id, completed_at, port, user_id, worker, user_ip, vizql_session, site_id, currentsheet, user_cookie, status) VALUES ";

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    /**
     * Compared with == rather than equals, so only this constant instance acts as the marker; a
     * formatted row always starts with '(' anyway.
     */
    private static final String SHUTDOWN_REQUEST = "shutdown";

    /**
     * SimpleDateFormat holds mutable state and is not thread-safe, so the one shared instance is
     * used under its own lock by whichever request thread calls persist.
     */
    private static String formatDate(Object date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    /**
     * Builds one parenthesised VALUES tuple on the caller's thread, so the runner only joins
     * strings. Null string fields become the DEFAULT keyword, and a missing site writes DEFAULT
     * for site_id.
     */
    private static String formatInsertValues(HttpRequest httpReq) {
        // The capacity is only a sizing hint; a null URI throws here, and persist then logs and
        // drops the row.
        StringBuilder sb = new StringBuilder(4 * httpReq.getHttpRequestUri().length());
        sb.append('(');
        appendQuotedValue(sb, httpReq.getController(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getAction(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getHttpReferer(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getHttpUserAgent(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getHttpRequestUri(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getRemoteIp(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, formatDate(httpReq.getCreatedAt())) // Not a string field, so doesn't need length
            .append(',');
        appendQuotedValue(sb, httpReq.getSessionId(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, formatDate(httpReq.getCompletedAt())) // Not a string field, so doesn't need length
            .append(',');
        sb.append(httpReq.getPort())
            .append(',');
        sb.append(httpReq.getUserId())
            .append(',');
        appendQuotedValue(sb, httpReq.getWorker(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getUserIp(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getVizqlSession(), HTTP_REQ_FIELD_LENGTH);
        if (httpReq.getSite() != null) {
            sb.append(',').append(httpReq.getSite().getId()); // Not a string field, so doesn't need length
        } else {
            sb.append(',').append("DEFAULT");
        }
        sb.append(',');
        appendQuotedValue(sb, httpReq.getCurrentSheet(), HTTP_REQ_FIELD_LENGTH)
            .append(',');
        appendQuotedValue(sb, httpReq.getUserCookie(), HTTP_REQ_FIELD_LENGTH)
            .append(',')
            .append(httpReq.getStatus()); // Not a string field, so doesn't need length

        sb.append(')');

        return sb.toString();
    }

    /**
     * Used for formatted dates, which are kept whole by passing the value's own length as the
     * limit; if either argument is null it appends nothing and returns sb.
     */
    private static StringBuilder appendQuotedValue(StringBuilder sb, String value) {
        if (sb != null && value != null) {
            return appendQuotedValue(sb, value, value.length());
        }
        return sb;
    }

    /**
     * Writes an escape-string literal with each quote and backslash doubled, e.g. the value O'B\x
     * becomes E'O''B\\x'.
     */
    private static StringBuilder appendQuotedValue(StringBuilder sb, String value, int maxLength) {
        if (sb != null) {
            if (value == null) {
                return sb.append("DEFAULT");
            }
            // Escape-string syntax, so backslashes are read the same way whatever the server settings
            sb.append("E'");

            char ch;
            // Truncation counts source characters before doubling, so a 300-character value keeps
            // its first 255.
            int len = Math.min(value.length(), maxLength);

            for (int i = 0; i < len; i++) {
                ch = value.charAt(i);
                // A NUL character aborts the whole tuple with a RuntimeException, which persist
                // catches and logs.
                if (ch == 0) {
                    throw new RuntimeException("Zero bytes may not occur in identifiers.");
                }
                if (ch == '\'' || ch == '\\') {
                    sb.append(ch);
                }
                sb.append(ch);
            }

            sb.append('\'');
        }
        return sb;
    }

/////////////////////////////////////////////////////////////////////////////
//
// MEMBER FIELDS & METHODS
//
/////////////////////////////////////////////////////////////////////////////

    private Log m_logger = LogFactory.getLog(getClass());
    /**
     * Shared between request threads, which offer without blocking, and the runner, which takes
     * and drains.
     */
    private final BlockingQueue<String> m_queue = new LinkedBlockingQueue<String>(HTTP_REQ_QUEUE_LENGTH);
    /**
     * Stays null while logging is disabled; persist and shutDown both return early on null.
     */
    private ExecutorService m_executor = null;
    private final IApp m_app;

/////////////////////////////////////////////////////////////////////////////
//
// MAIN METHODS
//
/////////////////////////////////////////////////////////////////////////////

    @Autowired
    public HttpRequestDaoJpa(IApp app) {
        super(HttpRequest.class);
        m_app = app;
    }

    @PostConstruct
    protected void postInjectionInitialization() {
        // Zero leaves the executor null; any other value, including counts above one, starts
        // exactly one runner because the pool is fixed at one thread.
        int threads = m_app.getInt(LOGGING_THREADS_CONFIG_KEY);
        if (threads == 0) {
            m_logger.info("http_request logging is disabled; " + LOGGING_THREADS_CONFIG_KEY + "= 0, or is not present in the yml file.");
        }
        else {
            m_executor = Executors.newFixedThreadPool(1);
            // The runner receives this DAO's inherited entity manager when it starts.
            m_executor.execute(new InsertHttpRequestsRunner(m_entityManager));
            m_logger.info("http_request logging is enabled");
        }
    }

    @PreDestroy
    protected void shutDown() {
        if (m_executor == null) {
            return;
        }
        // The offer fails if the queue is full; the runner then stops only through the interrupt
        // sent by shutdownNow below.
        m_queue.offer(SHUTDOWN_REQUEST);
        m_executor.shutdown();
        try {
            // Waits one second for the runner to reach the marker. After that, shutdownNow
            // interrupts it, and an interrupt during take makes it drain what remains without
            // blocking before it exits.
            if (!m_executor.awaitTermination(1, TimeUnit.SECONDS)) {
                m_executor.shutdownNow();
                m_executor.awaitTermination(1, TimeUnit.SECONDS);
            }
            m_logger.info("Executor service shutdown successfully.");
        } catch (InterruptedException e) {
            // Restores the caller's interrupt status before forcing the runner to stop.
            Thread.currentThread().interrupt();
            m_executor.shutdownNow();
            m_logger.error("Executor service did not shutdown in a timely fashion.");
        }
    }

    @Override
    public void persist(HttpRequest httpRequest) {
        // While logging is disabled the record is discarded without a log entry.
        if (m_executor == null) {
            return;
        }

        try {
            String values = formatInsertValues(httpRequest);
            // Non-blocking: a full queue drops the row rather than stalling the request thread.
            if (!m_queue.offer(values)) {
                m_logger.error("failed to log http_request to database.");
            }
        } catch (Exception e) {
            m_logger.error("failed to log http_request to database.", e);
        }
    }

    /**
     * Joins the tuples into one multi-row INSERT; e.g. two rows give INSERT ... VALUES
     * (...),(...). Entries must be non-empty because the capacity hint reads entries.get(0), and
     * run checks that before calling.
     */
    private static String buildInsertStatement(List<String> entries) {
        StringBuilder queryStr = new StringBuilder((1 + entries.size()) * entries.get(0).length());

        queryStr.append(INSERT_QUERY);
        boolean addComma = false;
        for (String row: entries) {
            // The shutdown marker is not a row to insert
            if (SHUTDOWN_REQUEST == row) {
                continue;
            }
            if (addComma) {
                queryStr.append(',');
            } else {
                addComma = true;
            }
            queryStr.append(row);
        }
        return queryStr.toString();
    }

}

/*
 * Combines a product key manager with a core license service to decide whether this server is
 * licensed and to expose license capabilities. Most capability getters first call
 * needValidLicense, which also pushes its result to NativeApiManager, and report 0 or false when
 * no valid license exists. needLicense runs checkLicense, which under core licensing acquires a
 * per-host license through acquireLicense, and then refreshes that license on a timer kept in
 * m_lastRefreshTime. Database failures are mapped, by walking exception causes for SQL states,
 * into CoreLicensing exception types that callers can retry or abort on. periodicCheck runs its
 * body inside a transaction aspect through a closure and clears sessions when the server is
 * unlicensed. initialize must run before the license methods because it caches this host's
 * address, primary flag and worker list.
 */
package com.elverel.domain.licensing;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.configuration.WorkerSupportService;
import com.elverel.domain.session.ISessionDao;
import com.elverel.model.workgroup.util.NativeApiManager;

import java.net.ConnectException;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.persistence.PersistenceException;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Main point of integration between Workgroup and Licensing.
 */
public class ServerLicenseServiceImpl implements IServerLicenseService {
    /**
     * Wait between attempts to acquire a core license, in milliseconds.
     */
    private static final long RETRY_WAIT_PERIOD = 10000;
    /**
     * Retry obtaining licensing 3 times
     */
    private static final int RETRY_LIMIT = 3;
    protected Log m_logger = LogFactory.getLog(getClass());

    @Autowired
    ServerProductKeyService m_productKeyManager;
    @Autowired
    ICoreLicenseService m_coreLicenseService;
    @Autowired
    ISessionDao m_sessionDao;
    @Autowired
    WorkerSupportService m_workerSupportService;
    @Autowired
    ILicensingRoleService m_licensingRoleService;
    @Autowired
    ConfigurationSupportService m_configurationSupportService;

    /**
     * Runs after injection; m_machineIp, m_isPrimary and m_workerHostsWithLicensing are read by
     * the acquire, refresh and validate paths and stay null or false until this has run.
     */
    @PostConstruct
    void initialize() {
        m_logFileName = getLogFileName();
        m_workerHostsWithLicensing = m_workerSupportService.getHostsWithLicensing();
        m_logger.debug("Workers required to be licensed: "
                + StringUtils.join(m_workerHostsWithLicensing, ' '));
        m_machineIp = m_workerSupportService.getThisHost();
        m_isPrimary = m_workerSupportService.isPrimary();
    }

    public boolean isTesting() {
        return m_productKeyManager.isTesting();
    }

    public void setTesting(boolean b) {
        m_productKeyManager.setTesting(b);
    }

    /**
     * Refresh intervals in milliseconds: 72*60*60*1000 is 259,200,000 ms (72 hours) while
     * licensed, and 5*60*1000 is 300,000 ms (5 minutes) when no valid license exists.
     */
    private final static Integer CORE_REFRESH_DELAY_LICENSED = 72 * 60 * 60 * 1000;
    private final static Integer CORE_REFRESH_DELAY_UNLICENSED = 5 * 60 * 1000;
    /**
     * Starts at construction time, so the first core refresh waits a full interval; a successful
     * acquireLicense or refresh resets it.
     */
    private Date m_lastRefreshTime = new Date();
    private boolean m_isPrimary;
    private String m_machineIp;
    private String m_logFileName;
    private List<String> m_workerHostsWithLicensing;
    /**
     * Static join point for periodicCheck's execution, built by ajc$preClinit in the static block
     * below and handed to the transaction aspect on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Refreshes this host's core license at most once per interval. Example: a last refresh at
     * 10:00 with a valid license puts the next one at 10:00 plus 72 hours, so a call at 11:00
     * returns early; without a valid license the next is at 10:05. A failed refresh leaves
     * m_lastRefreshTime unchanged, so every later call past the deadline tries again.
     */
    private void periodicCoreRefresh() {
        boolean sucess = false;
        if (m_lastRefreshTime != null) {
            Date now = new Date();
            // needValidLicense here also updates the native licensed state as a side effect.
            int delay = needValidLicense() ? CORE_REFRESH_DELAY_UNLICENSED
                    : CORE_REFRESH_DELAY_LICENSED;
            Date next = new Date(m_lastRefreshTime.getTime() + delay);
            m_logger.warn(String.format("periodicCoreRefresh delay:%ds next refresh: %s",
                    delay / 1000, next.toString()));
            if (now.before(next)) {
                return;
            }
        }

        // Any exception is logged and swallowed, so needLicense still returns its checkLicense
        // result.
        try {
            m_coreLicenseService.refreshLicense(m_machineIp);
            sucess = true;
        } catch (Exception ex) {
            // Don't reveal errors to the caller.
            // Just fail and reloop this guy
            m_logger.error("Unable to refreshLicense - will try again", ex);
        }
        if (sucess) {
            m_lastRefreshTime = new Date();
        }
        return;
    }

    /**
     * The returned value comes only from checkLicense; the refresh afterwards runs only under core
     * licensing when the licensing.logFileName property is not tabadmin, and its outcome never
     * changes the result.
     */
    @Override
    public boolean needLicense() {
        boolean needLicense = checkLicense();
        if (isCoreLicense() && !"tabadmin".equals(m_logFileName)) {
            periodicCoreRefresh();
        }
        return needLicense;
    }

    /**
     * Does nothing without core licensing; otherwise passes licensed cores, this machine's cores,
     * this host and the licensed worker hosts, mapping database failures through
     * convertToRuntimeException.
     */
    @Override
    public void validateLicenseDatabase() {
        try {
            if (isCoreLicense()) {
                m_coreLicenseService.validateLicenseDatabase(capacityCores(), machineCores(),
                        m_machineIp, m_workerHostsWithLicensing);
            }
        } catch (RuntimeException ex) {
            m_logger.warn("Error validating database: ", ex);
            throw convertToRuntimeException(ex);
        }
    }

    /**
     * Returns true if this server is unlicensed. Acquires a core license when core licensing is
     * in use.
     */
    private boolean checkLicense() {
        // Without a valid product key the server counts as unlicensed and no core license is
        // sought; with a valid non-core license the result stays false.
        boolean needLicense = false;
        try {
            if (needValidLicense()) {
                needLicense = true;
            } else if (isCoreLicense()) {
                boolean acquired = acquireLicense();
                // Only the primary clears every core license row and tries once more; a
                // non-primary whose attempt fails reports unlicensed.
                if (!acquired && m_isPrimary) {
                    // on the primary, clear the core license table and try again
                    m_coreLicenseService.removeAllLicenses();
                    acquired = acquireLicense();
                }
                if (!acquired) {
                    needLicense = true;
                }
            }
        } catch (InterruptedException ie) {
            // An interrupt during an acquire retry wait counts as unlicensed and is not rethrown;
            // the native state is still set below.
            needLicense = true;
        } catch (RuntimeException ex) {
            // Runtime failures leave this method before the native state is set below, mapped to
            // CoreLicensing exception types when their cause chain matches.
            m_logger.warn("Error checking license: ", ex);
            throw convertToRuntimeException(ex);
        }

        // Set the native licensed state explicitly every time checkLicense is called.
        NativeApiManager.setLicensed(!needLicense);

        return needLicense;
    }

    public int machineCores() {
        return m_productKeyManager.machineCores();
    }

    public Map<String, String> getDataSourceCapabilities() {
        return m_productKeyManager.getDataSourceCapabilities();
    }

    public Map<String, String> getMapSourceCapabilities() {
        return m_productKeyManager.getMapSourceCapabilities();
    }

    public boolean isOemLicense() {
        return m_productKeyManager.isOemLicense();
    }

    public boolean isAsr() {
        return m_productKeyManager.isAsr();
    }

    public boolean isTrial() {
        return m_productKeyManager.isTrial();
    }

    public void logLicenseInfo() {
        m_productKeyManager.logLicenseInfo();
    }

    @Override
    public boolean isCoreLicense() {
        // Reports false without a valid license even for a core key; capacityInteractors,
        // capacityViewers, capacityCores, noPeriodicCheck and the boolean getters below use the
        // same guard.
        return needValidLicense() ? false : m_productKeyManager.isCoreLicense();
    }

    public int capacityInteractors() {
        return needValidLicense() ? 0 : m_productKeyManager.capacityInteractors();
    }

    public int capacityViewers() {
        return needValidLicense() ? 0 : m_productKeyManager.capacityViewers();
    }

    public boolean isNoInitialSql() {
        if (!needValidLicense() && m_productKeyManager.isNoInitialSql()) {
            return true;
        } else {
            return false;
        }
    }

    public int capacityCores() {
        return needValidLicense() ? 0 : m_productKeyManager.capacityCores();
    }

    /**
     * Return true if this server does not have a valid license.
     */
    public boolean needValidLicense() {
        // Each call asks the product key manager afresh and records the result natively, so every
        // guarded getter in this class also refreshes the native licensed state.
        boolean needLicense = m_productKeyManager.needValidLicense();
        // Update the native licensed state with the most recent result.
        NativeApiManager.setLicensed(!needLicense);
        return needLicense;
    }

    public boolean hasGuestBranding() {
        if (!needValidLicense() && m_productKeyManager.hasGuestBranding()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean hasSingleMachine() {
        if (!needValidLicense() && m_productKeyManager.hasSingleMachine()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean noPeriodicCheck() {
        return needValidLicense() ? false : m_productKeyManager.noPeriodicCheck();
    }

    @Override
    public boolean hasGuestUser() {
        if (!needValidLicense() && m_productKeyManager.hasGuestUser()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean allowsGuest() {
        // When the configuration is public, short-circuiting skips hasGuestUser, so the native
        // state is not touched.
        if (m_configurationSupportService.isPublic() || hasGuestUser()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean machineCoresConsistent() {
        return m_productKeyManager.machineCoresConsistent();
    }

    private String getLogFileName() {
        // A null or empty property becomes default, which needLicense treats like any name other
        // than tabadmin.
        String logFileName = System.getProperty("licensing.logFileName");
        if (Strings.isNullOrEmpty(logFileName)) {
            logFileName = "default";
            m_logger.warn("licensing log file name not set.");
        }
        return logFileName;
    }

    public boolean needRegistration() {
        return m_productKeyManager.needRegistration();
    }

    public boolean requestsRegistration() {
        return m_productKeyManager.requestsRegistration();
    }

    @Override
    public int getMax(LicenseRoleType roleFilter) {
        return m_productKeyManager.getMax(roleFilter);
    }

    /**
     * Return the total allocated cores in the database or 0 if there is no core licensing.
     * Re-throws a RuntimeException to callers.
     * 
     * @return the allocated cores quantity or 0 if there is no core licensing.
     */
    @Override
    public int totalAllocatedCores() {
        // Returns 0 without core licensing, including when no valid license exists, since
        // isCoreLicense is then false.
        try {
            if (isCoreLicense()) {
                return m_coreLicenseService.totalAllocatedCores();
            } else {
                return 0;
            }
        } catch (RuntimeException ex) {
            throw convertToRuntimeException(ex);
        }
    }

    /**
     * @return true if the license check passed
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean periodicCheck(Integer userId, boolean forceFail, Integer sessionId) {
        // The body runs inside the transaction aspect
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        // Slot 0 holds this and slots 1 to 3 hold the arguments in declaration order, with
        // forceFail boxed; the closure reads state[1], state[2] and state[3] at these positions,
        // so the order must match.
        Object[] args = new Object[4];
        args[0] = this;
        args[1] = userId;
        args[2] = Conversions.booleanObject(forceFail);
        args[3] = sessionId;
        // The aspect runs the closure within the transaction declared on this method, with
        // REQUIRED propagation and rollback for any Exception, and its Boolean result is unboxed
        // here.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new ServerLicenseServiceImpl$AjcClosure1(args), ajc$tjp_0));
    }

    public List<ILicenseInfo> lookupCapacities() {
        return m_productKeyManager.lookupCapacities();
    }

    public void activate(String sn) {
        m_productKeyManager.activate(sn);
    }

    public void returnLicense(String sn) {
        m_productKeyManager.returnLicense(sn);
    }

    public void resyncLicenses() {
        m_productKeyManager.resyncLicenses();
    }

    public void activateTrial() {
        m_productKeyManager.activateTrial();
    }

    public boolean warnExpiration() {
        return m_productKeyManager.warnExpiration();
    }

    public int getLicenseState() {
        return m_productKeyManager.getLicenseState();
    }

    public Calendar getExpiration() {
        return m_productKeyManager.getExpiration();
    }

    public Calendar getMaintenanceExpiration() {
        return m_productKeyManager.getMaintenanceExpiration();
    }

    public String getRegistrationForm() {
        return m_productKeyManager.getRegistrationForm();
    }

    public boolean processOfflineActivationResponse(String response) {
        return m_productKeyManager.processOfflineActivationResponse(response);
    }

    public void processOfflineReturnResponse(String response) {
        m_productKeyManager.processOfflineReturnResponse(response);
    }

    /**
     * Convert to a WorkgroupModelException. non-null return indicates the licensing table need's to
     * be created in the database, that the database is not available, or that a unique key was
     * violated.
     */
    private WorkgroupModelException convertToModelException(Exception ex) {

        // An exception already of the model type is returned unchanged without walking its causes.
        if (ex instanceof WorkgroupModelException) {
            m_logger.warn("Existing WorkgroupModelException: " + ex.getClass().getCanonicalName());
            return (WorkgroupModelException) ex;
        }

        boolean isConnectionProblem = false;
        boolean isMissingTable = false;
        boolean isUniqueViolation = false;

        // Walks ex and its causes until one is classified. Example: a PersistenceException
        // wrapping an SQLException whose state starts with 08 sets isConnectionProblem on the
        // second step, ends the loop and yields CoreLicensingNotReadyException.
        Throwable t = ex;
        do {
            if (t instanceof SQLException) {
                // See postgres docs class 08 is Connection Exception
                String sqlState = ((SQLException) t).getSQLState();
                // A null state is logged and the walk moves on to the cause.
                if (sqlState == null) {
                    m_logger.warn("Unknown SQL error: SQLState: null");
                } else if (sqlState.equals("42P01")) {
                    isMissingTable = true;
                    m_logger.warn("SQL table missing error");
                } else if (sqlState.equals("28000")) {
                    // invalid authorization, e.g. the database user is missing
                    isMissingTable = true;
                    m_logger.warn("SQL missing user error");
                } else if (sqlState.startsWith("08")) {
                    isConnectionProblem = true;
                    m_logger.warn("SQL connection error: SQLState: " + sqlState);
                } else if (sqlState.equals("25006")) {
                    isConnectionProblem = true;
                    m_logger.warn("SQL read-only error");
                } else if (sqlState.equals("57P03")) {
                    isConnectionProblem = true;
                    m_logger.warn("SQL database not ready error");
                } else if (sqlState.equals("23505")) {
                    isUniqueViolation = true;
                    m_logger.warn("Unique violation - duplicate key value violates unique constraint");
                } else {
                    // Unrecognized states are logged at error level and the walk continues.
                    m_logger.error("Unknown SQLException: SQLState: " + sqlState);
                }
            } else if (t instanceof ConnectException) {
                m_logger.warn("Connection error");
                isConnectionProblem = true;
            }
            t = t.getCause();
        } while (t != null && !isMissingTable && !isConnectionProblem && !isUniqueViolation);

        // At most one flag is set because the loop ends on the first match; with none set, as for
        // a chain of only unknown SQL states, null is returned.
        WorkgroupModelException thisEx = null;
        if (isConnectionProblem) {
            thisEx = new CoreLicensingNotReadyException(
                    "Connection error prevents reading core licensing table", ex);
        } else if (isMissingTable) {
            thisEx = new CoreLicensingUninitializedException(
                    "Table missing error prevents reading core licensing table", ex);
        } else if (isUniqueViolation) {
            thisEx = new CoreLicensingUniqueViolationException(
                    "Core licensing record cannot be created due to unique key violation", ex);
        }
        return thisEx;
    }

    /*
     * Returns a WorkgroupModelException Class that can be caught and handled by any Workgroup code.
     * The returned Exception will either be the WorkgroupModelException Class or the Exception
     * itself. Iterates through the Exception cause tree looking for SQL state codes that indicate
     * missing database tables or credentials, connection problems or unique key violations.
     */
    private RuntimeException convertToRuntimeException(RuntimeException ex) {
        // Unclassified exceptions are returned as they are.
        WorkgroupModelException thisEx = convertToModelException(ex);
        if (thisEx != null) {
            return thisEx;
        } else {
            return ex;
        }
    }

    // Return true if we were able to obtain a license
    // Otherwise return false
    // Throws an exception if we are having issues connecting to the DB
    private boolean acquireLicense() throws InterruptedException {
        // Example with a persistent unclassified PersistenceException: attempts run with retries
        // 0, 1, 2 and 3, the last three after a 10 second sleep each, giving four attempts and
        // about 30 seconds of waiting before the last exception is thrown. Classified persistence
        // errors are thrown at once, and other runtime exceptions propagate without retry.
        boolean hasLicense = false;
        int retries = 0;
        RuntimeException exception = null;
        do {
            // Checked on every attempt: for a non-primary server with a single-machine license
            // this method returns false.
            if (!m_isPrimary && hasSingleMachine()) {
                m_logger.warn("No license on non-primary server because this "
                        + "license is for use on a single machine.");
                return false;
            } else {
                m_logger.warn(String.format("isPrimary:%s hasSingle:%s", m_isPrimary,
                        hasSingleMachine()));
            }

            // An existing license for this host returns true without changing m_lastRefreshTime.
            if (m_coreLicenseService.isLicensed(m_machineIp)) {
                return true;
            }

            exception = null;
            try {
                // Sleep if this is a retry
                if (retries > 0) {
                    m_logger.warn("Trying to acquire license again");
                    // Thread.sleep() takes an argument in milliseconds:
                    Thread.sleep(RETRY_WAIT_PERIOD);
                }

                // A false result with no exception ends the loop, since exception is null, so
                // refusals are not retried.
                hasLicense = m_coreLicenseService.acquireLicense(m_machineIp, machineCores(),
                        capacityCores());
            } catch (PersistenceException e) {
                m_logger.warn("Failed to acquire license", e);
                WorkgroupModelException result = convertToModelException(e);
                if (result != null) {
                    throw result;
                } else {
                    exception = e;
                }
            }
        } while (retries++ < RETRY_LIMIT && exception != null);

        if (exception != null) {
            throw exception;
        }

        // Update after successful check
        if (hasLicense) {
            // A fresh acquisition postpones the next periodicCoreRefresh by a full interval.
            m_lastRefreshTime = new Date();
        }

        return hasLicense;
    }

    public List<ICoreLicense> getAllCoreLicenses() {
        // Wraps each core license in a CoreLicenseImpl, keeping the service's order.
        List<CoreLicense> cores = m_coreLicenseService.getAllCoreLicenses();
        List<ICoreLicense> ret = Lists.newArrayList();
        for (CoreLicense core : cores) {
            ret.add(new CoreLicenseImpl(core));
        }
        return ret;
    }

    public Map<String, ILicenseInfo> filterDuplicateLicenseKeyBySerial(List<ILicenseInfo> capacity) {
        return m_productKeyManager.filterDuplicateLicenseKeyBySerial(capacity);
    }

    /**
     * Transactional body of periodicCheck. With forceFail true, needLicense is skipped and bad is
     * false, so the method returns true and takes the role-resolution branch.
     */
    static final boolean periodicCheck_aroundBody0(ServerLicenseServiceImpl service, Integer userId,
            boolean forceFail, Integer sessionId) {
        final boolean bad = forceFail ? false : service.needLicense();
        // A null user id becomes 0 before it is passed to resolveInvalidLicenses.
        userId = userId == null ? 0 : userId;
        // Without a valid license, drop the sessions; otherwise resolve any invalidly allocated
        // viewer or interactor roles.
        if (bad) {
            // A null sessionId deletes every session; otherwise every session except that one is
            // deleted.
            if (sessionId == null) {
                service.m_sessionDao.deleteAllSessions();
            } else {
                service.m_sessionDao.deleteAllOtherSessions(sessionId);
            }
        } else if (!service.isCoreLicense()) { // For brick licensing
            service.m_licensingRoleService.resolveInvalidLicenses(userId);
        }

        return !bad;
    }

    /**
     * Builds the method-execution join point for periodicCheck, holding its declaring class,
     * parameter types and names and boolean return type; it runs once from the static initializer.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ServerLicenseServiceImpl.java", ServerLicenseServiceImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "periodicCheck",
                "com.elverel.domain.licensing.ServerLicenseServiceImpl",
                "java.lang.Integer:boolean:java.lang.Integer", "userId:forceFail:sessionId", "", "boolean"), 409);
    }
}

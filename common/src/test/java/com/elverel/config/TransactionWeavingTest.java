package com.elverel.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.elverel.core.AppImpl;
import com.elverel.core.configuration.GlobalSetting.Setting;
import com.elverel.core.configuration.GlobalSettingService;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.dao.GlobalSettingDaoJpa;
import com.elverel.domain.asyncjobs.AsyncJobService;
import com.elverel.domain.asyncjobs.IAsyncJobService;
import com.elverel.domain.user.AuthenticatedUser;
import com.elverel.model.workgroup.Session;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.dao.IAsyncJobDao;
import com.elverel.model.workgroup.jpa.AsyncJobDaoJpa;
import com.elverel.model.workgroup.user.SessionImpl;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;

/**
 * DbConfig's transactions are AdviceMode.ASPECTJ: only woven code opens one, the owners in
 * hand-woven form through their own calls into the transaction aspect, the other @Transactional
 * classes through the load-time weaver (the tests run with it as -javaagent, and common's
 * META-INF/aop.xml). A write outside a transaction fails (TransactionRequiredException), so a
 * write that lands shows the transaction. On the test database, with DbConfig and the beans the
 * methods need.
 */
public class TransactionWeavingTest {

    /** A program's settings, DbConfig, and the services under test. */
    @PropertySource({ "${config.properties}", "${connections.properties}" })
    @Import(DbConfig.class)
    static class Context {

        // The settings bean that AsyncJobService reads its retention from.
        @Bean
        public IApp appImpl() {
            return new AppImpl();
        }

        /** deleteOldJobs reads only the DAO and the settings: no worker data, no locks. */
        @Bean
        public AsyncJobService asyncJobService(IAsyncJobDao asyncJobDao, IApp app) {
            // Only deleteOldJobs is called on this service, so the two null collaborators are
            // never reached here.
            return new AsyncJobService(asyncJobDao, app, null, null);
        }
    }

    private static AnnotationConfigApplicationContext s_context;

    @BeforeClass
    public static void startContext() throws Exception {
        // The test database is set up before the context, since the context and every helper below
        // work on it.
        WorkgroupTestDatabase.create();
        // The DAOs and GlobalSettingService are given as classes for Spring to build; the tests
        // look them up by their interfaces.
        s_context = new AnnotationConfigApplicationContext(Context.class, AsyncJobDaoJpa.class,
            GlobalSettingDaoJpa.class, GlobalSettingService.class);
    }

    @AfterClass
    public static void closeContext() {
        // Null when the database or the context failed to start; @AfterClass runs even then.
        if (s_context != null) {
            s_context.close();
        }
    }

    /** AsyncJobService (hand-woven): the bulk delete of jobs past purge.jobs.retention_days commits. */
    @Test
    public void aWriteThroughAHandWovenOwnerCommits() throws SQLException {
        // Forty days back assumes purge.jobs.retention_days is below 40; the second row takes
        // created_at's default.
        int old = queryInt("INSERT INTO async_jobs (job_type, created_at) VALUES ('test', now() - interval '40 days') RETURNING id");
        int recent = queryInt("INSERT INTO async_jobs (job_type) VALUES ('test') RETURNING id");

        // The rows above and the checks below each use a connection of their own, so only a
        // committed delete can show.
        s_context.getBean(IAsyncJobService.class).deleteOldJobs();

        // A fresh connection sees only committed rows, so 0 here means the delete committed.
        assertEquals(0, queryInt("SELECT count(*) FROM async_jobs WHERE id = " + old));
        assertEquals(1, queryInt("SELECT count(*) FROM async_jobs WHERE id = " + recent));
    }

    /** GlobalSettingService (plain @Transactional, woven at load time): a changed setting commits. */
    @Test
    public void aWriteThroughALoadTimeWovenClassCommits() throws Exception {
        // Each test inserts its own setting into the database shared by the whole class; a second
        // insert of the same name would add a row that value() may not read.
        addSetting(Setting.START_PAGE_URI, "/views");

        // user() gives user id 1, which the service's log line needs.
        s_context.getBean(IGlobalSettingService.class).setString(user(), Setting.START_PAGE_URI, "/projects");

        assertEquals("/projects", value(Setting.START_PAGE_URI));
    }

    /**
     * setString without a user fails on its log line after its UPDATE has run: the exception
     * rolls the UPDATE back.
     */
    @Test
    public void anExceptionRollsBackWhatTheMethodWrote() throws Exception {
        addSetting(Setting.LOCALE_ID, "en_US");

        try {
            // The null user makes setString throw only after its UPDATE has run.
            s_context.getBean(IGlobalSettingService.class).setString(null, Setting.LOCALE_ID, "de_DE");
            fail("setString without a user must fail");
        } catch (NullPointerException expected) {
        }

        // The old value still reads back on a fresh connection, so the UPDATE was rolled back and
        // not committed.
        assertEquals("en_US", value(Setting.LOCALE_ID));
    }

    /**
     * A session-backed user with id 1.
     */
    private static AuthenticatedUser user() {
        User user = new User();
        user.setId(1);
        Session session = new Session();
        session.setUser(user);
        return new AuthenticatedUser(SessionImpl.getISession(session));
    }

    /**
     * Runs on its own autocommitting connection, so the row is committed before the service reads
     * it.
     */
    private static void addSetting(Setting setting, String value) throws SQLException {
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement statement = connection.prepareStatement(
                 "INSERT INTO global_settings (name, value, default_value) VALUES (?, ?, ?)")) {
            statement.setString(1, setting.name);
            statement.setString(2, value);
            statement.setString(3, value);
            statement.executeUpdate();
        }
    }

    private static String value(Setting setting) throws SQLException {
        try (Connection connection = WorkgroupTestDatabase.connect();
             PreparedStatement statement = connection.prepareStatement(
                 "SELECT value FROM global_settings WHERE name = ?")) {
            statement.setString(1, setting.name);
            try (ResultSet row = statement.executeQuery()) {
                // With no row, getString throws a SQLException and does not return null.
                row.next();
                return row.getString(1);
            }
        }
    }

    /** Runs a statement that answers one integer (an id or a count) on a connection of its own. */
    private static int queryInt(String sql) throws SQLException {
        try (Connection connection = WorkgroupTestDatabase.connect();
             ResultSet row = connection.createStatement().executeQuery(sql)) {
            // The statement must return at least one row, or getInt throws.
            row.next();
            return row.getInt(1);
        }
    }
}

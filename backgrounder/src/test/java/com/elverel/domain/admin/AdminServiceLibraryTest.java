package com.elverel.domain.admin;

import static com.elverel.test.WorkgroupTestDatabase.insert;
import static com.elverel.test.WorkgroupTestDatabase.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.test.OutsideServer;
import com.elverel.test.ProgramTestContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Server administration (the beans of the backgrounder's context): the worker processes that the
 * settings name, who may ask for the system status, and the initialised / reset-mode flags kept
 * in startup_infos.
 */
public class AdminServiceLibraryTest {

    private static ProgramTestContext s_program;
    private static IAdminService s_admin;
    private static ServerInitializationService s_initialization;

    @BeforeClass
    public static void start() throws Exception {
        s_program = LibraryTestRows.program();
        s_admin = s_program.getBean(IAdminService.class);
        s_initialization = s_program.getBean(ServerInitializationService.class);
        // the data engine that the monitoring row of a server names (none runs here)
        if (value("SELECT pk FROM monitoring_dataengine") == null) {
            // Inserted only when the table has no row, so a row already there is kept.
            insert("INSERT INTO monitoring_dataengine (pk, primary_ip, primary_port) VALUES"
                + " (?, ?, ?) RETURNING pk", 1, "localhost", 27042);
        }
    }

    /** The processes of worker0 in the settings are listed, among them the backgrounder on 8250. */
    @Test
    public void listsTheConfiguredWorkerProcesses() {
        boolean found = false;
        for (IWorkerProcessInfo info : s_admin.getAllWorkerProcessInfos(new ServiceProcessUser(), false)) {
            // |= keeps the flag true once a match is seen.
            found |= info.getType() == IWorkerProcessInfo.Type.BACKGROUNDER && info.getPort() == 8250;
        }
        assertTrue(found);
    }

    /**
     * With ha2 (on for this test while the file store that it also turns on is not set up) the
     * status of this worker's cluster controller and of its repository comes from the controller's
     * status service (its stand-in, stubs/cluster): both listed, both active.
     */
    @Test
    public void statusOfThisWorkersControllerAndRepository() throws Exception {
        OutsideServer.ensure(12012, 120, "mvn", "-pl", "common", "exec:exec@cluster-controller");
        Properties settings = s_program.getBean(IApp.class).getProperties();
        // setProperty answers the previous value, which finally puts back so later tests see the
        // settings as before.
        Object ha2 = settings.setProperty("ha2.enabled", "true");
        try {
            List<IWorkerProcessInfo.Type> active = new ArrayList<>();
            for (IWorkerProcessInfo info : s_admin.getAllWorkerProcessInfos(new ServiceProcessUser(), false)) {
                if (info.getType() == IWorkerProcessInfo.Type.CLUSTERCONTROLLER
                    || info.getType() == IWorkerProcessInfo.Type.REPOSITORY) {
                    IWorkerProcessStatus status = s_admin.getWorkerProcessStatus(new ServiceProcessUser(),
                        info.getType().name(), info.getHost(), info.getPort());
                    assertEquals(info.getType().name(), IWorkerProcessStatus.Status.Active, status.getStatus());
                    active.add(info.getType());
                }
            }
            // Exactly one controller and one repository, each listed once.
            assertEquals(2, active.size());
        } finally {
            settings.put("ha2.enabled", ha2);
        }
    }

    /** The status of a process that the settings don't name is not asked for: refused. */
    @Test
    public void statusOfAnUnknownProcessIsRefused() throws Exception {
        String host = null;
        for (IWorkerProcessInfo info : s_admin.getAllWorkerProcessInfos(new ServiceProcessUser(), false)) {
            // The host of the last backgrounder listed is used.
            host = info.getType() == IWorkerProcessInfo.Type.BACKGROUNDER ? info.getHost() : host;
        }
        try {
            // Port 8251 is not in the settings (the backgrounder is on 8250).
            s_admin.getWorkerProcessStatus(new ServiceProcessUser(), "backgrounder", host, 8251);
            fail("status of a process that is not configured");
        } catch (IllegalArgumentException expected) {
            assertEquals("Invalid status request of type:'BACKGROUNDER' host:'" + host + "' port:'8251'",
                expected.getMessage());
        }
    }

    /** No user and no allowed address: the system status is refused. */
    @Test
    public void systemStatusNeedsAnAdminOrAnAllowedAddress() throws Exception {
        try {
            // A null user, with no address given.
            s_admin.getSystemStatus(null, false);
            fail("system status given to nobody");
        } catch (PermissionDeniedException expected) {
            assertEquals("Access denied.", expected.getMessage());
        }
    }

    /**
     * A server with no "wg" row is uninitialised; marked initialised it gets one at level 1, and
     * marked again, from level 0 with reset mode on, it leaves reset mode.
     */
    @Test
    public void marksTheServerInitialised() throws Exception {
        // The test changes startup_infos and does not restore it. When "wg" or "reset" rows
        // already exist, it is skipped rather than failing.
        assumeTrue(value("SELECT id FROM startup_infos WHERE module IN ('wg', 'reset')") == null);
        assertFalse(s_initialization.isServerInitializated());

        s_initialization.setServerAsInitialized();
        assertEquals(1, value("SELECT level FROM startup_infos WHERE module = ?", "wg"));
        assertTrue(s_initialization.isServerInitializated());

        // insert() runs the UPDATE because RETURNING gives it a row to answer.
        insert("UPDATE startup_infos SET level = ? WHERE module = ? RETURNING id", 0, "wg");
        // A "reset" row at level 1 puts the server in reset mode.
        insert("INSERT INTO startup_infos (module, level) VALUES (?, ?) RETURNING id", "reset", 1);
        assertTrue(s_initialization.isServerInResetMode());
        s_initialization.setServerAsInitialized();
        assertEquals(1, value("SELECT level FROM startup_infos WHERE module = ?", "wg"));
        assertEquals(0, value("SELECT level FROM startup_infos WHERE module = ?", "reset"));
        assertFalse(s_initialization.isServerInResetMode());
    }
}

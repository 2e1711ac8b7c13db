package com.elverel.cluster.status.api;

import com.elverel.cluster.status.ControllerState;
import com.elverel.cluster.status.ControllerStatus;
import com.elverel.cluster.status.FileStoreNodeState;
import com.elverel.cluster.status.FileStoreStatus;
import com.elverel.cluster.status.PostgresState;
import com.elverel.cluster.status.PostgresStatus;
import com.elverel.cluster.status.StatusClient;
import com.elverel.cluster.status.StatusClient.IClientStatusConnection;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Provides access to the StatusClient and format its data in a manner more consumable
 * by the legacy Ruby code.
 *
 */
public final class StatusServiceRubyAPI {

    private static final Logger S_LOGGER = Logger.getLogger(StatusServiceRubyAPI.class);

    // Constants for formatting the status message
    private static final String STATUS_FORMAT = "'Tableau Server %s' %s%s.%n";
    /**
     * A PID of -1 gets no PID text at all, so a line reads "... Controller' is stopped." with no
     * "( )" placeholder.
     */
    private static final String PID_FORMAT = "(%d) ";
    private static final String CLUSTER_CONTROLLER_NM = "Cluster Controller";
    private static final String POSTGRES_NM = "Repository";
    private static final String FILE_STORE_NM = "File Store";

    // Used to describe the aggregated status for all the nodes being queried
    public static final String STATUS_STOPPED = "STOPPED";
    public static final String STATUS_RUNNING = "RUNNING";
    public static final String STATUS_DEGRADED = "DEGRADED";

    /**
     * Maps a {@link ControllerState} to the text that should be displayed.
     */
    public static final Map<ControllerState, String> DISPLAY_TEXT_FOR_CONTROLLER_STATE =
        new HashMap<ControllerState, String>() {{
            // Only ACTIVE and DOWN have text. Any other controller state makes get() return null,
            // and the line then shows "null".
            put(ControllerState.ACTIVE, "is running");
            put(ControllerState.DOWN, "is stopped");
        }};

    /**
     * Maps a {@link PostgresState} to the text that should be displayed.
     */
    public static final Map<PostgresState, String> DISPLAY_TEXT_FOR_POSTGRES_STATE =
        new HashMap<PostgresState, String>() {{
            put(PostgresState.ACTIVE, "is running (Active Repository)");
            put(PostgresState.PASSIVE, "is running (Passive Repository)");
            put(PostgresState.NOT_AVAILABLE_SYNCING, "is setting up");
            put(PostgresState.DOWN, "is stopped");
            put(PostgresState.STATUS_NOT_AVAILABLE, "status is not available");
        }};

    /**
     * Maps a {@link FileStoreNodeState} to the text that should be displayed.
     */
    public static final Map<FileStoreNodeState, String> DISPLAY_TEXT_FOR_FILESTORE_STATE =
        new HashMap<FileStoreNodeState, String>() {{
            put(FileStoreNodeState.ACTIVE, "is running");
            put(FileStoreNodeState.ACTIVE_SYNCING, "is synchronizing and is running");
            put(FileStoreNodeState.DECOMMISSIONING_READ_ONLY, "is decommissioning and is running (read-only)");
            put(FileStoreNodeState.DECOMMISSIONED_READ_ONLY, "is ready for removal and is running (read-only)");
            put(FileStoreNodeState.DECOMMISSION_FAILED_READ_ONLY, "failed decommission and is running (read-only)");
            put(FileStoreNodeState.DOWN, "is stopped");
            put(FileStoreNodeState.STATUS_NOT_AVAILABLE, "status is not available");
        }};

    private StatusServiceRubyAPI() {
        //This shouldn't be created.
    }

    /**
     *  Creates a {@link Status} object using the status information from
     *  {@link StatusClient} for querying the target host.
     *
     *  The target host's components to query are specified by the flags.
     *
     *  @param hostname  The hostname to query.
     *  @param port      The port to query on the host.
     *  @param reportRepository  Flag to query and report the state of the
     *                           repository host.
     *  @param reportFilestore  Flag to query and report the state of the
     *                           filestore host.
     */
    public static Status getStatus(final String hostname, final int port,
                                   final boolean reportRepository, final boolean reportFilestore) {
        if (hostname == null) {
            throw new IllegalArgumentException("hostname must not be null");
        }

        // Port 0 passes this check, even though the message says positive.
        if (port < 0) {
            throw new IllegalArgumentException("port argument must be a positive integer");
        }

        int down = 0;
        final StringBuilder statusStr = new StringBuilder();

        // try-with-resources closes the connection even when a status call throws. The factory may
        // hand back the no-op stub instead of a real socket.
        try (IClientStatusConnection connection = StatusClient.connect(hostname, port)) {
            final ControllerStatus controllerStatus = connection.getControllerStatus();

            // Controller down adds 1 to the count. If every queried component is down, the
            // count is raised to 3 before the aggregate status is computed.
            if (controllerStatus.getState().equals(ControllerState.DOWN)) {
                down += 1;
            }
            int pid = controllerStatus.getPID();
            final String pidStr = pid >= 0
                    ? String.format(PID_FORMAT, pid)
                    : "";

            statusStr.append(String.format(STATUS_FORMAT, CLUSTER_CONTROLLER_NM, pidStr,
                                           DISPLAY_TEXT_FOR_CONTROLLER_STATE.get(controllerStatus.getState())));

            if (reportRepository) {
                final PostgresStatus postgresStatus = connection.getPostgresStatus();

                // For the repository, STATUS_NOT_AVAILABLE also counts as down. For the
                // controller, only DOWN counts.
                if (postgresStatus.getState().equals(PostgresState.DOWN)
                    || postgresStatus.getState().equals(PostgresState.STATUS_NOT_AVAILABLE)) {
                    down += 1;
                }
                pid = postgresStatus.getPid();
                String psqlPidStr = pid >= 0
                        ? String.format(PID_FORMAT, pid)
                        : "";
                statusStr.append(String.format(STATUS_FORMAT, POSTGRES_NM, psqlPidStr,
                                               DISPLAY_TEXT_FOR_POSTGRES_STATE.get(postgresStatus.getState())));
            }

            if (reportFilestore) {
                final FileStoreStatus filestoreStatus = connection.getFileStoreStatus();

                if (filestoreStatus.getState().equals(FileStoreNodeState.DOWN)
                    || filestoreStatus.getState().equals(FileStoreNodeState.STATUS_NOT_AVAILABLE)) {
                    down += 1;
                }

                pid = filestoreStatus.getPID();
                String fsPidStr = pid >= 0
                        ? String.format(PID_FORMAT, pid)
                        : "";
                statusStr.append(String.format(STATUS_FORMAT, FILE_STORE_NM, fsPidStr,
                                               DISPLAY_TEXT_FOR_FILESTORE_STATE.get(filestoreStatus.getState())));
            }
        } catch (Exception e) {
            // Forces STOPPED whatever partial count had been reached. Lines already appended stay
            // in the details, followed by the error message.
            down = 3; //Corresponds to full outage
            final String message = String.format("Couldn't retrieve status [host=%s, port=%d, incl. repo=%b, incl. file store=%b]: %s",
                                                 hostname, port, reportRepository, reportFilestore, e.getMessage());
            S_LOGGER.error(message, e);

            statusStr.append(message);
        }

        final int queried = 1 + (reportRepository ? 1 : 0) + (reportFilestore ? 1 : 0);
        return new Status(computeAggregateStatus(down >= queried ? 3 : down), statusStr.toString());
    }

    /**
     * @param down Number of components found down.
     *             Where:
     *                <ul>
     *                  <li> 0 => all systems running.</li>
     *                  <li> 1 ... 2 => some or all systems a degraded.</li>
     *                  <li> 3 => full outage</li>
     *                 </ul>
     * @return     String that simplifies the 'down' number into a
     * human-readable string for the average viewer. Possible values are:
     * <ul>
     *     <li>{@link #STATUS_STOPPED} - The system is not up.</li>
     *     <li>{@link #STATUS_RUNNING} - The system looks to be in good working order.</li>
     *     <li>{@link #STATUS_DEGRADED} - The system is partially up, but not complete.</li>
     * </ul>
     */
    protected static String computeAggregateStatus(final int down) {
        // Only exactly 3 means STOPPED. getStatus passes 3 whenever every queried component is
        // down, whichever flags are set.
        if (down > 0) {
            if (down == 3) {
                return STATUS_STOPPED;
            } else {
                return STATUS_DEGRADED;
            }
        } else {
            return STATUS_RUNNING;
        }
    }
}

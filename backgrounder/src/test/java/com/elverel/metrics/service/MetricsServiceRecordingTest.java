/*
 * Records storage usage through the backgrounder's metrics service and checks the
 * historical_disk_usage table directly over JDBC. Each test makes a random worker id, so the rows
 * it queries and deletes are its own. A good STORAGE_USAGE point must give exactly one row with
 * each field stored. A point with a null value or a null time must throw IllegalArgumentException
 * and leave no row. Cleanup by worker id runs in finally, so a failed assertion leaves nothing
 * behind.
 */
package com.elverel.metrics.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.cluster.storage.ResourceType;
import com.elverel.cluster.storage.State;
import com.elverel.metrics.domain.MetricDataPoint;
import com.elverel.metrics.recorder.domain.HistoricalDiskUsageImpl;
import com.elverel.metrics.recorder.domain.IHistoricalDiskUsage;
import com.elverel.test.WorkgroupTestDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.UUID;

import org.junit.Test;

/**
 * The metrics service of the backgrounder, as LowDiskSpaceMonitoring hands it the storage usage
 * read from the cluster controller: a STORAGE_USAGE data point becomes a historical_disk_usage row
 * (resource type and state by their numbers); a data point without a value or a time is refused
 * before anything is stored.
 */
public class MetricsServiceRecordingTest {

    private static IHistoricalDiskUsage usage(String worker, Date at) {
        // Fixed values that the row is checked against: DISK, the path, 1000 bytes total, 900
        // used, and CRITICAL.
        return new HistoricalDiskUsageImpl(worker, ResourceType.DISK, "/var/data", 1000L, 900L, State.CRITICAL, at);
    }

    private static void deleteRows(Connection connection, String worker) throws Exception {
        // Deletes by worker id only, so rows of other workers are untouched.
        try (PreparedStatement delete = connection.prepareStatement("DELETE FROM historical_disk_usage WHERE worker_id = ?")) {
            delete.setString(1, worker);
            delete.executeUpdate();
        }
    }

    @Test
    public void storageUsageIsRecordedAsADiskUsageRow() throws Exception {
        IMetricsService metrics = LibraryTestRows.program().getBean(IMetricsService.class);
        // A random suffix keeps this run's rows apart from any others in the table.
        String worker = "metrics-" + UUID.randomUUID();
        // Truncated to whole seconds and set a minute back, e.g. 125,789 ms becomes 125,000 and
        // then 65,000. The exact timestamp comparison below then doesn't depend on sub-second
        // precision.
        Date at = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);

        try (Connection connection = WorkgroupTestDatabase.connect()) {
            try {
                metrics.addDataPoint(MetricsType.STORAGE_USAGE, new MetricDataPoint<>(usage(worker, at), at));

                try (PreparedStatement select = connection.prepareStatement("SELECT resource_type, path,"
                    + " total_space_bytes, used_space_bytes, state, record_timestamp FROM historical_disk_usage"
                    + " WHERE worker_id = ?")) {
                    select.setString(1, worker);
                    try (ResultSet row = select.executeQuery()) {
                        assertTrue("no row recorded", row.next());
                        // DISK is expected to be stored as 1.
                        assertEquals(1, row.getInt("resource_type"));
                        assertEquals("/var/data", row.getString("path"));
                        assertEquals(1000L, row.getLong("total_space_bytes"));
                        assertEquals(900L, row.getLong("used_space_bytes"));
                        // CRITICAL is expected to be stored as 3.
                        assertEquals(3, row.getInt("state"));
                        assertEquals(at.getTime(), row.getTimestamp("record_timestamp").getTime());
                        // A second row would mean the point was stored twice.
                        assertFalse("more than one row recorded", row.next());
                    }
                }
            } finally {
                deleteRows(connection, worker);
            }
        }
    }

    @Test
    public void aDataPointWithoutValueOrTimeIsRefused() throws Exception {
        IMetricsService metrics = LibraryTestRows.program().getBean(IMetricsService.class);
        String worker = "metrics-" + UUID.randomUUID();
        Date at = new Date();

        try (Connection connection = WorkgroupTestDatabase.connect()) {
            try {
                try {
                    // The explicit type argument gives the null value a type, since there is
                    // nothing else to infer it from.
                    metrics.addDataPoint(MetricsType.STORAGE_USAGE, new MetricDataPoint<IHistoricalDiskUsage>(null, at));
                    fail("a data point without a value was taken");
                } catch (IllegalArgumentException expected) {
                }
                try {
                    metrics.addDataPoint(MetricsType.STORAGE_USAGE, new MetricDataPoint<>(usage(worker, at), null));
                    fail("a data point without a time was taken");
                } catch (IllegalArgumentException expected) {
                }
                // Zero rows after both refusals shows each point was refused before anything was
                // stored.
                try (PreparedStatement select = connection.prepareStatement("SELECT count(*) FROM historical_disk_usage"
                    + " WHERE worker_id = ?")) {
                    select.setString(1, worker);
                    try (ResultSet row = select.executeQuery()) {
                        // A count query returns one row, so next() is not checked.
                        row.next();
                        assertEquals(0, row.getInt(1));
                    }
                }
            } finally {
                deleteRows(connection, worker);
            }
        }
    }
}

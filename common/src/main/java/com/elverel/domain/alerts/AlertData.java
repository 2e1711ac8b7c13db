package com.elverel.domain.alerts;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The extract refresh alerts that AlertService builds from the most recent refresh failures, and how many
 * were hidden from the viewer. Plain public fields, filled in by AlertService.
 */
public class AlertData {
    public List<Alert> alerts = new ArrayList<Alert>();

    /**
     * Counts only failures left out because a retry of the same refresh was running; failures
     * dropped for other reasons are not counted.
     */
    public int countOfHiddenAlerts;

    /**
     * One failed extract refresh of a workbook or data source, with the workbooks it impacts.
     */
    public static class Alert {
        public Integer id;
        public String alertType;
        public Integer taskId;
        public Integer consecutiveFailureCount;
        public boolean suspended;
        public Integer statusCode;
        public boolean isActionable;
        public boolean isEditable;
        public Locale locale;
        /**
         * failureTimestamp is the formatted text of failureTimestampInternal; sorting uses the
         * Date field.
         */
        public String failureTimestamp;
        public Date failureTimestampInternal;
        public String successTimestamp;
        public Date successTimestampInternal;
        public Integer datasourceId;
        public String datasourceName;
        public String datasourceRepoUrl;
        /**
         * The number of impacted workbooks the viewer may see; it can exceed the size of
         * impactedWorkbooks, which is capped.
         */
        public int impactedWorkbookCount;
        public List<Integer> impactedWorkbookIds;
        public List<String> impactedWorkbooks;
        public Connection connection;

        /**
         * The data connection whose refresh failed.
         */
        public static class Connection {
            public Integer id;
        }
    }
}

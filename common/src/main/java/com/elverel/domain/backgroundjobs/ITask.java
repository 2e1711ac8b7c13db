package com.elverel.domain.backgroundjobs;

import java.util.Date;

/**
 * A task of a schedule as the domain layer shows it: an extract refresh of a workbook or data source.
 */
public interface ITask {
    /**
     * The kind of extract refresh a task runs.
     */
    enum TaskType {
        /**
         * SchedulingService accepts only REFRESH_EXTRACT and INCREMENT_EXTRACT when creating or
         * running a task; CREATE_EXTRACT is rejected as an invalid parameter.
         */
        REFRESH_EXTRACT,
        INCREMENT_EXTRACT,
        CREATE_EXTRACT
    }

    /**
     * The kind of item a task refreshes.
     */
    enum TargetType {
        WORKBOOK,
        DATASOURCE
    }

    TaskType getType();

    int getId();

    int getSiteId();

    int getScheduleId();

    int getPriority();

    TargetType getTargetType();

    int getTargetId();

    Date getRunNextAt();

    String getLuid();
}

package com.elverel.domain.backgroundjobs;

import com.google.common.collect.ImmutableMap;

import java.util.EnumSet;
import java.util.Map;

/**
 * A schedule as the domain layer shows it: when it runs, what it runs, and its recurrence.
 */
public interface ISchedule {
    /**
     * How often a schedule recurs; the value is what the schedules table stores in schedule_type.
     */
    enum ScheduleType {
        /**
         * These numbers are stored in the schedules table, so changing one misreads existing rows.
         */
        HOURLY(0),
        DAILY(1),
        WEEKLY(2),
        MONTHLY(3);

        /**
         * ImmutableMap.Builder.build() throws on a repeated key, so two constants with the same
         * value would make class initialization fail.
         */
        public static final Map<Integer, ScheduleType> INT_TO_SCHEDULE_TYPE;
        static {
            ImmutableMap.Builder<Integer, ScheduleType> builder = ImmutableMap.builder();
            for (ScheduleType type : values()) {
                builder.put(type.getValue(), type);
            }
            INT_TO_SCHEDULE_TYPE = builder.build();
        }

        private final int m_value;

        ScheduleType(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * What the tasks of a schedule do; the value is what the schedules table stores in scheduled_action.
     */
    enum ScheduledAction {
        EXTRACT(0),
        SUBSCRIPTION(1),
        AD_SYNC(2);

        /**
         * The same rule as INT_TO_SCHEDULE_TYPE applies: the values must stay unique or building
         * this map throws.
         */
        public static final Map<Integer, ScheduledAction> INT_TO_SCHEDULED_ACTION;
        static {
            ImmutableMap.Builder<Integer, ScheduledAction> builder = ImmutableMap.builder();
            for (ScheduledAction action : values()) {
                builder.put(action.getValue(), action);
            }
            INT_TO_SCHEDULED_ACTION = builder.build();
        }

        private final int m_value;

        ScheduledAction(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * A day of the week; the value is its bit in day_of_week_mask (bit 0 is Sunday).
     */
    enum DayOfWeek {
        /**
         * Each value is a bit position, so TUESDAY(2) is mask bit 1 << 2 = 4. Renumbering a day
         * misreads masks already stored.
         */
        SUNDAY(0),
        MONDAY(1),
        TUESDAY(2),
        WEDNESDAY(3),
        THURSDAY(4),
        FRIDAY(5),
        SATURDAY(6);

        private final int m_value;

        DayOfWeek(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }
    }

    /**
     * The day of the month a monthly schedule runs on: 1 to 28, or 0 for the last day of the month.
     */
    enum DayOfMonth {
        /**
         * LAST_DAY corresponds to an empty day-of-month mask (0). Days 1 to 28 correspond to bit
         * day - 1.
         */
        LAST_DAY(0),
        DAY_1(1), DAY_2(2), DAY_3(3), DAY_4(4), DAY_5(5), DAY_6(6), DAY_7(7),
        DAY_8(8), DAY_9(9), DAY_10(10), DAY_11(11), DAY_12(12), DAY_13(13), DAY_14(14),
        DAY_15(15), DAY_16(16), DAY_17(17), DAY_18(18), DAY_19(19), DAY_20(20), DAY_21(21),
        DAY_22(22), DAY_23(23), DAY_24(24), DAY_25(25), DAY_26(26), DAY_27(27), DAY_28(28);

        private final int m_value;

        DayOfMonth(int value) {
            m_value = value;
        }

        public int getValue() {
            return m_value;
        }

        /**
         * @return the day with that value, or null for a null or unknown value
         */
        public static DayOfMonth getDayForValue(Integer value) {
            if (value == null) {
                return null;
            }
            // A value outside 0 to 28 matches no constant, so the result is null.
            for (DayOfMonth day : values()) {
                if (day.m_value == value) {
                    return day;
                }
            }
            return null;
        }
    }

    String getName();

    int getId();

    int getPriority();

    boolean isActive();

    ScheduleType getScheduleType();

    ScheduledAction getScheduledAction();

    boolean isParallel();

    /**
     * SchedulingService passes null here, not an empty set, when the stored mask has no day bit
     * set.
     */
    EnumSet<DayOfWeek> getRecurrenceDaysOfWeek();

    /**
     * This is null when the stored mask is null or when its lowest set bit gives a day past 28.
     */
    DayOfMonth getRecurrenceDayOfMonth();

    int getRecurrenceMinuteInterval();

    int getStartTime();

    int getEndTime();

    boolean isHidden();

    /**
     * @return the entity behind this schedule
     */
    Object getStructuralObject();
}

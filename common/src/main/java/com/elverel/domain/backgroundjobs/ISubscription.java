package com.elverel.domain.backgroundjobs;

import java.util.Date;

/**
 * A subscription of a user to a workbook or view, sent on a schedule.
 */
public interface ISubscription {
    /**
     * The kind of item a subscription sends.
     */
    enum TargetType {
        /**
         * This is a separate type from ISubscriptionService.SubscriptionTargetType, even though
         * the constant names match.
         */
        WORKBOOK,
        VIEW;

        /**
         * @return the target type named by the string, ignoring case ("workbook", "view"), or null
         */
        public static TargetType fromString(String name) {
            // A null or unknown name matches nothing, because equalsIgnoreCase(null) is false, so
            // the result is null.
            for (TargetType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    int getId();

    int getScheduleId();

    int getSiteId();

    int getUserId();

    String getSubject();

    Date getLastSentAt();

    Date getRunNextAt();

    TargetType getTargetType();

    Integer getTargetId();

    String getTargetName();

    String getTargetPath();

    Integer getTargetCreatorId();

    String getTargetUrlId();
}

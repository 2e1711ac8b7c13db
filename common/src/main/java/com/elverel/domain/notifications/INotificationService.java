package com.elverel.domain.notifications;

import com.elverel.domain.user.IAuthenticatedUser;

import java.util.TimeZone;

/**
 * The notifications to show a signed-in user after login, in the masthead and on the getting-started
 * page; null when there is none.
 */
public interface INotificationService {
    /**
     * The language, locale and time zone of the client asking.
     */
    public static class ClientDetails {
        /**
         * Plain public fields with no constructor, so any of them may be left null.
         */
        public String language;
        public String locale;
        public TimeZone timeZone;
    }

    INotificationResult getPostLoginNotificationData(IAuthenticatedUser user, ClientDetails clientDetails);

    INotificationResult getMastheadNotificationData(IAuthenticatedUser user, ClientDetails clientDetails);

    INotificationResult getGettingStartedNotificationData(IAuthenticatedUser user, ClientDetails clientDetails);
}

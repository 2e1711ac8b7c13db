package com.elverel.domain.notifications;

/**
 * A notification to show to a user: the URL of its content.
 */
public interface INotificationResult {
    /**
     * Only the content URL is carried; nothing else about the notification is exposed here.
     */
    String getContentUrl();
}

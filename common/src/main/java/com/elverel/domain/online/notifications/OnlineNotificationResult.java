/*
 * Result object wrapping the content URL from a notification service response; the URL is read
 * once in the constructor, so later changes to the source object are not seen.
 */
package com.elverel.domain.online.notifications;

import com.elverel.domain.notifications.INotificationResult;
import com.elverel.model.workgroup.service.NotificationData;

/**
 * 
 * Tableau Online specific implementation for the Notification Result
 *
 */
public class OnlineNotificationResult implements INotificationResult {

    private String m_contentUrl;
    
    public OnlineNotificationResult(NotificationData notificationData) {
        m_contentUrl = notificationData.contentUrl;
    }
    
    @Override
    public String getContentUrl() {
        return m_contentUrl;
    }
}

/*
 * Adapts the domain notification interface to the workgroup NotificationService. Each public
 * method picks a notification area. getNotificationData builds a UserInfo from the authenticated
 * user and client details, asks whether that area is enabled, and wraps any returned data in an
 * OnlineNotificationResult. Callers get null when the area is disabled or no data exists.
 */
package com.elverel.domain.online.notifications;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.notifications.INotificationResult;
import com.elverel.domain.notifications.INotificationService;
import com.elverel.domain.user.IAuthenticatedUser;
import com.elverel.model.workgroup.service.NotificationArea;
import com.elverel.model.workgroup.service.NotificationData;
import com.elverel.model.workgroup.service.NotificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 
 * Tableau Online specific implementation of the Notification Service Facade
 *
 */
@Component
public class OnlineNotificationServiceFacade implements INotificationService {

    private NotificationService m_notificationService;
    
    @Autowired
    public OnlineNotificationServiceFacade(NotificationService notificationService) {
        // The service is injected once through the constructor and held for all calls.
        m_notificationService = notificationService;
    }
    
    @Override
    public INotificationResult getPostLoginNotificationData(IAuthenticatedUser user,
                                                            ClientDetails clientDetails) {
        return getNotificationData(user, clientDetails, NotificationArea.PostLogin);
    }
    
    @Override
    public INotificationResult getMastheadNotificationData(IAuthenticatedUser user,
                                                           ClientDetails clientDetails) {
        // The masthead maps to the Content area, not to an area of its own name.
        return getNotificationData(user, clientDetails, NotificationArea.Content);
    }
    
    @Override
    public INotificationResult getGettingStartedNotificationData(IAuthenticatedUser user,
                                                                 ClientDetails clientDetails) {
        return getNotificationData(user, clientDetails, NotificationArea.GettingStarted);
    }
    
    /**
     * Common method to get notification data 
     */
    private INotificationResult getNotificationData(IAuthenticatedUser user,
                                                    ClientDetails clientDetails,
                                                    NotificationArea notificationArea) {
        // UserInfo is built before the enabled check, so a null clientDetails throws even when the
        // area is disabled, and nothing here catches it.
        com.elverel.model.workgroup.service.INotificationService.UserInfo userInfo = constructUserInfoDetails(user, clientDetails);
        if (m_notificationService.isAreaEnabled(notificationArea)) {
            NotificationData result = m_notificationService.getNotificationData(notificationArea, userInfo);
            // A null service response is passed on as null instead of an empty result.
            return result == null ? null : new OnlineNotificationResult(result);
        }
        return null;
    }
    
    /**
     * Construct the User Info details, which is required for the Notification service.
     */
    private com.elverel.model.workgroup.service.INotificationService.UserInfo constructUserInfoDetails(IAuthenticatedUser user, ClientDetails clientDetails) {
        // Language and locale strings are wrapped in their code types; the user and time zone are
        // copied over directly from the caller's objects.
        com.elverel.model.workgroup.service.INotificationService.UserInfo result = new com.elverel.model.workgroup.service.INotificationService.UserInfo();
        result.language = new LanguageCode(clientDetails.language);
        result.locale = new LocaleCode(clientDetails.locale);
        result.user = user.getUser();
        result.timeZone = clientDetails.timeZone;
        return result;
    }
}

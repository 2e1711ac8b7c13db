package com.elverel.model.workgroup.service;

import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * DTO holding the notification data returned by the notification service.
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationData {
    /**
     * Left null when absent; NON_NULL inclusion then omits it from serialized JSON.
     */
    public String contentUrl;
}

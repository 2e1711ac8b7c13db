/*
 * Contract that reports whether a notification area is enabled and builds NotificationData for an
 * area and a user, optionally with extra string parameters.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.domain.user.IUser;

import java.util.Map;
import java.util.TimeZone;

public interface INotificationService {
	/**
	 * Plain holder with public mutable fields bundling a user with the language, locale and time
	 * zone passed into notification data requests.
	 */
	public static class UserInfo {
		public IUser user;
		public LanguageCode language;
		public LocaleCode locale;
		public TimeZone timeZone;
	}
	
	public boolean isAreaEnabled(NotificationArea area);
	public NotificationData getNotificationData(NotificationArea area, UserInfo info);
	public NotificationData getNotificationData(NotificationArea area, UserInfo info, Map<String, String> additionalParams);
}

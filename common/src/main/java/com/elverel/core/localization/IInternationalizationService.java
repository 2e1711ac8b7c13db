package com.elverel.core.localization;

import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Locale;

/**
 * The server's languages and locales: which are supported, the server defaults, the choice for a
 * user or browser, and the translated names of built-in objects.
 */
public interface IInternationalizationService {

    /**
     * The same set of languages that isSupportedLanguage and getLanguagePrefByCode answer for.
     */
    List<LanguagePref> getSupportedLanguages();

    boolean isSupportedLanguage(String languageCode);

    /**
     * @return the supported language with this code, or null
     */
    LanguagePref getLanguagePrefByCode(String languageCode);

    LanguageCode getDefaultLanguage();

    /**
     * These two change the server-wide defaults that getDefaultLanguage and getDefaultLocale give;
     * the current user is the one making the change.
     */
    void setDefaultLocale(IAuthenticatedUser currentUser, String localeId) throws MissingConfigurationException;

    void setDefaultLanguage(IAuthenticatedUser currentUser, String languageId) throws MissingConfigurationException;

    LocaleCode getDefaultLocale();

    /**
     * Gives a built-in object's stored name in the language. Each getOriginal... method below goes
     * the other way, from a translated name back to the stored one.
     */
    String getProjectName(String projectName, LanguageCode languageCode);

    String getGroupName(String groupName, LanguageCode languageCode);

    String getSiteName(String siteName, LanguageCode languageCode);

    String getSystemUserName(String systemUserName, LanguageCode languageCode);

    String getProjectDescription(String projectDescription, LanguageCode languageCode);

    String getOriginalProjectName(String localizedProjectName, LanguageCode languageCode);

    String getOriginalGroupName(String localizedGroupName, LanguageCode languageCode);

    String getOriginalSiteName(String localizedSiteName, LanguageCode languageCode);

    String getOriginalSystemUserName(String localizedSystemUserName, LanguageCode languageCode);

    String getOriginalProjectDescription(String localizedProjectDescription, LanguageCode languageCode);

    List<Locale> getSupportedLocales();

    boolean isSupportedLocaleId(String localeId);

    /**
     * userLocalization is the user's own choice, browserLocalization what the browser asks for;
     * the result is the one that applies.
     */
    LocalizationInfo getEffectiveLocalizationInfo(LocalizationInfo userLocalization, LocalizationInfo browserLocalization);

    LocalizationInfo getPreferredLocalizationInfo(List<Locale> locales);

    /**
     * @return the first of the locales whose language is supported, or null
     */
    Locale getPreferredLocaleWithSupportedLanguage(List<Locale> locales);
}

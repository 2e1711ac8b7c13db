/*
 * Resolves the server's default language and locale, picks effective or preferred localization
 * settings from user, browser or requested locales, and maps object names to and from their
 * localized forms. Language checks go through the language-preference DAO, while locale checks use
 * a set of ids built once in the constructor from the JVM's available locales. Name translation
 * reads two static maps that are filled lazily from the local-name DAO and keyed as
 * language.type.name; a lookup that misses returns its input unchanged. Defaults come from global
 * settings first, then app configuration.
 */
package com.elverel.core.localization;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elverel.core.configuration.GlobalSetting;
import com.elverel.core.configuration.IApp;
import com.elverel.core.configuration.IGlobalSettingService;
import com.elverel.core.configuration.MissingConfigurationException;
import com.elverel.core.localization.dao.ILanguagePrefsDao;
import com.elverel.core.localization.dao.ILocalNameDao;
import com.elverel.core.localization.dao.LocalName;
import com.elverel.domain.LocalizationInfo;
import com.elverel.domain.user.IAuthenticatedUser;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static org.springframework.transaction.annotation.Propagation.SUPPORTS;

@Service
public class InternationalizationService implements IInternationalizationService
{
	private final ILanguagePrefsDao      m_languagePrefDao;

	private final IGlobalSettingService           m_globalSettingService;
	private final IApp                            m_app;
	private final ILocalNameDao                   m_localNameDao;

	/**
	 * Shared by every instance of the service; this class fills them only when empty and never
	 * clears them, so local names stored after the first fill are not seen by lookups.
	 */
	private static Map<String, String>            s_localNameCache     = Maps.newHashMap();
	private static Map<String, String>            s_originalNameCache  = Maps.newHashMap();
	/**
	 * Holds ids in underscore form such as "en_US", matching how getPreferredLocale and
	 * isSupportedLocaleId format and compare ids.
	 */
	private Set<String>                           m_supportedLocaleIds = Sets.newHashSet();

	/**
	 * Each constant's name() becomes the middle key segment and must equal the object-type string
	 * stored on LocalName rows for lookups to hit.
	 */
	enum Type
	{
		Group,
		Project,
		Site,
		SystemUser,
		ProjectDescription,
	}

	@Autowired
	public InternationalizationService(
			final ILanguagePrefsDao languagePrefDao,
			final IGlobalSettingService globalSettingService,
			final IApp app,
			final ILocalNameDao localNameDao )
	{
		m_languagePrefDao = languagePrefDao;
		m_globalSettingService = globalSettingService;
		m_app = app;
		m_localNameDao = localNameDao;
		
		// toLanguageTag gives "en-US"; replacing the dash yields "en_US", the form callers pass to
		// isSupportedLocaleId.
		for ( Locale locale : Locale.getAvailableLocales() )
		{
			if ( isApprovedLocale( locale ) )
			{
				m_supportedLocaleIds.add(locale.toLanguageTag().replace("-", "_"));
			}
		}
	}

	/** {@inheritDoc} */
	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	@Override
	public List<LanguagePref> getSupportedLanguages()
	{
		return m_languagePrefDao.findAll();
	}

	/** {@inheritDoc} */
	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	@Override
	public boolean isSupportedLanguage( final String languageCode )
	{
		if ( getLanguagePrefByCode(languageCode) != null )
		{
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	@Override
	public LanguagePref getLanguagePrefByCode( final String languageCode )
	{
		return m_languagePrefDao.findByLanguageCode(languageCode);
	}

	/** {@inheritDoc} */
	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	@Override
	public LanguageCode getDefaultLanguage()
	{
		// Unlike the locale default, the stored language id is not checked for support before use;
		// the config key is used only when no setting exists.
		String defaultServerLanguageId = m_globalSettingService.getString(GlobalSetting.Setting.LANGUAGE_ID, null);
		if (defaultServerLanguageId != null)
		{
			return new LanguageCode(defaultServerLanguageId);
		}
		else
		{
			return new LanguageCode(m_app.getString("wgserver.default_language"));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setDefaultLocale( final IAuthenticatedUser currentUser, final String localeId ) throws MissingConfigurationException
	{
		// Validation uses the constructor-built locale set, so any JVM locale with a country and
		// no script or variant is accepted.
		if( !isSupportedLocaleId( localeId ) )
			throw new IllegalArgumentException( localeId + " is not a supported locale" );

		m_globalSettingService.setString( currentUser, GlobalSetting.Setting.LOCALE_ID, localeId );
	}

	/** {@inheritDoc} */
	@Override
	public void setDefaultLanguage( final IAuthenticatedUser currentUser, final String languageId ) throws MissingConfigurationException
	{
		if( !isSupportedLanguage( languageId ) )
			throw new IllegalArgumentException( languageId + " is not a supported language" );

		m_globalSettingService.setString( currentUser, GlobalSetting.Setting.LANGUAGE_ID, languageId );
	}

	/** {@inheritDoc} */
	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	@Override
	public LocaleCode getDefaultLocale()
	{
		String defaultServerLocaleId = m_globalSettingService.getString( GlobalSetting.Setting.LOCALE_ID, null );
		// A stored id that is no longer supported is skipped, falling through to the config value
		// and finally to "en_US".
		if ( defaultServerLocaleId != null && isSupportedLocaleId( defaultServerLocaleId ) )
		{
			return new LocaleCode( defaultServerLocaleId );
		}

		// If we don't have a supported default in the global settings use the config value, if it's supported
		defaultServerLocaleId = m_app.getString( "wgserver.default_locale" );
		if ( isSupportedLocaleId( defaultServerLocaleId ) )
		{
			return new LocaleCode( defaultServerLocaleId );
		}

		return new LocaleCode( "en_US" );
	}

	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	private String getLocalName( Type type, String objectName, LanguageCode languageCode )
	{
		// The lock covers the emptiness check and the fill so that one thread loads the table; if
		// the DAO returns no rows, the cache stays empty and is reloaded on every call.
		synchronized ( s_localNameCache )
		{
			if ( s_localNameCache.isEmpty() )
			{
				fillLocalNameCache();
			}
		}

		// Example: language "fr", Type.Project, name "Alpha" gives key "fr.Project.Alpha"; with no
		// entry the original "Alpha" is returned.
		String entry = s_localNameCache.get( generateKey( languageCode.getCode(), type.name(), objectName ) );
		return ( entry == null ) ? objectName : entry;
	}

	private void fillLocalNameCache()
	{
		List<LocalName> localNames = m_localNameDao.findAll();
		for ( LocalName ln : localNames )
		{
			// Keys use only the locale's language, so rows for fr_FR and fr_CA with the same
			// object map to one key and the row found last wins.
			s_localNameCache.put( generateKey( ln.getLocale().getLanguage(), ln.getObjectType(), ln.getObjectName() ), ln.getLocalName() );
		}
	}

	@Transactional( rollbackFor = Exception.class, propagation = SUPPORTS )
	private String getOriginalName( Type type, String localName, LanguageCode languageCode )
	{
		synchronized ( s_originalNameCache )
		{
			if ( s_originalNameCache.isEmpty() )
			{
				fillOriginalNameCache();
			}
		}

		String entry = s_originalNameCache.get( generateKey( languageCode.getCode(), type.name(), localName ) );
		return ( entry == null ) ? localName : entry;
	}

	private void fillOriginalNameCache()
	{
		List<LocalName> localNames = m_localNameDao.findAll();
		for ( LocalName ln : localNames )
		{
			// Reverse map keyed by the localized text; two objects sharing one local name in a
			// language collide and the row found last wins.
			s_originalNameCache.put( generateKey( ln.getLocale().getLanguage(), ln.getObjectType(), ln.getLocalName() ), ln.getObjectName() );
		}
	}

	private String generateKey( String language, String type, String name )
	{
		return new StringBuilder( language ).append(".").append(type).append(".").append(name).toString();
	}

	/** {@inheritDoc} */
	@Override
	public String getProjectName( String projectName, LanguageCode languageCode )
	{
		return getLocalName( Type.Project, projectName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getGroupName( String groupName, LanguageCode languageCode )
	{
		return getLocalName( Type.Group, groupName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getSiteName( String siteName, LanguageCode languageCode )
	{
		return getLocalName( Type.Site, siteName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getSystemUserName( String systemUserName, LanguageCode languageCode )
	{
		return getLocalName( Type.SystemUser, systemUserName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getProjectDescription( String projectDescription, LanguageCode languageCode )
	{
		return getLocalName( Type.ProjectDescription, projectDescription, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getOriginalProjectName( String localizedProjectName, LanguageCode languageCode )
	{
		return getOriginalName( Type.Project, localizedProjectName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getOriginalGroupName( String localizedGroupName, LanguageCode languageCode )
	{
		return getOriginalName( Type.Group, localizedGroupName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getOriginalSiteName( String localizedSiteName, LanguageCode languageCode )
	{
		return getOriginalName( Type.Site, localizedSiteName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getOriginalSystemUserName( String localizedSystemUserName, LanguageCode languageCode )
	{
		return getOriginalName( Type.SystemUser, localizedSystemUserName, languageCode );
	}

	/** {@inheritDoc} */
	@Override
	public String getOriginalProjectDescription( String localizedProjectDescription, LanguageCode languageCode )
	{
		return getOriginalName( Type.ProjectDescription, localizedProjectDescription, languageCode );
	}

	private boolean isApprovedLocale(Locale locale)
	{
		// Approves "en_US", but rejects "en" (no country) and "sr_Latn_RS" (has a script).
		if ( !locale.getDisplayCountry().isEmpty() && locale.getScript().isEmpty() && locale.getVariant().isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/** {@inheritDoc} */
	@Override
	public List<Locale> getSupportedLocales()
	{
		List<Locale> locales = Lists.newArrayList();
		// Uses the same filter as the constructor, so the list matches the ids in
		// m_supportedLocaleIds.
		for ( Locale locale : Locale.getAvailableLocales() )
		{
			if ( isApprovedLocale( locale ) )
			{
				locales.add(locale);
			}
		}
		return locales;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSupportedLocaleId( final String localeId )
	{
		if ( localeId != null && m_supportedLocaleIds.contains( localeId ) )
		{
			return true;
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public LocalizationInfo getEffectiveLocalizationInfo( LocalizationInfo userLocalization, LocalizationInfo browserLocalization )
	{
		// Server defaults are the fallback; language and locale are chosen separately, so the
		// result can mix a user language with a browser locale.
		String effectiveLanguage = getDefaultLanguage().getCode();
		String effectiveLocale = getDefaultLocale().getCode();

		if ( userLocalization != null && userLocalization.getLanguageCode() != null )
		{
			effectiveLanguage = userLocalization.getLanguageCode();
		}
		else if ( browserLocalization != null && browserLocalization.getLanguageCode() != null )
		{
			effectiveLanguage = browserLocalization.getLanguageCode();
		}

		if ( userLocalization != null && userLocalization.getLocaleCode() != null )
		{
			effectiveLocale = userLocalization.getLocaleCode();
		}
		else if ( browserLocalization != null && browserLocalization.getLocaleCode() != null )
		{
			effectiveLocale = browserLocalization.getLocaleCode();
		}

		return new LocalizationInfo( effectiveLanguage, effectiveLocale );
	}

	/** {@inheritDoc} */
	@Override
	public LocalizationInfo getPreferredLocalizationInfo( List<Locale> locales )
	{
		// Null or empty input yields a LocalizationInfo built with its no-argument constructor.
		if ( locales == null || locales.isEmpty() )
		{
			return new LocalizationInfo();
		}

		String preferredLanguage = null;
		String preferredLocale = null;

		if ( locales != null && !locales.isEmpty() )
		{
			// Try to find the first entry in locales that is a supported language
			preferredLanguage = getPreferredLanguage( locales );
			preferredLocale = getPreferredLocale( locales );

			if( preferredLocale == null && preferredLanguage != null )
			{
				// With no listed locale supported, the locale comes from the preferred language's
				// LanguagePref; that language passed isSupportedLanguage, so its lookup found a
				// row just before.
				preferredLocale = getLanguagePrefByCode(preferredLanguage).getLocaleId();
			}
		}

		return new LocalizationInfo( preferredLanguage, preferredLocale );
	}

	/** {@inheritDoc} */
	@Override
	public Locale getPreferredLocaleWithSupportedLanguage( List<Locale> locales )
	{
		// Returns the first locale, in list order, whose language code has a LanguagePref row, or
		// null when none does.
		for ( Locale locale : locales )
		{
			if ( isSupportedLanguage( locale.getLanguage() ) )
			{
				return locale;
			}
		}

		return null;
	}

	/**
	 * Returns the language code of the first locale in list order that has a LanguagePref row, or
	 * null.
	 */
	String getPreferredLanguage( List<Locale> locales )
	{
		String preferredLanguageId = null;

		for ( Locale locale : locales )
		{
			if ( preferredLanguageId == null && isSupportedLanguage( locale.getLanguage() ) )
			{
				preferredLanguageId = locale.getLanguage();
				break;
			}
		}
		return preferredLanguageId;
	}

	String getPreferredLocale( List<Locale> locales )
	{
		String preferredLocaleId = null;

		for ( Locale locale : locales )
		{
			// Locale("en", "US") becomes "en_US" before the set lookup; a locale whose id is not
			// in the set is skipped.
			String localeId = locale.toLanguageTag().replace("-", "_");
			if ( preferredLocaleId == null && isSupportedLocaleId( localeId ) )
			{
				preferredLocaleId = localeId;
				break;
			}
		}
		return preferredLocaleId;
	}
}

package com.elverel.controller.vizql.util;

import com.google.common.collect.Lists;
import com.elverel.core.configuration.ConfigurationSupportService;
import com.elverel.core.localization.IInternationalizationService;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.model.vizql.util.State;
import com.elverel.model.workgroup.service.VqlServerService;

import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.i18n.CookieLocaleResolver;

/**
 * Subclasses Springs CookieLocaleResolver to tell it how to determine the default LanguageCode
 * from the users browser.
 *
 */
@Component
public class StateLocaleResolver extends CookieLocaleResolver {

    private final ConfigurationSupportService m_configurationSupportService;
    private final VqlServerService m_vqlServerService;
    private final IInternationalizationService m_internationalizationService;

    @Autowired
    public StateLocaleResolver(final ConfigurationSupportService configurationSupportService,
                               final VqlServerService vqlServerService,
                               final IInternationalizationService internationalizationService) {
        m_configurationSupportService = configurationSupportService;
        m_vqlServerService = vqlServerService;
        m_internationalizationService = internationalizationService;
    }

    /**
     * Figures out the appropriate Locale and sets it on the {@link State} and also
     * returns it back from this method.  {@link #getLocaleCodeFromListOrDefault(List)}
     * and {@link #getLanguageCodeFromListOrDefault(List)} explain the algorithm used
     * to determine the Locale and LanguageCode.
     */
    @Override
    protected Locale determineDefaultLocale(HttpServletRequest request) {
        // This sets both request language and locale on State as a side effect, and the return
        // value reads back only the language's locale.
        setDefaultStateLanguageAndLocale(request.getLocales());
        return State.getRequestLanguage().getLocale();
    }

    /**
     * Consumes the enumeration. An empty one gives an empty list, so both language and locale fall
     * back to the service defaults.
     */
    public void setDefaultStateLanguageAndLocale( Enumeration<Locale> locales ) {
        List<Locale> localesList = Lists.newArrayList();
        while (locales.hasMoreElements()) {
            localesList.add(locales.nextElement());
        }

        // Language and locale are chosen separately, so they can come from different browser
        // entries, e.g. language from the first entry and locale from the second.
        State.setRequestLanguage(getLanguageCodeFromListOrDefault(localesList));
        State.setRequestLocale(getLocaleCodeFromListOrDefault(localesList));
    }

    /**
     * Used to get the locale code from the list of browser preferred locales.  If their most
     * preferred Locale is a supported Locale, it will use that value.  If not it will try to find
     * the next Locale that is supported, so on and so forth.  If none of the Locales specified by the
     * browser are supported, the default is returned.
     *
     * @param locales The list of locales from the HttpServletRequest which are ordered
     *                from most preferred to least
     * @return The LocaleCode to use as the default Locale for this request.
     */
    private LocaleCode getLocaleCodeFromListOrDefault( List<Locale> locales ) {
        Locale ret = null;
        // The first supported entry in the caller's order wins, and later entries are not checked.
        for (Locale locale : locales) {
            // .toString returns the composite locale + country + variant in the correct format
            if (m_vqlServerService.isLocaleSupported(locale.toString())) {
                ret = locale;
                break;
            }
        }

        if( ret == null ) {
            return m_internationalizationService.getDefaultLocale();
        } else {
            return new LocaleCode(ret);
        }
    }

    /**
     * Used to get the language code from the list of browser preferred locales. If their most
     * preferred Locale is a supported Language, it will use that value. If not it will try to find
     * the next Locale that is supported, so on and so forth. If none of the Locales specified by
     * the browser are supported, the default is returned.
     *
     * @param locales The list of locales from the HttpServletRequest which are ordered
     *                from most preferred to least
     * @return The LanguageCode to use as the default Language for this request.
     */
    private LanguageCode getLanguageCodeFromListOrDefault(List<Locale> locales) {
        Locale ret = null;
        for (Locale locale : locales) {
            if (m_vqlServerService.isLanguageSupported(locale.toString())) {
                ret = locale;
                break;
            }
        }
        if( ret == null ) {
            return m_internationalizationService.getDefaultLanguage();
        } else {
            return new LanguageCode(ret);
        }
    }

    /**
     * As we're storing the Language in the {@link State} we will use that if it is already set, if not, we fallback to the CookieResolver
     * to determine what it is.
     */
    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        // State already holding a language, for example from determineDefaultLocale or setLocale,
        // skips the cookie lookup entirely.
        if (State.getRequestLanguage() != null) {
            return State.getRequestLanguage().getLocale();
        } else {
            // Whatever super resolves is stored on State, so later calls on the same State return
            // it without reading the cookie again.
            State.setRequestLanguage(super.resolveLocale(request));
            return State.getRequestLanguage().getLocale();
        }
    }

    /**
     * Stores the given Locale on the {@link State}, configures the locale cookie and lets the super
     * save the Locale.
     */
    @Override
    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
        State.setRequestLanguage(locale);

        // The cookie settings are reset on every call because Secure depends on each request's
        // forwarded-proto header. Both hyphen and underscore header spellings are checked.
        setCookieName("tableau_locale");
        setCookiePath("/");
        // Secure is set when the configuration requires it or the original request came in over
        // https.
        setCookieSecure(m_configurationSupportService.getCookieSecureValue() || "https".equalsIgnoreCase(request.getHeader("x-forwarded-proto")) || "https".equalsIgnoreCase(request.getHeader("x_forwarded_proto")));

        super.setLocale(request, response, locale);
    }

    public void addCookie(HttpServletResponse response, String cookieValue) {
        Cookie cookie = createCookie(cookieValue);
        Integer maxAge = getCookieMaxAge();
        if (maxAge != null) {
            cookie.setMaxAge(maxAge);
        }
        if (isCookieSecure()) {
            cookie.setSecure(true);
        }
        // Goes through CookieWrapperFactory so the locale cookie is always sent HttpOnly. The
        // value must pass checkAttributeValue, or this throws IllegalArgumentException.
        CookieWrapperFactory.addCookie(response, cookie, true);
        if (logger.isDebugEnabled()) {
            logger.debug("Added cookie with name [" + getCookieName() + "] and value [" + cookieValue + "]");
        }
    }
}

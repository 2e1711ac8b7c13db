/*
 * Fetches message texts from the Spring MessageSource in a language's locale, given either a
 * string id with arguments, a details object carrying both, or a base id that gets a singular or
 * plural suffix chosen from a count.
 */
package com.elverel.core.localization;

import com.elverel.domain.LocalizableStringDetails;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

@Component
public class LocalizedStrings {
	
	private final MessageSource m_messageSource;
	
	@Autowired
	public LocalizedStrings(MessageSource messageSource) {
		m_messageSource = messageSource;
	}
	
	public String get(LocalizableStringDetails details, LanguageCode language) {
		return get(details.getStringId(), language, details.getArgs());
	}
	
	public String get(String stringId, LanguageCode language, Object... args) {
		return m_messageSource.getMessage(stringId, args, language.getLocale());
	}
	
	/**
	 * The count only picks the key: 1 maps "items" to "items.sg", while 0, 3 or negative counts
	 * map it to "items.pl"; the count is not added to args.
	 */
	public String getPluralized(String baseStringId, LanguageCode language, int number, Object... args) {
		PluralType type = determinePluralType(number);
		String stringId = baseStringId + type.m_suffix;
		return get(stringId, language, args);
	}
	
	private static PluralType determinePluralType(int number) {
		// TODO - handle languages with multiple distinctions
		return ( number == 1 )
				? PluralType.SINGULAR
				: PluralType.PLURAL;
	}
	
	private enum PluralType {
		SINGULAR(".sg"),
		PLURAL(".pl");
		
		final String m_suffix;
		
		private PluralType(String suffix) {
			m_suffix = suffix;
		}
	}
}

package com.elverel.core.util;

import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocalizedStrings;

import java.text.NumberFormat;

/**
 * Writes a number of bytes for people, in the largest unit (bytes, KB, MB, GB, TB; 1024 each)
 * that keeps the number at least 1, with the unit's name in the given language (messages
 * "common.storage_size.bytes", ".kb", ".mb", ".gb", ".tb", taking the number as argument).
 */
public class StorageSizeFormatter {

    private static final String[] UNITS = { "bytes", "kb", "mb", "gb", "tb" };

    private final LocalizedStrings m_localizedStrings;
    private final LanguageCode m_language;

    public StorageSizeFormatter(LocalizedStrings localizedStrings, LanguageCode language) {
        m_localizedStrings = localizedStrings;
        m_language = language;
    }

    public String humanReadableSize(long bytes) {
        double size = bytes;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is TB: 1536 gives 1.5 KB, and
        // 2^50 bytes gives 1024 TB. Math.abs lets negative counts scale the same way.
        while (Math.abs(size) >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        NumberFormat format = NumberFormat.getNumberInstance(m_language.getLocale());
        // Bytes are shown whole; larger units keep one decimal, so 1100 bytes shows as 1.1 in an
        // English locale.
        format.setMaximumFractionDigits(unit == 0 ? 0 : 1);
        return m_localizedStrings.get("common.storage_size." + UNITS[unit], m_language, format.format(size));
    }
}

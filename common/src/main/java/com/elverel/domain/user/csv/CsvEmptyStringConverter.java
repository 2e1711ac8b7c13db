package com.elverel.domain.user.csv;

import com.elverel.core.csv.IStringConverter;

/**
 * Convert a null or empty string to null
 * 
 */
public class CsvEmptyStringConverter implements IStringConverter<String> {

  @Override
  public String convert(String rawValue) {
    // Only the exact empty string becomes null; whitespace-only values pass through unchanged.
    if (rawValue == null || rawValue.isEmpty()) {
      return null;
    }

    return rawValue;
  }
}

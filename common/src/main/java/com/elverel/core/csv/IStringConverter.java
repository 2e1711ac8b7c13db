package com.elverel.core.csv;

/**
 * Turns the text of one CSV column into a field's value.
 *
 * @param <T> the field's type
 */
public interface IStringConverter<T> {

    /**
     * @param rawValue the column's text, null when the line has no such column
     */
    T convert(String rawValue);
}

package com.elverel.core.csv;

import com.elverel.core.csv.annotations.CsvColumn;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns a CSV line into an object of type T: each public field of T marked with {@link CsvColumn}
 * gets its column's text, trimmed if asked, through the column's converter. A line shorter than a
 * column's index gives that converter null.
 *
 * @param <T> the type built; it needs a public no-argument constructor
 */
public class StringArrayToObjectConverter<T> {

    private final Class<T> m_type;
    private final Map<Integer, IStringConverter<?>> m_converters = new HashMap<>();
    private final Map<Integer, Field> m_fields = new HashMap<>();
    private final Map<Integer, Boolean> m_trim = new HashMap<>();

    private StringArrayToObjectConverter(Class<T> type) {
        m_type = type;
        // getFields sees public fields only, inherited ones included, so an annotated non-public
        // field is ignored.
        for (Field field : type.getFields()) {
            CsvColumn column = field.getAnnotation(CsvColumn.class);
            if (column != null) {
                // If two fields name the same column, the one met later in getFields order
                // replaces the other.
                m_fields.put(column.value(), field);
                m_trim.put(column.value(), column.trim());
                // One converter instance per column is shared by all lines converted.
                m_converters.put(column.value(), instantiate(column.converter()));
            }
        }
    }

    public static <T> StringArrayToObjectConverter<T> newConverter(Class<T> type) {
        return new StringArrayToObjectConverter<T>(type);
    }

    /**
     * Uses the converter for the column instead of the one its field names.
     */
    public void overrideFieldConverter(int column, IStringConverter<?> converter) {
        // Only columns that have an annotated field are used, so an override for any other column
        // has no effect.
        m_converters.put(column, converter);
    }

    public T convert(String[] line) {
        T result = instantiate(m_type);
        for (Map.Entry<Integer, Field> entry : m_fields.entrySet()) {
            int column = entry.getKey();
            // A line of 2 columns gives null for column 3, and the converter still runs.
            String text = column < line.length ? line[column] : null;
            if (text != null && m_trim.get(column)) {
                text = text.trim();
            }
            try {
                // Field.set throws IllegalArgumentException if the converted value does not fit
                // the field's type, or if it is null for a primitive field.
                entry.getValue().set(result, m_converters.get(column).convert(text));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }

    private static <X> X instantiate(Class<X> type) {
        try {
            // Needs an accessible no-argument constructor, and exceptions that the constructor
            // throws pass through unchanged.
            return type.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}

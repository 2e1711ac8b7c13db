package com.elverel.core.csv.annotations;

import com.elverel.core.csv.IStringConverter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public field that {@link com.elverel.core.csv.StringArrayToObjectConverter} fills from a
 * CSV column.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CsvColumn {

    /** The column's index, 0 for the first. */
    int value();

    /** Whether the column's text is trimmed before conversion. */
    boolean trim() default false;

    /** Turns the text into the field's value; needs a public no-argument constructor. */
    @SuppressWarnings("rawtypes")
    Class<? extends IStringConverter> converter();
}

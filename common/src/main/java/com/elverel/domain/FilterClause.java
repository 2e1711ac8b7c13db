package com.elverel.domain;

import java.util.List;

/**
 * One clause of a {@link FilterParams}: a field (by its short public name), an operator and the
 * value to compare with, or the list of values for {@link Operator#IN}.
 */
public class FilterClause {
    /**
     * How the field is compared with the value.
     */
    public enum Operator {
        EQUALS,
        HAS,
        IN,
        MATCHES,
        LESS_THAN,
        LESS_THAN_OR_EQUALS,
        GREATER_THAN,
        GREATER_THAN_OR_EQUALS
    }

    public final String fieldShortName;
    public final Operator operator;
    public final String value;
    public final List<String> values;

    /**
     * Single-value form: values stays null, so a reader can tell the two forms apart by which
     * field is set.
     */
    public FilterClause(String fieldShortName, Operator operator, String value) {
        this.fieldShortName = fieldShortName;
        this.operator = operator;
        this.value = value;
        this.values = null;
    }

    /**
     * List form, used for IN: value stays null. The list is stored as given and not copied.
     */
    public FilterClause(String fieldShortName, Operator operator, List<String> values) {
        this.fieldShortName = fieldShortName;
        this.operator = operator;
        this.value = null;
        this.values = values;
    }
}

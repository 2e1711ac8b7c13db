package com.elverel.health.performancecounter;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Basic implementation of a performance counter.
 */
public abstract class AbstractPerformanceCounter<T> implements IPerformanceCounter<T>
{
    /**
     * Names may contain only ASCII letters, digits, dot, underscore, square brackets and hyphen,
     * e.g. "cache.hits[db-1]".
     */
    private static final Pattern VALID_NAME_PATTERN = Pattern.compile("^[0-9A-Za-z\\._\\[\\]\\-]+$");

    private final String m_name;
    private final String m_description;
    private final Class<T> m_type;
    private final ValueSemantics m_semantics;

    /**
     * Initialize the performance counter with its description.
     *
     * @param name         The name of the performance counter.
     * @param description  The descriptor text of the performance counter.
     * @param type         The performance counter's data type.
     * @param semantics    The performance counter's value semantics.
     */
    protected AbstractPerformanceCounter(String name, String description, Class<T> type, ValueSemantics semantics)
    {
        checkArgument(!Strings.isNullOrEmpty(name), "The name of the performance counter can not be null or empty");
        checkArgument(!Strings.isNullOrEmpty(description), "The description of the performance counter can not be null or empty");
        // Runs after the null or empty check, so the matcher is never given a null name.
        checkArgument(nameIsValid(name), "name '" + name + "' doesn't match pattern '" + VALID_NAME_PATTERN.pattern() + "'");

        m_name = name;
        m_description = description;
        m_type = type;
        m_semantics = semantics;
    }

    private static boolean nameIsValid(String name)
    {
        Matcher matcher = VALID_NAME_PATTERN.matcher(name);
        return matcher.matches();
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }

    @Override
    public Class<T> getType()
    {
        return m_type;
    }

    @Override
    public ValueSemantics getSemantics()
    {
        return m_semantics;
    }

    /**
     * Returns the runtime class, so a null value throws NullPointerException, and a subclass
     * instance yields the subclass type.
     */
    protected static <T> Class<T> getValueClass(T value)
    {
        return (Class<T>) value.getClass();
    }

    @Override
    public String toString()
    {
        // Calls getValue, so printing an averaging counter computes its average and printing a
        // polled counter may show null.
        return getName() + "=" + getValue();
    }
}

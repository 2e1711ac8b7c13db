/*
 * Stores and loads a Java enum in a PostgreSQL enum column by the constant's name. Hibernate first
 * calls setParameterValues, which resolves the "clazzName" parameter into m_enumClass. nullSafeGet
 * then turns column text into a constant of that class, and nullSafeSet writes a constant's name
 * back. The copy and cache methods hand back the same instance because enum constants are
 * immutable singletons.
 */
package com.elverel.model.workgroup.util;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

/**
 * Hibernate type that maps a Java enum, named by the "clazzName" parameter, to a PostgreSQL enum
 * column by the constant's name.
 */
public class PGEnumType implements UserType, ParameterizedType {

    private Class<? extends Enum> m_enumClass;

    @Override
    public void setParameterValues(Properties parameters) {
        String className = parameters.getProperty("clazzName");
        try {
            // asSubclass throws ClassCastException when the named class exists but is not an enum,
            // so a wrong mapping fails while Hibernate is being configured.
            m_enumClass = Class.forName(className).asSubclass(Enum.class);
        } catch (ClassNotFoundException e) {
            throw new HibernateException("Enum class not found: " + className, e);
        }
    }

    @Override
    public int[] sqlTypes() {
        // The same Types.OTHER code is used when binding in nullSafeSet, so reads and writes agree
        // on the column's SQL type.
        return new int[] {Types.OTHER};
    }

    @Override
    public Class returnedClass() {
        return m_enumClass;
    }

    @Override
    public boolean equals(Object x, Object y) throws HibernateException {
        // Identity comparison is enough because each enum constant exists only once per loaded
        // class.
        return x == y;
    }

    @Override
    public int hashCode(Object x) throws HibernateException {
        return x == null ? 0 : x.hashCode();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner)
            throws HibernateException, SQLException {
        String name = rs.getString(names[0]);
        // wasNull must be checked after getString, and a SQL NULL yields null without any lookup.
        // A label with no matching constant makes Enum.valueOf throw IllegalArgumentException, for
        // example a value added to the database enum but not to the Java one.
        return rs.wasNull() ? null : Enum.valueOf(m_enumClass, name);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session)
            throws HibernateException, SQLException {
        if (value == null) {
            st.setNull(index, Types.OTHER);
        } else {
            // name() is written, not toString(), so each constant's name must match the database
            // label exactly, including case.
            st.setObject(index, ((Enum<?>) value).name(), Types.OTHER);
        }
    }

    @Override
    public Object deepCopy(Object value) throws HibernateException {
        return value;
    }

    @Override
    public boolean isMutable() {
        return false;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException {
        // Every Enum implements Serializable, so this cast cannot fail for values of the mapped
        // class.
        return (Serializable) value;
    }

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        return original;
    }
}

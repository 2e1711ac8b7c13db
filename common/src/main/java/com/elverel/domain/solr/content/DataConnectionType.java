/*
 * Holds a data connection type name passed in at construction and returns it unchanged from its
 * getter, including a null.
 */
package com.elverel.domain.solr.content;

import com.elverel.domain.content.IDataConnectionType;

public class DataConnectionType implements IDataConnectionType
{
    private final String m_dataConnectionTypeName;

    public DataConnectionType(String dataConnectionTypeName)
    {
        m_dataConnectionTypeName = dataConnectionTypeName;
    }

    public String getDataConnectionTypeName()
    {
        return m_dataConnectionTypeName;
    }
}

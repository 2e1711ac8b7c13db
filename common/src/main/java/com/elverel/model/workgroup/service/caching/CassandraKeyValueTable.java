/*
 * Immutable description of a two-column Cassandra key-value table (keyspace, table, key column,
 * value column) that callers use to build select, insert and delete queries.
 */
package com.elverel.model.workgroup.service.caching;

public class CassandraKeyValueTable {
  private final String m_keyspaceName;
  private final String m_tableName;
  private final String m_keyColumnName;
  private final String m_valueColumnName;

  public CassandraKeyValueTable(final String keyspaceName, final String tableName, final String keyColumnName,
                                final String valueColumnName) {
    m_keyspaceName = keyspaceName;
    m_tableName = tableName;
    m_keyColumnName = keyColumnName;
    m_valueColumnName = valueColumnName;
  }

  public String getKeyspaceName() {
    return m_keyspaceName;
  }

  public String getTableName() {
    return m_tableName;
  }

  public String getKeyColumnName() {
    return m_keyColumnName;
  }

  public String getValueColumnName() {
    return m_valueColumnName;
  }

  /**
   * Renders as keyspace.table, e.g. cache_ks and entries give cache_ks.entries; column names are
   * left out, and this is the form the log messages show.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(m_keyspaceName).append(".").append(m_tableName);
    return sb.toString();
  }
}

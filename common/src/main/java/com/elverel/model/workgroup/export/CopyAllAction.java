/*
 * Copies every row of one named table from a source schema into the same-named table in a target
 * schema, returning the inserted row count.
 */
package com.elverel.model.workgroup.export;

import javax.persistence.EntityManager;

/**
 * Copies all records from a given table.
 */
public class CopyAllAction implements ICopyAction {
    private final String m_tableName;

    public CopyAllAction(String tableName) {
        m_tableName = tableName;
    }

    @Override
    public int copy(EntityManager entityManager, String sourceSchema, String targetSchema) {
        // SELECT * pairs columns by position, so both tables need the same column order.
        String queryString = String.format("insert into \"%s\".\"%s\" (select * from \"%s\".\"%s\")",
                targetSchema, m_tableName, sourceSchema, m_tableName);
        return entityManager.createNativeQuery(queryString).executeUpdate();
    }
}

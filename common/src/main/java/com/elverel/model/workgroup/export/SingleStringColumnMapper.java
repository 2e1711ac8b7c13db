/*
 * Narrows ColumnMapper to a single mapped column, wrapping it in a one-element array and exposing
 * element 0 of each base column list.
 */
package com.elverel.model.workgroup.export;

/*
 * Maps tables with a single string column.
 */
abstract class SingleStringColumnMapper extends ColumnMapper {

    public SingleStringColumnMapper(String mappedTable,
            String mappedColumn,
            String pkColumn,
            boolean allowManyToOne) {
        super(mappedTable,
                new String[] {mappedColumn},
                pkColumn,
                allowManyToOne);
    }

    /**
     * Index 0 is always valid here because the constructor passes exactly one column.
     */
    protected String getMappedColumn() {
        return m_mappedColumns.get(0);
    }

    protected String getTargetColumn() {
        return m_targetColumns.get(0);
    }

    protected String getSourceColumn() {
        return m_sourceColumns.get(0);
    }
}

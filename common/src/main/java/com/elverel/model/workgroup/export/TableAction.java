/*
 * Immutable pairing of a table name with the copy action used to export it; both are set once in
 * the constructor.
 */
package com.elverel.model.workgroup.export;

class TableAction {
	private final ICopyAction m_exportCopyAction;
	private final String m_tableName;

	public TableAction (String tableName, ICopyAction exportAction) {
		m_tableName = tableName;
		m_exportCopyAction = exportAction;
	}

	public ICopyAction getExportAction () {
		return m_exportCopyAction;
	}

	public String getTableName () {
		return m_tableName;
	}
}

package com.elverel.model.workgroup.dao;

/**
 * Similar to {@link SortOrderClause} except without the SortExpression which
 * should not be available outside of the service layer.
 */
public class DaoSortOrderClause {

	/**
	 * Both fields are final, so a sort clause cannot change after it is built, unlike
	 * DaoFilterClause.
	 */
	public final String expression;
	public final boolean ascending;

	public DaoSortOrderClause(String expression, boolean ascending) {
		this.expression = expression;
		this.ascending = ascending;
	}
}

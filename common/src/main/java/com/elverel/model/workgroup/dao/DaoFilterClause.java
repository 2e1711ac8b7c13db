package com.elverel.model.workgroup.dao;

import com.elverel.domain.FilterClause;

/**
 * Similar to {@link FilterClause} except without the FilterExpression which
 * should not be available outside of the service layer.
 */
public class DaoFilterClause {
	public String expression;
	public FilterClause.Operator operator;
	public Object value;
	/**
	 * The expression is a plain string and the operator comes from FilterClause, so this layer
	 * never sees a FilterExpression; the value is kept as an untyped Object and passed through
	 * unchanged.
	 */
	public DaoFilterClause(String expression, FilterClause.Operator operator, Object value) {
		super();
		this.expression = expression;
		this.operator = operator;
		this.value = value;
	}
}

/*
 * Adds only the sort direction to an order-by expression.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * An order-by expression.
 */
public interface ISqlOrderByExprNode extends ISqlExpressionNode
{
	boolean isAscOrder();
}

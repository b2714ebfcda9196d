/*
 * Declares the join's kind and its condition nodes as an array.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A join with its conditions.
 */
public interface ISqlJoinExprNode extends ISqlExpressionNode
{
	ISQLNode[] getConditions();
	int getJoinKind();
}

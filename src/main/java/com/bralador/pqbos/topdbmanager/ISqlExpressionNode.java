package com.bralador.pqbos.topdbmanager;

/**
 * An expression of a query section.
 */
public interface ISqlExpressionNode extends ISQLNode
{
}

package com.bralador.pqbos.topdbmanager;

/**
 * A condition (up to three operands) of a where, having or join section.
 */
public interface ISqlConditionExprNode extends ISqlExpressionNode
{
}

package com.bralador.pqbos.topdbmanager;

public interface ISqlConditionExprNode extends ISqlExpressionNode
{
}

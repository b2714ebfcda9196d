package com.bralador.pqbos.topdbmanager;

public interface ISqlJoinExprNode extends ISqlExpressionNode
{
}

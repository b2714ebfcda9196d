package com.bralador.pqbos.topdbmanager;

public interface ISqlOrderByExprNode extends ISqlExpressionNode
{
}

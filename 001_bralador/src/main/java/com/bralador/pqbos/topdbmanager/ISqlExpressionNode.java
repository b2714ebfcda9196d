package com.bralador.pqbos.topdbmanager;

public interface ISqlExpressionNode extends ISQLNode
{
}

package com.bralador.pqbos.topdbmanager;

public interface ITableNode extends ISQLNode
{
}

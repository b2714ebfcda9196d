package com.bralador.pqbos.topdbmanager;

public interface ISubSqlTable extends ITableNode
{
}

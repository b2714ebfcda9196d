package com.bralador.pqbos.topdbmanager;

public interface IDBMgrNode extends ISQLNode
{
}

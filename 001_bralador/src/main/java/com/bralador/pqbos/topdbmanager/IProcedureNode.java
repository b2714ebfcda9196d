package com.bralador.pqbos.topdbmanager;

public interface IProcedureNode extends ISQLNode
{
}

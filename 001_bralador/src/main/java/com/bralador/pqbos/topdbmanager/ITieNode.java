package com.bralador.pqbos.topdbmanager;

public interface ITieNode extends ISQLNode
{
}

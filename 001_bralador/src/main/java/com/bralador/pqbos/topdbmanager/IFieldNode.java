package com.bralador.pqbos.topdbmanager;

public interface IFieldNode extends ISQLNode
{
}

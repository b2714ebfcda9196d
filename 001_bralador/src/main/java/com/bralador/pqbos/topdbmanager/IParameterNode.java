package com.bralador.pqbos.topdbmanager;

public interface IParameterNode extends ISQLNode
{
}

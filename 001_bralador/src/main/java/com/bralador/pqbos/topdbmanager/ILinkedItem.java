package com.bralador.pqbos.topdbmanager;

public interface ILinkedItem
{
}

package com.bralador.pqbos.topdbmanager;

/**
 * An item a document query is linked to.
 */
public interface ILinkedItem
{
}

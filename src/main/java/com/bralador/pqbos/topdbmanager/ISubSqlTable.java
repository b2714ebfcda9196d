/*
 * A table node that exposes the query node it links to.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A table made of another stored query.
 */
public interface ISubSqlTable extends ITableNode
{
	ISQLNode getLinkedNode();
}

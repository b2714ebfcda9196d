/*
 * Declares a table's indexes, kind, tag and field nodes.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A table of a query with its fields.
 */
public interface ITableNode extends ISQLNode
{
	int getDBIndex();
	IFieldNode[] getFields();
	int getTableIndex();
	int getTableKind();
	int getTableTag();
}

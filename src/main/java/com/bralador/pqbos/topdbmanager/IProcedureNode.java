/*
 * Declares the procedure's database index and its parameter nodes.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A stored procedure call of a query.
 */
public interface IProcedureNode extends ISQLNode
{
	int getDBIndex();
	IParameterNode[] getParameters();
}

/*
 * Declares read-only access to a query root. The sections come back as ISQLNode arrays, the
 * document tables as ITableNode, and the links as ILinkedItem.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * Root of a stored query: its sections and the options of the document query.
 */
public interface IDBMgrNode extends ISQLNode
{
	int getDBIndex();
	boolean getDistinct();
	ISQLNode[] getGroupBy();
	ISQLNode[] getHaving();
	ISQLNode[] getJoins();
	ISQLNode[] getOrderBy();
	ISQLNode[] getProcedures();
	int getSqlMode();
	ISQLNode[] getTables();
	boolean getUnionAll();
	ISQLNode[] getUnions();
	String getUserDefineSQL();
	ISQLNode[] getWheres();
	int SQLIndex();
	boolean isBrowse();
	boolean isOuterSQL();
	boolean isTieLoad();
	boolean isAutoSQL();
	boolean isUserEdit();
	boolean isAloneLoad();
	ITableNode[] getDocTableItems();
	String getTieLoadString();
	int getWorkViewID();
	ILinkedItem[] getLinkedItems();
	ILinkedItem[] getLinkedScriptItems();
}

/*
 * Declares the naming, typing, key and linked-variable properties of one field node.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A field of a query table.
 */
public interface IFieldNode extends ISQLNode
{
	String getAlias();
	int getDataType();
	String getExpression();
	int getFieldIndex();
	String getFieldKey();
	int getFieldKind();
	String getFieldName();
	String[] getLinkedVariables();
	String getTail();
	boolean isAutoIncrease();
	boolean isLoadKey();
}

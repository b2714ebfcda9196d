/*
 * Base contract of every query node: text, type test, open, query.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A node of a stored query tree.
 */
public interface ISQLNode
{
	String getText();
	boolean isKindOf(Class<?> type);
	void open(ISQLNode node);
	String toQuery();
}

/*
 * Declares the tie name, linked variable and script-variable flag.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A link of a query to a model variable.
 */
public interface ITieNode extends ISQLNode
{
	String getLinkedVariable();
	String getTieName();
	boolean isScriptVariable();
}

/*
 * Declares type, length, usage and linked variables of one parameter.
 */
package com.bralador.pqbos.topdbmanager;

/**
 * A parameter of a stored procedure call.
 */
public interface IParameterNode extends ISQLNode
{
	boolean isDBBase();
	int getDataLength();
	int getDataType();
	String[] getLinkedVariables();
	int getParameterType();
	boolean isUse();
}

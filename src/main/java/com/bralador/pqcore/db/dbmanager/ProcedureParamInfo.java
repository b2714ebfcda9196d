/*
 * Declares no fields, so an instance carries only its type; the fixed serialVersionUID stops Java
 * serialization from computing one.
 */
package com.bralador.pqcore.db.dbmanager;

import java.io.Serializable;

/** One stored procedure parameter, carried in a DataServiceParameter list. */
public class ProcedureParamInfo implements Serializable
{
	private static final long serialVersionUID = 0L;
}

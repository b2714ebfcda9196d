/*
 * Declares how stored SQL and procedure names are turned into the SQL of one database kind; the
 * overloads with iOwnerIndex choose which owner is applied.
 */
package com.bralador.pqbos.sql.generator;

/**
 * Converts the stored SQL of a model to the dialect and schema owners of one kind of database.
 */
public interface QueryGeneratorState {

	String convertProcedureName(String strProcedureName, String[] strKeyValues, int iOwnerIndex);

	String convertSQL(String strSql, String[] strModuleKeyValues);

	String convertSQL(String strSql, String[] strModuleKeyValues, int iOwnerIndex);
}

/*
 * Enumerates the request kinds, from NONE through OPENBLOB, as plain constants with no fields.
 */
package com.bralador.pqbos.enterprise.define;

/** Query events of an enterprise request; QueryHelper maps them to their wire names. */
public enum QUERY_EVENT
{
	NONE, SCALAR, DATAROW, DATATABLE, OPENCURSOR, NEXTCURSOR, TRANSACTION, TRANSACTIONEX, PROCEDURE, OPENBLOB
}

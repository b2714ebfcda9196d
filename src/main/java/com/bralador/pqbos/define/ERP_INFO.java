/*
 * Gives the global-information names as instance constants, each equal to its field name, so
 * callers reach them through an ERP_INFO object.
 */
package com.bralador.pqbos.define;

/**
 * Global-information names of the ERP context that table names refer to (+Y, +W, +P, +O).
 */
public class ERP_INFO
{
	public final String DP_SCODE		= "DP_SCODE";
	public final String AB_SYEAR		= "AB_SYEAR";
	public final String ENTRY_MMWR		= "ENTRY_MMWR";
	public final String PR_SYEAR		= "PR_SYEAR";
	public final String ENTRY_PRCODE	= "ENTRY_PRCODE";
}

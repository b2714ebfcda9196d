/*
 * Each key's value is its own field name. The fields are instance members, not static, so a caller
 * needs an ATOM_DEFINE object to read them.
 */
package com.bralador.pqcore.define;

/** Global info keys that the SQL generators look up, beside "AB_SYEAR" and "DP_SCODE". */
public class ATOM_DEFINE
{
	public final String ENTRY_MMWR		= "ENTRY_MMWR";
	public final String PR_SYEAR		= "PR_SYEAR";
	public final String ENTRY_PRCODE	= "ENTRY_PRCODE";
}

/*
 * Reports a failure in the local database. The factory folds the failing SQL into the reason, and
 * the exception never has a cause.
 */
package com.bralador.pqcore.exception;

/** Local database failure; the SQL that failed, if any, is added to the reason. */
public class PQLocalDBException extends PQException
{
	private static final long serialVersionUID = 1L;

	private PQLocalDBException(Object sender, String message, String reason)
	{
		super(sender, message, reason, null);
	}

	public static PQLocalDBException create(Object sender, String message, String reason, String query)
	{
		// Example: reason "no such table" with query "SELECT * FROM T" gives "no such table
		// [SELECT * FROM T]"; a null query leaves the reason unchanged.
		return new PQLocalDBException(sender, message, query == null ? reason : reason + " [" + query + "]");
	}
}

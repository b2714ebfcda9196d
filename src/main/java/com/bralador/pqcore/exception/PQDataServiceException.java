/*
 * Reports a failed data service call. The private constructor leaves create as the only way to
 * build one, and since no cause is passed, getReason returns exactly the reason given.
 */
package com.bralador.pqcore.exception;

public class PQDataServiceException extends PQException
{
	private static final long serialVersionUID = 1L;

	private PQDataServiceException(Object sender, String message, String reason)
	{
		super(sender, message, reason, null);
	}

	public static PQDataServiceException create(Object sender, String message, String reason)
	{
		return new PQDataServiceException(sender, message, reason);
	}
}

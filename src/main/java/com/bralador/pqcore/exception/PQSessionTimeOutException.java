/*
 * Reports that a session timed out. It is built only through create, never with a cause, so
 * getReason returns the reason text as given.
 */
package com.bralador.pqcore.exception;

public class PQSessionTimeOutException extends PQException
{
	private static final long serialVersionUID = 1L;

	private PQSessionTimeOutException(Object sender, String message, String reason)
	{
		super(sender, message, reason, null);
	}

	public static PQSessionTimeOutException create(Object sender, String message, String reason)
	{
		return new PQSessionTimeOutException(sender, message, reason);
	}
}

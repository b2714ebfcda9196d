/*
 * Reports a failed remote call. Only create builds it, never with a cause, so the reason is
 * exactly what the caller passes, possibly null.
 */
package com.bralador.pqcore.exception;

public class PQRemoteException extends PQException
{
	private static final long serialVersionUID = 1L;

	private PQRemoteException(Object sender, String message, String reason)
	{
		super(sender, message, reason, null);
	}

	public static PQRemoteException create(Object sender, String message, String reason)
	{
		return new PQRemoteException(sender, message, reason);
	}
}

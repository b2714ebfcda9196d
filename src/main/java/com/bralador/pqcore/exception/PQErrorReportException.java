/*
 * Passes the cause to PQException, which uses the cause's message as the reason when the given
 * reason is null. The constructor is protected rather than private so that subclasses such as
 * PQSerializeException can build on it.
 */
package com.bralador.pqcore.exception;

/** Failure that is reported with the error that caused it. */
public class PQErrorReportException extends PQException
{
	private static final long serialVersionUID = 1L;

	protected PQErrorReportException(Object sender, String message, String reason, Throwable cause)
	{
		super(sender, message, reason, cause);
	}

	public static PQErrorReportException create(Object sender, String message, String reason, Throwable cause)
	{
		return new PQErrorReportException(sender, message, reason, cause);
	}
}

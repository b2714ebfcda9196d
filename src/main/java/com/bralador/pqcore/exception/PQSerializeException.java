/*
 * Thrown by CArchiveX when reading or writing an archive fails; as a PQErrorReportException it
 * carries its cause. The cause overload passes a null reason, so the cause's message becomes the
 * reason.
 */
package com.bralador.pqcore.exception;

public class PQSerializeException extends PQErrorReportException
{
	private static final long serialVersionUID = 1L;

	private PQSerializeException(Object sender, String message, String reason, Throwable cause)
	{
		super(sender, message, reason, cause);
	}

	public static PQSerializeException create(Object sender, String message, String reason)
	{
		return new PQSerializeException(sender, message, reason, null);
	}

	public static PQSerializeException create(Object sender, String message, Throwable cause)
	{
		return new PQSerializeException(sender, message, null, cause);
	}
}

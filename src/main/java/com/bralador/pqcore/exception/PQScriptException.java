/*
 * Reports script failures through two factories. One takes a reason text and no cause; the other
 * takes a cause and passes a null reason, so PQException uses the cause's message as the reason.
 */
package com.bralador.pqcore.exception;

public class PQScriptException extends PQException
{
	private static final long serialVersionUID = 1L;

	private PQScriptException(Object sender, String message, String reason, Throwable cause)
	{
		super(sender, message, reason, cause);
	}

	public static PQScriptException create(Object sender, String message, String reason)
	{
		return new PQScriptException(sender, message, reason, null);
	}

	public static PQScriptException create(Object sender, String message, Throwable cause)
	{
		return new PQScriptException(sender, message, null, cause);
	}
}

/*
 * Builds every PQ exception's message from the sender and text through PQExceptionMessage, and
 * keeps a separate reason string beside the standard cause.
 */
package com.bralador.pqcore.exception;

import com.bralador.pqcore.exception.message.PQExceptionMessage;

/**
 * Common base of the PQ exceptions: the message reads "Sender - message" and the reason tells
 * why the operation failed.
 */
public abstract class PQException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String m_strReason;

	protected PQException(Object sender, String message, String reason, Throwable cause)
	{
		// A Class sender goes to the Class overload of getMessage; any other object, including
		// null, goes to the Object overload.
		super(sender instanceof Class ? PQExceptionMessage.getMessage((Class) sender, message)
				: PQExceptionMessage.getMessage(sender, message), cause);
		// Example: a null reason with a cause whose message is "disk full" gives the reason "disk
		// full". A given reason always wins, and with neither the reason stays null.
		m_strReason = (reason == null && cause != null) ? cause.getMessage() : reason;
	}

	public String getReason()
	{
		return m_strReason;
	}
}

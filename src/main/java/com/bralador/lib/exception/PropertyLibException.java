/*
 * Checked wrapper that keeps the underlying IOException as its cause for the PropertyLib
 * constructors.
 */
package com.bralador.lib.exception;

/** A properties file could not be read. */
public class PropertyLibException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PropertyLibException(Throwable cause)
	{
		super(cause);
	}
}

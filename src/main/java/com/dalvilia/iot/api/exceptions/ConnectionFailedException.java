/*
 * Checked exception with an optional message, raised when a connection cannot be made.
 */
package com.dalvilia.iot.api.exceptions;

public class ConnectionFailedException extends Exception
{
	public ConnectionFailedException()
	{
		super();
	}

	public ConnectionFailedException(String message)
	{
		super(message);
	}
}

/*
 * Checked exception with an optional message that signals access refused for the current
 * credentials.
 */
package com.dalvilia.iot.api.exceptions;

public class UnauthorizedAccessException extends Exception
{
	public UnauthorizedAccessException()
	{
		super();
	}

	public UnauthorizedAccessException(String message)
	{
		super(message);
	}
}

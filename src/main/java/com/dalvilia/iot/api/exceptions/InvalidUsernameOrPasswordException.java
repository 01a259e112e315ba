/*
 * Checked exception with an optional message that tells callers the given login credentials were
 * rejected.
 */
package com.dalvilia.iot.api.exceptions;

public class InvalidUsernameOrPasswordException extends Exception
{
	public InvalidUsernameOrPasswordException()
	{
		super();
	}

	public InvalidUsernameOrPasswordException(String message)
	{
		super(message);
	}
}

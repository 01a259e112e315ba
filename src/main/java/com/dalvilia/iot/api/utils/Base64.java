/*
 * Encodes bytes as standard Base64 text with padding and no line breaks.
 */
package com.dalvilia.iot.api.utils;

public class Base64
{
	public static String toString(byte[] data)
	{
		// Throws NullPointerException for null input, and returns an empty string for an empty
		// array.
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}

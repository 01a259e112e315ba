/*
 * Message that carries one log text inside a nested Log object, filled only through setters.
 */
package com.dalvilia.iot.api.messages;

public class LogMessage extends Message
{
	private Log log;

	public Log getLog() {
		return log;
	}

	public void setLog(Log log) {
		this.log = log;
	}

	public static class Log
	{
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}

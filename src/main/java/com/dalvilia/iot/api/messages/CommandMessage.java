/*
 * Message that carries one command text inside a nested Command object.
 */
package com.dalvilia.iot.api.messages;

public class CommandMessage extends Message
{
	private Command command;

	public CommandMessage()
	{
	}

	/**
	 * Wraps the text in a new Command. The no-argument constructor leaves command null until
	 * setCommand is called.
	 */
	public CommandMessage(String command)
	{
		this.command = new Command();
		this.command.setValue(command);
	}

	public Command getCommand() {
		return command;
	}

	public void setCommand(Command command) {
		this.command = command;
	}

	public static class Command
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

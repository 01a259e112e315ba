/*
 * Message that carries a file for a terminal: its path, its contents as Base64 text, and a check
 * command. All three live in a nested File object.
 */
package com.dalvilia.iot.api.messages;

import com.dalvilia.iot.api.utils.Base64;

public class UpdateMessage extends Message
{
	private File file;

	public UpdateMessage()
	{
	}

	/**
	 * Encodes the bytes to Base64, then delegates, so both filled constructors store the same text
	 * form.
	 */
	public UpdateMessage(String path, byte[] data, String checkCommand)
	{
		this(path, Base64.toString(data), checkCommand);
	}

	/**
	 * Expects data already in Base64 and stores it unchanged. Passing raw text here would send it
	 * without encoding.
	 */
	public UpdateMessage(String path, String base64data, String checkCommand)
	{
		this.file = new File();
		this.file.setPath(path);
		this.file.setData(base64data);
		this.file.setCheckCommand(checkCommand);
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public static class File
	{
		private String path;
		private String data;
		private String checkCommand;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getCheckCommand() {
			return checkCommand;
		}

		public void setCheckCommand(String checkCommand) {
			this.checkCommand = checkCommand;
		}
	}
}

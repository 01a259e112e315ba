/*
 * Message that carries serial data as Base64 text in a nested Serial object.
 */
package com.dalvilia.iot.api.messages;

import com.dalvilia.iot.api.utils.Base64;

public class SerialMessage extends Message
{
	private Serial serial;

	public SerialMessage()
	{
	}

	/**
	 * Encodes the raw bytes to standard Base64 before storing them, so getData returns text and
	 * not the original bytes.
	 */
	public SerialMessage(byte[] data)
	{
		this.serial = new Serial();
		this.serial.setData(Base64.toString(data));
	}

	public Serial getSerial() {
		return serial;
	}

	public void setSerial(Serial serial) {
		this.serial = serial;
	}

	public static class Serial
	{
		private String data;

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}
	}
}

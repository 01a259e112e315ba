/*
 * Base type that every message class here extends. It holds the source, the destination and a
 * timestamp.
 */
package com.dalvilia.iot.api.messages;

public class Message
{
	private String src;
	private String dst;
	/**
	 * Primitive long, so a message without a timestamp reads as 0.
	 */
	private long timestamp;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getDst() {
		return dst;
	}

	public void setDst(String dst) {
		this.dst = dst;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}

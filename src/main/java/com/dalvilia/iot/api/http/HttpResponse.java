/*
 * Mutable holder for an HTTP status code and body. The body starts as an empty string rather than
 * null, and the code starts at zero.
 */
package com.dalvilia.iot.api.http;

public class HttpResponse
{
	private int code;
	private String response = "";

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}

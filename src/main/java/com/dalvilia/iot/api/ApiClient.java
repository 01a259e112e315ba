/*
 * Callback contract for reporting errors and unrecognised terminal ids.
 */
package com.dalvilia.iot.api;

public interface ApiClient {
	public void onError(Exception e);
    public void onUnknownTerminal(long id);  	
}

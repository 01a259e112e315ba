/*
 * Lists JSON text fragments, each a quoted key, a colon and an opening brace or bracket.
 * TerminalEventHandler searches for them with String.contains to choose a message class.
 */
package com.dalvilia.iot.api.messages;

public class MessageType
{
	public static final String COMMAND_MSG_OBJ = "\"command\":{";
	public static final String UPDATE_MSG_OBJ = "\"file\":{";
	public static final String DIGITAL_MSG_OBJ = "\"digital\":{";
	public static final String ANALOG_MSG_OBJ = "\"analog\":{";
	public static final String GPS_MSG_OBJ = "\"gps\":{";
	public static final String LOG_MSG_OBJ = "\"log\":{";
	public static final String GPIO_MSG_OBJ = "\"gpio\":{";
	public static final String SERIAL_MSG_OBJ = "\"serial\":{";
	
	public static final String CONTROL = "\"control\":{";
	/**
	 * Ends with a bracket because the wifi value is a JSON array. Matching is exact text, so any
	 * whitespace after a colon defeats every marker.
	 */
	public static final String WIFI = "\"wifi\":[";
	public static final String NETWORK_LOCATION = "\"networkLocation\":{";
	public static final String NETWORK_INFORMATION = "\"networkInformation\":{";
	public static final String LOKA_CONFIGURATION = "\"lokaConfiguration\":{";

	public static final String LOCATION = "\"location\":{";
}

/*
 * Turns raw JSON text from a terminal into a typed message and a callback. onMessage looks for
 * MessageType marker substrings in a fixed order, parses the whole text with Gson into the
 * matching class and calls the matching default method. Implementations must supply onError and
 * override only the callbacks they need; the rest do nothing. Parse failures and exceptions thrown
 * by callbacks go to onUnknownMessage with the original text.
 */
package com.dalvilia.iot.api.terminal;

import com.google.gson.Gson;
import com.dalvilia.iot.api.messages.AnalogMessage;
import com.dalvilia.iot.api.messages.CommandMessage;
import com.dalvilia.iot.api.messages.ControlMessage;
import com.dalvilia.iot.api.messages.DigitalMessage;
import com.dalvilia.iot.api.messages.GpioMessage;
import com.dalvilia.iot.api.messages.GpsMessage;
import com.dalvilia.iot.api.messages.LocationMessage;
import com.dalvilia.iot.api.messages.LogMessage;
import com.dalvilia.iot.api.messages.LokaConfigurationMessage;
import com.dalvilia.iot.api.messages.MessageType;
import com.dalvilia.iot.api.messages.NetworkInformationMessage;
import com.dalvilia.iot.api.messages.SerialMessage;
import com.dalvilia.iot.api.messages.UpdateMessage;
import com.dalvilia.iot.api.messages.WifiMessage;

public interface TerminalEventHandler
{
	/**
	 * The first marker found wins, so the order of the checks settles overlaps. Text holding both
	 * the control and serial keys goes only to onRegister, and text holding both the file and
	 * lokaConfiguration keys goes to the UpdateMessage overload of onUpdate. Each parse builds a
	 * new Gson.
	 */
	default void onMessage(Terminal terminal, String message) {
		try {
			if ( message.contains( MessageType.CONTROL ) ) {
				onRegister(terminal, new Gson().fromJson( message, ControlMessage.class ));
			} else if (message.contains( MessageType.SERIAL_MSG_OBJ )) {
				onSerial(terminal, new Gson().fromJson( message, SerialMessage.class ));
			} else if (message.contains( MessageType.GPS_MSG_OBJ )) {
				onGps(terminal, new Gson().fromJson( message, GpsMessage.class ));
			} else if (message.contains( MessageType.GPIO_MSG_OBJ )) {
				onGpio(terminal, new Gson().fromJson( message, GpioMessage.class ));
			} else if (message.contains( MessageType.DIGITAL_MSG_OBJ )) {
				onDigital(terminal, new Gson().fromJson( message, DigitalMessage.class ));
			} else if (message.contains( MessageType.ANALOG_MSG_OBJ )) {
				onAnalog(terminal, new Gson().fromJson( message, AnalogMessage.class ));
			} else if (message.contains( MessageType.LOG_MSG_OBJ )) {
				onLog(terminal, new Gson().fromJson( message, LogMessage.class ));
			} else if (message.contains( MessageType.COMMAND_MSG_OBJ )) {
				onCommand(terminal, new Gson().fromJson( message, CommandMessage.class ));
			} else if (message.contains( MessageType.WIFI )) {
				onWifi(terminal, new Gson().fromJson( message, WifiMessage.class ));
			} else if (message.contains( MessageType.LOCATION )) {
				onLocation(terminal, new Gson().fromJson( message, LocationMessage.class ));
			} else if (message.contains( MessageType.UPDATE_MSG_OBJ )) {
				onUpdate(terminal, new Gson().fromJson( message, UpdateMessage.class ));
			} else if (message.contains( MessageType.NETWORK_INFORMATION )) {
				onNetworkInformation(terminal, new Gson().fromJson( message, NetworkInformationMessage.class ));
			} else if (message.contains( MessageType.LOKA_CONFIGURATION )) {
				// Overload resolution picks the onUpdate that takes a LokaConfigurationMessage, so
				// implementors override that overload to receive configurations.
				onUpdate(terminal, new Gson().fromJson( message, LokaConfigurationMessage.class ));
			} else {
				onUnknownMessage(terminal, message);
			}
		} catch (Exception e ) {
			// This also catches exceptions thrown inside the callbacks. A null message fails on
			// contains with a NullPointerException and reaches onUnknownMessage as null. Only
			// exceptions thrown by onUnknownMessage itself escape to the caller.
			onUnknownMessage(terminal, message);
		}
	}
	/**
	 * The only abstract method, so a lambda can implement this interface. TerminalMessageHandler
	 * calls it with exceptions that escape onMessage.
	 */
	void onError( Exception e );

	@Deprecated
	default void onRegister ( Terminal terminal, ControlMessage controlMessage ) {}
	@Deprecated
	default void onGpio( Terminal terminal, GpioMessage gpioMessage ) {}
	@Deprecated
	default void onDigital( Terminal terminal, DigitalMessage digitalMessage ) {}
	@Deprecated
	default void onAnalog( Terminal terminal, AnalogMessage analogMessage ) {}
	@Deprecated
	default void onGps( Terminal terminal, GpsMessage gpsMessage ) {}
	@Deprecated
	default void onLog( Terminal terminal, LogMessage logMessage ) {}
	@Deprecated
	default void onCommand( Terminal terminal, CommandMessage commandMessage ) {}
	@Deprecated
	default void onUpdate( Terminal terminal, UpdateMessage updateMessage ) {}
	@Deprecated
	default void onUpdate( Terminal terminal, LokaConfigurationMessage lokaConfigurationMessage ) {}
	@Deprecated
	default void onSerial(  Terminal terminal, SerialMessage serialMessage ) {}
	@Deprecated
	default void onWifi(  Terminal terminal, WifiMessage wifiMessage ) {}
	@Deprecated
	default void onNetworkInformation( Terminal terminal, NetworkInformationMessage networkInformationMessage) {}
	@Deprecated
	default void onLocation( Terminal terminal, LocationMessage locationMessage) {}
	@Deprecated
	default void onUnknownMessage( Terminal terminal, String message) {}
}

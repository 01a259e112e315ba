/*
 * Runs a small command-line client that logs in, subscribes to one terminal, prints every event
 * from that terminal, and sends it a command and a GPIO value when the user presses Enter. main
 * builds the ApiManager settings and the Terminal, logs in, and adds the terminal before events
 * start. Printer formats each incoming message, and a second Enter stops receiving and removes the
 * terminal. The order is login, addTerminal, startReceivingEvents, then sends, then
 * stopReceivingEvents before removeTerminal.
 */
package com.dalvilia.iot.example;

import com.dalvilia.iot.api.ApiClient;
import com.dalvilia.iot.api.ApiManager;
import com.dalvilia.iot.api.messages.AnalogMessage;
import com.dalvilia.iot.api.messages.CommandMessage;
import com.dalvilia.iot.api.messages.ControlMessage;
import com.dalvilia.iot.api.messages.DigitalMessage;
import com.dalvilia.iot.api.messages.GpioMessage;
import com.dalvilia.iot.api.messages.GpsMessage;
import com.dalvilia.iot.api.messages.LocationMessage;
import com.dalvilia.iot.api.messages.LogMessage;
import com.dalvilia.iot.api.messages.LokaConfigurationMessage;
import com.dalvilia.iot.api.messages.NetworkInformationMessage;
import com.dalvilia.iot.api.messages.SerialMessage;
import com.dalvilia.iot.api.messages.UpdateMessage;
import com.dalvilia.iot.api.messages.WifiMessage;
import com.dalvilia.iot.api.terminal.Terminal;
import com.dalvilia.iot.api.terminal.TerminalEventHandler;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Logs in, subscribes one terminal, prints what it sends and sends it a command and a GPIO value.
 * Arguments: url terminalId (user password | apiKey) [safe]
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		// A trailing "safe" argument switches on safe mode and is left out of the credential
		// count. For example, "url 7 user pass safe" has 5 args, so credentials is 5 - 3 = 2,
		// while "url 7 key" has 3 args, so credentials is 3 - 2 = 1.
		boolean safe = args[args.length - 1].equals("safe");
		int credentials = args.length - (safe ? 3 : 2);
		ApiManager api = ApiManager.instance;
		// Set before login so that every later connection uses the chosen mode.
		api.safeConnection = safe;
		// The handler is attached before the terminal is added, so no event for it goes unprinted.
		Terminal terminal = new Terminal(Long.parseLong(args[1]));
		terminal.setEventHandler(new Printer());
		try {
			// Two credentials mean a user and a password in args[2] and args[3]; any other count
			// falls back to a single API key in args[2].
			if (credentials == 2) {
				api.login(args[0], args[2], args[3]);
			} else {
				api.login(args[0], args[2]);
			}
			api.addTerminal(terminal);
		} catch (Exception e) {
			System.out.println("Failed: " + e);
			return;
		}
		// Receives errors and messages from terminal ids that were never added; messages from the
		// added terminal go to Printer.
		api.startReceivingEvents(new ApiClient() {
			public void onError(Exception e) {
				System.out.println("Error: " + e);
			}

			public void onUnknownTerminal(long id) {
				System.out.println("Message from a terminal not added: " + id);
			}
		});
		System.out.println("Receiving from terminal " + terminal.getId() + (safe ? " in safe mode" : "")
				+ ". Press Enter to send it a command and a GPIO value, and Enter again to stop.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// Blocks until the first Enter so that events can be watched before anything is sent.
		in.readLine();
		terminal.sendCommand("status");
		terminal.sendGpio(2, 1);
		in.readLine();
		// Receiving stops before the terminal is removed.
		api.stopReceivingEvents();
		api.removeTerminal(terminal);
		System.out.println("Stopped.");
	}

	static class Printer implements TerminalEventHandler
	{
		private final Gson gson = new Gson();

		private void print(String type, Terminal terminal, Object message) {
			// Unknown messages arrive as raw strings and are printed as is; every other message is
			// serialized to JSON with Gson.
			System.out.println(type + " from " + terminal.getId() + ": " + (message instanceof String ? message : gson.toJson(message)));
		}

		public void onError(Exception e) { System.out.println("Handler error: " + e); }
		public void onRegister(Terminal t, ControlMessage m) { print("control", t, m); }
		public void onGpio(Terminal t, GpioMessage m) { print("gpio", t, m); }
		public void onDigital(Terminal t, DigitalMessage m) { print("digital", t, m); }
		public void onAnalog(Terminal t, AnalogMessage m) { print("analog", t, m); }
		public void onGps(Terminal t, GpsMessage m) { print("gps", t, m); }
		public void onLog(Terminal t, LogMessage m) { print("log", t, m); }
		public void onCommand(Terminal t, CommandMessage m) { print("command", t, m); }
		/**
		 * The two onUpdate overloads are told apart by message type and print under different
		 * labels, "file" and "lokaConfiguration".
		 */
		public void onUpdate(Terminal t, UpdateMessage m) { print("file", t, m); }
		public void onUpdate(Terminal t, LokaConfigurationMessage m) { print("lokaConfiguration", t, m); }
		public void onSerial(Terminal t, SerialMessage m) { print("serial", t, m); }
		public void onWifi(Terminal t, WifiMessage m) { print("wifi", t, m); }
		public void onNetworkInformation(Terminal t, NetworkInformationMessage m) { print("networkInformation", t, m); }
		public void onLocation(Terminal t, LocationMessage m) { print("location", t, m); }
		public void onUnknownMessage(Terminal t, String m) { print("unknown message", t, m); }
	}
}

/*
 * Connects a terminal to its registered event handler for incoming text and to ApiManager for
 * outgoing messages. onMessage passes the text, together with getTerminal(), to the
 * TerminalEventHandler. Each send method builds a message object and hands it, with the same
 * terminal, to the shared ApiManager.instance.
 */
package com.dalvilia.iot.api.terminal;

import com.dalvilia.iot.api.ApiManager;
import com.dalvilia.iot.api.messages.AnalogMessage;
import com.dalvilia.iot.api.messages.CommandMessage;
import com.dalvilia.iot.api.messages.DigitalMessage;
import com.dalvilia.iot.api.messages.GpioMessage;
import com.dalvilia.iot.api.messages.SerialMessage;
import com.dalvilia.iot.api.messages.UpdateMessage;

public abstract class TerminalMessageHandler
{
	
	/**
	 * Null until setEventHandler is called, and while it is null, incoming messages are dropped.
	 */
	private TerminalEventHandler terminalEventHandler;
	
	public void setEventHandler( TerminalEventHandler eventHandler )
	{
		this.terminalEventHandler = eventHandler;
	}

	public TerminalEventHandler getEventHandler() {
		return terminalEventHandler;
	}

	public abstract Terminal getTerminal();

	public void onMessage(String msg)
	{
		if ( terminalEventHandler != null )
        {

            // Exceptions that escape the handler's onMessage are passed to its onError instead of
            // reaching the caller. An exception thrown by onError itself does propagate.
            try {
                terminalEventHandler.onMessage(getTerminal(), msg);
            } catch ( Exception e )
            {
                terminalEventHandler.onError( e );
            }
        }
	}

	@Deprecated
	public void sendUpdate( String path, byte [] data, String checkCommand  )
	{
		UpdateMessage updateMessage = new UpdateMessage( path, data, checkCommand );
		// Every send method dereferences ApiManager.instance, so each one throws
		// NullPointerException if that instance is null.
		ApiManager.instance.sendMessage( getTerminal(), updateMessage );
	}
	@Deprecated
	public void sendUpdate( String path, String base64data, String checkCommand )
	{
		UpdateMessage updateMessage = new UpdateMessage( path, base64data, checkCommand );
		ApiManager.instance.sendMessage( getTerminal(), updateMessage);
	}

	@Deprecated
	public void sendCommand( String command )
	{
		CommandMessage commandMessage = new CommandMessage(command);
        ApiManager.instance.sendMessage( getTerminal(), commandMessage);
	}
	@Deprecated
	public void sendGpio( int port, int value)
	{
		GpioMessage gpioMessage = new GpioMessage(port, value);
        ApiManager.instance.sendMessage( getTerminal(), gpioMessage);
	}
	@Deprecated
	public void sendSerial( byte[] data )
	{
		SerialMessage serialMessage = new SerialMessage(data);
        ApiManager.instance.sendMessage( getTerminal(), serialMessage);
	}

	@Deprecated
	public void sendAnalog( int port, double value)
	{
		AnalogMessage analogMessage = new AnalogMessage( port, value);
        ApiManager.instance.sendMessage( getTerminal(), analogMessage);
	}

	@Deprecated
	public void sendDigital( byte value )
	{
		DigitalMessage digitalMessage = new DigitalMessage( value);
        ApiManager.instance.sendMessage( getTerminal(), digitalMessage);
	}

}

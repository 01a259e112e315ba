/*
 * A device known by its numeric id that returns itself as the handled terminal.
 */
package com.dalvilia.iot.api.terminal;

public class Terminal extends TerminalMessageHandler
{
	private long id;


	public Terminal( Long id  )
	{
		// A null id throws NullPointerException when it is unboxed here.
		this.id = id;
	}
	public long getId()
	{
		return id;
	}
	@Override
	public Terminal getTerminal() {
		return this;
	}
}

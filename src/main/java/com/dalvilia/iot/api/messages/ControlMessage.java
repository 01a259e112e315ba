/*
 * Message that carries one control value inside a nested Control object. It has no constructor
 * that fills it, so the value comes only through setters.
 */
package com.dalvilia.iot.api.messages;

public class ControlMessage extends Message
{
	private Control control;

	public Control getControl() {
		return control;
	}

	public void setControl(Control control) {
		this.control = control;
	}

	public static class Control
	{
		private String value;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}

/*
 * Subclass of Message that carries one analog port number and its double value, held in the nested
 * Analog bean with getters and setters. Both constructors create the Analog object, so getAnalog
 * returns non-null unless setAnalog is handed null.
 */
package com.dalvilia.iot.api.messages;

public class AnalogMessage extends Message
{
	private Analog analog;

    public Analog getAnalog() {
        return analog;
    }

    public void setAnalog(Analog analog) {
        this.analog = analog;
    }

	public AnalogMessage()
	{
		analog = new Analog();
	} 

	public AnalogMessage(int port, double value)
	{
		this.analog = new Analog(port, value);
	} 
	
	public static class Analog
	{
		/**
		 * Port and value start at -1, which the no-argument Analog constructor leaves in place
		 * until the setters run.
		 */
		private int port = -1;
		private double value = -1;

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public double getValue() {
            return value;
        }

        public void setValue(double value) {
            this.value = value;
        }

        public Analog() {}

		public Analog(int port, double value)
		{
			this.port = port;
			this.value = value;
		}
	}
}

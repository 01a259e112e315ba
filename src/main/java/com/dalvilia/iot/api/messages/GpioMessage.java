/*
 * Subclass of Message that carries one GPIO port number and an integer value in the nested Gpio
 * bean. Each constructor creates the Gpio object, so getGpio is non-null until setGpio stores
 * null.
 */
package com.dalvilia.iot.api.messages;

public class GpioMessage extends Message
{
	private Gpio gpio;

	public GpioMessage()
	{
		gpio = new Gpio();

	}

	public GpioMessage(int port, int value)
	{
		this.gpio = new Gpio(port, value);
	}

    public Gpio getGpio() {
        return gpio;
    }

    public void setGpio(Gpio gpio) {
        this.gpio = gpio;
    }
	public static class Gpio
	{
		/**
		 * Both fields default to -1, which the empty Gpio constructor keeps until the setters
		 * assign real values.
		 */
		private int port = -1;
		private int value = -1;

        public Gpio(int port, int value) {
            this.port = port;
            this.value = value;
        }

        public Gpio() {

        }

        public int getPort() {
            return port;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}

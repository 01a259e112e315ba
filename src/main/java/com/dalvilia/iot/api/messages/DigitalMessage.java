/*
 * Carries one digital value for a terminal. DigitalMessage wraps a nested Digital holder, and both
 * constructors create that holder, so getDigital returns a non-null object unless setDigital
 * replaces it.
 */
package com.dalvilia.iot.api.messages;

public class DigitalMessage extends Message
{
    private Digital digital;

    public Digital getDigital() {
        return digital;
    }

    public void setDigital(Digital digital) {
        this.digital = digital;
    }

    public DigitalMessage()
    {
        digital = new Digital();
    }

    public DigitalMessage(byte value)
    {
        digital = new Digital(value);
    }

    public static class Digital
    {
        private int value;

        public Digital(byte value)
        {
            this.value = value;
        }

        public Digital()
        {

        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }

}

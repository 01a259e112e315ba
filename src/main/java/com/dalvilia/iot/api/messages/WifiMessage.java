/*
 * Message that carries a list of Wi-Fi entries, each holding a MAC string and an RSSI.
 */
package com.dalvilia.iot.api.messages;

import java.util.List;

public class WifiMessage extends Message
{
	/**
	 * Stays null until set. An empty list and a missing one are different states.
	 */
	private List<Wifi> wifi;

	public List<Wifi> getWifi() {
		return wifi;
	}

	public void setWifi(List<Wifi> wifi) {
		this.wifi = wifi;
	}

	public static class Wifi
	{
		private String mac;
		private int rssi;

		public String getMac() {
			return mac;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public int getRssi() {
			return rssi;
		}

		public void setRssi(int rssi) {
			this.rssi = rssi;
		}
	}
}

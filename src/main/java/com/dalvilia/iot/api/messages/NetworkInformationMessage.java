/*
 * Message that reports network information, here one integer RSSI value, nested in
 * NetworkInformation.
 */
package com.dalvilia.iot.api.messages;

public class NetworkInformationMessage extends Message
{
	private NetworkInformation networkInformation;

	public NetworkInformation getNetworkInformation() {
		return networkInformation;
	}

	public void setNetworkInformation(NetworkInformation networkInformation) {
		this.networkInformation = networkInformation;
	}

	public static class NetworkInformation
	{
		/**
		 * An int, so a missing value reads as 0.
		 */
		private int rssi;

		public int getRssi() {
			return rssi;
		}

		public void setRssi(int rssi) {
			this.rssi = rssi;
		}
	}
}

/*
 * Message that carries a GPS fix as a nested latitude and longitude pair.
 */
package com.dalvilia.iot.api.messages;

public class GpsMessage extends Message
{
	private Gps gps;

	public Gps getGps() {
		return gps;
	}

	public void setGps(Gps gps) {
		this.gps = gps;
	}

	public static class Gps
	{
		/**
		 * Primitive doubles, so a fix whose coordinates were never set reads as 0.0, 0.0 rather
		 * than null.
		 */
		private double latitude;
		private double longitude;

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}
	}
}

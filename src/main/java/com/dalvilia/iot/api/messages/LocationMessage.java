/*
 * Message that carries a location as a nested latitude and longitude pair, laid out the same way
 * as GpsMessage but as its own type.
 */
package com.dalvilia.iot.api.messages;

public class LocationMessage extends Message
{
	private Location location;

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public static class Location
	{
		/**
		 * Both coordinates are primitive doubles and default to 0.0 when unset.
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

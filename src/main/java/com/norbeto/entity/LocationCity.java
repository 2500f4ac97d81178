package com.norbeto.entity;

/**
 * The city of a location fix.
 */
public class LocationCity {

	private String city;

	public LocationCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}

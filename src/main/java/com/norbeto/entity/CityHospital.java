/*
 * Pairs a city name with its hospitals; getters only, and the list is returned as stored.
 */
package com.norbeto.entity;

import java.util.List;

public class CityHospital {

	private String city;
	private List<HospitalEntity> hospital;

	public String getCity() {
		return city;
	}

	public List<HospitalEntity> getHospital() {
		return hospital;
	}
}

/*
 * Mutable city record with a name and an id, both strings; being Serializable lets it go into
 * Intent or Bundle extras.
 */
package com.norbeto.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String cityname;
	private String cityid;

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getCityid() {
		return cityid;
	}

	public void setCityid(String cityid) {
		this.cityid = cityid;
	}
}

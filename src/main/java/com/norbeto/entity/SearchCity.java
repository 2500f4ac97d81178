/*
 * City search reply: state and msg as strings plus a list of CityEntity records, read through
 * getters only.
 */
package com.norbeto.entity;

import java.util.List;

public class SearchCity {

	private String state;
	private String msg;
	private List<CityEntity> data;

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<CityEntity> getData() {
		return data;
	}
}

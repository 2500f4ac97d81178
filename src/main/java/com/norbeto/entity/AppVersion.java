package com.norbeto.entity;

/**
 * The version/getversion reply: version code, must (1 = mandatory update) and download path.
 */
public class AppVersion {

	private String version;
	private int must;
	private String path;

	public String getVersion() {
		return version;
	}

	public int getMust() {
		return must;
	}

	public String getPath() {
		return path;
	}
}

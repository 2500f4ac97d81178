/*
 * Wraps a reply whose msg field holds an AppVersion object rather than text.
 */
package com.norbeto.entity;

public class VersionResult {

	private AppVersion msg;

	public AppVersion getMsg() {
		return msg;
	}
}

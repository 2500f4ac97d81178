/*
 * Reply holder with state and msg as strings and a list of Bean entries, each pairing a workId
 * with its remaining count.
 */
package com.norbeto.entity;

import java.util.List;

/**
 * The registration/refreshWorkInfo reply: the tickets left of each work.
 */
public class RefreshDataBean {

	private String state;
	private String msg;
	private List<Bean> data;

	public String getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public List<Bean> getData() {
		return data;
	}

	public static class Bean {
		/**
		 * Public with no getter, so callers read the field directly.
		 */
		public String workId;
		private int count;

		public int getCount() {
			return count;
		}
	}
}

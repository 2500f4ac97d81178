package com.norbeto.entity;

import java.util.List;

/**
 * The reply of a successful booking: msg holds the queue number.
 */
public class GuaHaoResultEntity {

	private List<Msg> msg;

	public List<Msg> getMsg() {
		return msg;
	}

	public static class Msg {
		private String serialNum;

		public String getSerialNum() {
			return serialNum;
		}
	}
}

package com.norbeto.entity;

import java.util.List;

/**
 * The doctor/getByPage reply; state 1 is a failure told by msg.
 */
public class ExpertEntity {

	private int state;
	private String msg;
	private int totalCount;
	private List<ExpertListEntity> data;

	public int getState() {
		return state;
	}

	public String getMsg() {
		return msg;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<ExpertListEntity> getData() {
		return data;
	}
}

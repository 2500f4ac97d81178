/*
 * Serializable entry holding workId, int months, dutytime and count, a price kept as text, and a
 * workRecordId.
 */
package com.norbeto.entity;

import java.io.Serializable;

public class SelWork implements Serializable {
	/**
	 * Checked on deserialization, so instances written under another value fail to load.
	 */
	private static final long serialVersionUID = -4889066794670330763L;
	public String workId;
	public int months;
	/**
	 * An int here, whereas Record keeps its dutytime as a string.
	 */
	public int dutytime;
	/**
	 * Unset int fields read 0, and for workRecordId that default already means no booking, per its
	 * comment.
	 */
	public int count;
	/** 价格 */
	public String price;
	/** 未被预约时为0，被预约为预约记录主键 */
	public int workRecordId;

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public int getMonths() {
		return months;
	}

	public void setMonths(int months) {
		this.months = months;
	}

	public int getDutytime() {
		return dutytime;
	}

	public void setDutytime(int dutytime) {
		this.dutytime = dutytime;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getWorkRecordId() {
		return workRecordId;
	}

	public void setWorkRecordId(int workRecordId) {
		this.workRecordId = workRecordId;
	}

}

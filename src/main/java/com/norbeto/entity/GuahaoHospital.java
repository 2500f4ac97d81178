/*
 * Mutable hospital record for a patient's card: id, name, number and real-name card number, all
 * strings, each with a getter and setter.
 */
package com.norbeto.entity;

import java.io.Serializable;

/**
 * A hospital where a patient holds a real-name card.
 */
public class GuahaoHospital implements Serializable {

	/**
	 * Serializable with a fixed version id, so whole objects can go into Intent extras or Bundles.
	 */
	private static final long serialVersionUID = 1L;
	private String hospitalId;
	private String hospitalName;
	private String hospitalNo;
	/**
	 * Kept as a string, so a card number with leading zeros is stored unchanged.
	 */
	private String realNameCardNum;

	public String getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getHospitalNo() {
		return hospitalNo;
	}

	public void setHospitalNo(String hospitalNo) {
		this.hospitalNo = hospitalNo;
	}

	public String getRealNameCardNum() {
		return realNameCardNum;
	}

	public void setRealNameCardNum(String realNameCardNum) {
		this.realNameCardNum = realNameCardNum;
	}
}

/*
 * Read-only doctor record of name, department, description and hospital number, with getters and
 * no setters.
 */
package com.norbeto.entity;

import java.io.Serializable;

public class Doctor implements Serializable {

	/**
	 * Serializable with a fixed version id, so a doctor can be passed as an Intent extra.
	 */
	private static final long serialVersionUID = 1L;
	private String doctorName;
	private String deptName;
	private String docdescription;
	private String hospitalNo;

	public String getDoctorName() {
		return doctorName;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getDocdescription() {
		return docdescription;
	}

	public String getHospitalNo() {
		return hospitalNo;
	}
}

package com.norbeto.entity;

/**
 * One doctor's duty in the expert list. refresh is set on the client once the count has been
 * asked for.
 */
public class ExpertItemEntity {

	private int doctorId;
	private int workRecordId;
	private String doctorName;
	private String hospitalName;
	private String dutydate;
	private String degree;
	private int count;
	private String hospitalNo;
	private String workId;
	private boolean refresh;

	public int getDoctorId() {
		return doctorId;
	}

	public int getWorkRecordId() {
		return workRecordId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public String getDutydate() {
		return dutydate;
	}

	public String getDegree() {
		return degree;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getHospitalNo() {
		return hospitalNo;
	}

	public String getWorkId() {
		return workId;
	}

	public boolean isRefresh() {
		return refresh;
	}

	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
}

/*
 * Holds date, sickid, hospital, doctor and department names, name, disease and diseaseid, time,
 * period and docexhort as strings, plus two ImageEntity lists. Fields are private, and each
 * accessor stores or returns a value as given, with no checks.
 */
package com.norbeto.entity;

import java.util.List;

/**
 * Does not implement Serializable, though ImageEntity does, so a whole SickInfo cannot go through
 * Java object serialization.
 */
public class SickInfo {
	private String date;
	private String sickid;
	private String hospitalname;
	private String docname;
	private String deptname;
	private String name;
	private String disease;
	private String diseaseid;
	private String time;
	private String period;
	private String docexhort;
	/**
	 * img1 and img2 share a type, and nothing here tells them apart beyond the name; both are null
	 * until set.
	 */
	private List<ImageEntity> img1;
	private List<ImageEntity> img2;

	public List<ImageEntity> getImg1() {
		return img1;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list change this object's
	 * images.
	 */
	public void setImg1(List<ImageEntity> img1) {
		this.img1 = img1;
	}

	public List<ImageEntity> getImg2() {
		return img2;
	}

	public void setImg2(List<ImageEntity> img2) {
		this.img2 = img2;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getDocexhort() {
		return docexhort;
	}

	public void setDocexhort(String docexhort) {
		this.docexhort = docexhort;
	}

	public String getDiseaseid() {
		return diseaseid;
	}

	public void setDiseaseid(String diseaseid) {
		this.diseaseid = diseaseid;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSickid() {
		return sickid;
	}

	public void setSickid(String sickid) {
		this.sickid = sickid;
	}

	public String getHospitalname() {
		return hospitalname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

}

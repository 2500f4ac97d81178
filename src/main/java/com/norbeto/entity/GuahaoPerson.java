/*
 * Serializable record of a registering person: ids, name, phone, three card numbers, birthday,
 * plus lists of hospitals and of medical cards. Fields are private and reached only through plain
 * getters and setters, which store and return values as given, with no checks.
 */
package com.norbeto.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 挂号人
 * 
 */
public class GuahaoPerson implements Serializable {
	/**
	 * Deserialization checks this value, so while it stays 1, instances written before a
	 * compatible field change still load, with any added fields left at their defaults.
	 */
	private static final long serialVersionUID = 1L;
	private long patientId;
	/**
	 * Stored as a bare int, and nothing here maps or limits its values; an unset sex or age reads
	 * as 0.
	 */
	private int sex;
	private int age;
	private String paname;
	private String phone;
	private String certificateid;
	private String residentCard;
	private String medicalCard;
	private String birthday;
	/**
	 * Written along with the person during serialization, so the list and every GuahaoHospital in
	 * it must be serializable too.
	 */
	private List<GuahaoHospital> hospitals;
	/**
	 * The element type here is the nested medicalcards class, which shares its name with this
	 * field.
	 */
	private List<medicalcards> medicalcards;

	public long getPatientId() {
		return patientId;
	}

	public void setPatientId(long patientId) {
		this.patientId = patientId;
	}

	public String getPaname() {
		return paname;
	}

	public void setPaname(String paname) {
		this.paname = paname;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCertificateid() {
		return certificateid;
	}

	public void setCertificateid(String certificateid) {
		this.certificateid = certificateid;
	}

	public String getMedicalCard() {
		return medicalCard;
	}

	public void setMedicalCard(String medicalCard) {
		this.medicalCard = medicalCard;
	}

	public String getResidentCard() {
		return residentCard;
	}

	public void setResidentCard(String residentCard) {
		this.residentCard = residentCard;
	}

	public List<medicalcards> getMedicalcards() {
		return medicalcards;
	}

	public void setMedicalcards(List<medicalcards> medicalcards) {
		this.medicalcards = medicalcards;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public List<GuahaoHospital> getHospitals() {
		return hospitals;
	}

	public void setHospitals(List<GuahaoHospital> hospitals) {
		this.hospitals = hospitals;
	}

	/**
	 * A static nested class, so it is serialized along with the person. It declares no members.
	 */
	public static class medicalcards implements Serializable {
	}

}

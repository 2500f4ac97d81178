/*
 * Serializable hospital record: name, id and number as strings, plus four int fields named after
 * card and certificate kinds. Its fields are public, so callers can read and write them directly
 * as well as through the accessors.
 */
package com.norbeto.entity;

import java.io.Serializable;

public class HospitalEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -3580830187176959943L;
	public String hospitalname;
	public String hospitalid;
	/**
	 * These four ints carry no range check, and any unset one reads as 0.
	 */
	public int ishospitalcard;
	public int iscertificateid;
	public int isresidentcard;
	public int Ismedicalcard;
	public String hospitalno;

	public String getHospitalname() {
		return hospitalname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public String getHospitalid() {
		return hospitalid;
	}

	public void setHospitalid(String hospitalid) {
		this.hospitalid = hospitalid;
	}

	public int isIshospitalcard() {
		return ishospitalcard;
	}

	public void setIshospitalcard(int ishospitalcard) {
		this.ishospitalcard = ishospitalcard;
	}

	public int getIscertificateid() {
		return iscertificateid;
	}

	public void setIscertificateid(int iscertificateid) {
		this.iscertificateid = iscertificateid;
	}

	public int getIsresidentcard() {
		return isresidentcard;
	}

	public void setIsresidentcard(int isresidentcard) {
		this.isresidentcard = isresidentcard;
	}

	public int getIsmedicalcard() {
		return Ismedicalcard;
	}

	public void setIsmedicalcard(int ismedicalcard) {
		// The parameter differs from the field only in letter case, so this unqualified assignment
		// still writes the field.
		Ismedicalcard = ismedicalcard;
	}

	public String getHospitalno() {
		return hospitalno;
	}

	public void setHospitalno(String hospitalno) {
		this.hospitalno = hospitalno;
	}

}

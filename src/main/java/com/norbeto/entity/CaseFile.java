/*
 * Read-only case file record with getters and no setters, holding the patient's details and a list
 * of SickInfo entries.
 */
package com.norbeto.entity;

import java.util.List;

/**
 * A patient's case file; sex 1 is male.
 */
public class CaseFile {

	private int id;
	private String name;
	private int sex;
	private int age;
	private List<SickInfo> sick_infor;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public int getAge() {
		return age;
	}

	/**
	 * Returns the stored list itself, so a caller that changes it changes this case file.
	 */
	public List<SickInfo> getSick_infor() {
		return sick_infor;
	}
}

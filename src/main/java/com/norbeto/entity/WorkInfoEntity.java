package com.norbeto.entity;

import java.util.List;

/**
 * A doctor and the duty dates of their schedule.
 */
public class WorkInfoEntity {

	private List<Doctor> doctor;
	private List<SelWorkEntity> selWork;

	public List<Doctor> getDoctor() {
		return doctor;
	}

	public List<SelWorkEntity> getSelWork() {
		return selWork;
	}
}

/*
 * Pairs one dutydate string with the SelWork entries listed under it.
 */
package com.norbeto.entity;

import java.util.List;

/**
 * Not Serializable, unlike SelWork, so Java serialization can write its entries but not this
 * wrapper.
 */
public class SelWorkEntity {
	public String dutydate;
	public List<SelWork> selWorks;

	public String getDutydate() {
		return dutydate;
	}

	public void setDutydate(String dutydate) {
		this.dutydate = dutydate;
	}

	public List<SelWork> getSelWorks() {
		return selWorks;
	}

	public void setSelWorks(List<SelWork> selWorks) {
		this.selWorks = selWorks;
	}

}

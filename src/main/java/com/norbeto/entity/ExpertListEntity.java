/*
 * Holds two lists of ExpertItemEntity, noCount and hasCount, each null until it is set.
 */
package com.norbeto.entity;

import java.util.List;

public class ExpertListEntity extends BaseEntity {
	
	public List<ExpertItemEntity> noCount;
	
	public List<ExpertItemEntity> hasCount;

	public List<ExpertItemEntity> getNoCount() {
		return noCount;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes to that list show
	 * through this object.
	 */
	public void setNoCount(List<ExpertItemEntity> noCount) {
		this.noCount = noCount;
	}

	public List<ExpertItemEntity> getHasCount() {
		return hasCount;
	}

	public void setHasCount(List<ExpertItemEntity> hasCount) {
		this.hasCount = hasCount;
	}
	
	

}

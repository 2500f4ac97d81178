/*
 * Department record filled field by field through its setters, as DepartmentSearchCallback does
 * for each entry of a search reply.
 */
package com.norbeto.entity;

import java.io.Serializable;

/**
 * A hospital department.
 */
public class HosCategoryEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String deptname;
	private String deptno;
	/**
	 * An int, unlike deptname and deptno, which are strings.
	 */
	private int deptid;

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public void setDeptno(String deptno) {
		this.deptno = deptno;
	}

	public int getDeptid() {
		return deptid;
	}

	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}
}

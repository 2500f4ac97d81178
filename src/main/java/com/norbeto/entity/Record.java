/*
 * Serializable record built on BaseEntity that groups hospital, doctor, department and time
 * strings with int state, result and registrationid fields. All fields are public, and each has a
 * plain getter and setter that stores or returns it unchanged, with nothing computed or validated.
 */
package com.norbeto.entity;

import java.io.Serializable;

public class Record extends BaseEntity implements Serializable {

	/**
	 * Java serialization compares this value when reading an instance back, so changing it makes
	 * previously written instances fail to load.
	 */
	private static final long serialVersionUID = -849663660181600106L;
	public String hospitalname;
	public String hospitalno;
	/**
	 * Kept beside errormsg and resultdetail, but nothing in this class ties the three together; an
	 * unset result reads as 0.
	 */
	public int result;
	public String errormsg;
	public String docname;
	public String headimg;
	/**
	 * Plain int with no range check, starting at 0 until it is set.
	 */
	public int state;
	public String workflowid;
	/**
	 * 就诊时间
	 */
	public String visitime;
	/**
	 * 取药地址
	 */
	public String takeadd;
	/**
	 * 取药时间
	 */
	public String taketime;
	/**
	 * 值班时间描述
	 */
	public String dutytime;
	public String deptname;
	public String docdegree;
	/**
	 * The only long field; no unit is fixed here, it reads 0 when unset, and booktime beside it
	 * stays a string.
	 */
	public long registertime;
	public String booktime;
	/**
	 * An int here, while workflowid and serialnum are strings, so values outside the int range
	 * cannot be stored.
	 */
	public int registrationid;
	public String resultdetail;
	public String serialnum;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getDocname() {
		return docname;
	}

	public void setDocname(String docname) {
		this.docname = docname;
	}

	public String getDeptname() {
		return deptname;
	}

	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}

	public String getHospitalname() {
		return hospitalname;
	}

	public void setHospitalname(String hospitalname) {
		this.hospitalname = hospitalname;
	}

	public String getDocdegree() {
		return docdegree;
	}

	public void setDocdegree(String docdegree) {
		this.docdegree = docdegree;
	}

	public long getRegistertime() {
		return registertime;
	}

	public void setRegistertime(long registertime) {
		this.registertime = registertime;
	}

	public String getBooktime() {
		return booktime;
	}

	public void setBooktime(String booktime) {
		this.booktime = booktime;
	}

	public int getRegistrationid() {
		return registrationid;
	}

	public void setRegistrationid(int registrationid) {
		this.registrationid = registrationid;
	}

	public String getHeadimg() {
		return headimg;
	}

	public void setHeadimg(String headimg) {
		this.headimg = headimg;
	}

	public String getHospitalno() {
		return hospitalno;
	}

	public void setHospitalno(String hospitalno) {
		this.hospitalno = hospitalno;
	}

	public String getWorkflowid() {
		return workflowid;
	}

	public void setWorkflowid(String workflowid) {
		this.workflowid = workflowid;
	}

	public String getDutytime() {
		return dutytime;
	}

	public void setDutytime(String dutytime) {
		this.dutytime = dutytime;
	}

	public String getTaketime() {
		return taketime;
	}

	public void setTaketime(String taketime) {
		this.taketime = taketime;
	}

	public String getVisitime() {
		return visitime;
	}

	public void setVisitime(String visitime) {
		this.visitime = visitime;
	}

	public String getTakeadd() {
		return takeadd;
	}

	public void setTakeadd(String takeadd) {
		this.takeadd = takeadd;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public String getSerialnum() {
		return serialnum;
	}

	public void setSerialnum(String serialnum) {
		this.serialnum = serialnum;
	}

	public String getResultdetail() {
		return resultdetail;
	}

	public void setResultdetail(String resultdetail) {
		this.resultdetail = resultdetail;
	}

}

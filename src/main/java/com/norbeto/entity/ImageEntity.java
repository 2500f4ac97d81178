/*
 * Serializable pair of image strings, yt and slt, with an optional imgid.
 */
package com.norbeto.entity;

import java.io.Serializable;

public class ImageEntity implements Serializable {
	private static final long serialVersionUID = 3928619570283748684L;
	private String imgid;
	private String yt;
	private String slt;

	/**
	 * The only constructor, so each instance starts with yt and slt set and imgid null.
	 */
	public ImageEntity(String yt, String slt) {
		this.yt = yt;
		this.slt = slt;
	}

	public String getImgid() {
		return imgid;
	}

	public void setImgid(String imgid) {
		this.imgid = imgid;
	}

	public String getYt() {
		return yt;
	}

	public void setYt(String yt) {
		this.yt = yt;
	}

	public String getSlt() {
		return slt;
	}

	public void setSlt(String slt) {
		this.slt = slt;
	}

}

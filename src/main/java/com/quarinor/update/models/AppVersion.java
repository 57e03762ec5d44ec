package com.quarinor.update.models;

import java.io.Serializable;

/**
 * Version record whose fields are only read through getters, so they are filled from outside, e.g.
 * by a JSON mapper; every string may be null when the source omits it. Serializable: UpdateActivity
 * hands it to ShowAppUpdateActivity in the "appVersion" extra.
 */
public class AppVersion implements Serializable {
	private int ret;
	private String id;
	private String verType;
	private String verCode;
	private String verName;
	private String verTime;
	private String verInfos;
	private String verDown;
	public int getRet() {
		return ret;
	}
	public String getId() {
		return id;
	}
	public String getVerType() {
		return verType;
	}
	public String getVerCode() {
		return verCode;
	}
	public String getVerName() {
		return verName;
	}
	public String getVerTime() {
		return verTime;
	}
	public String getVerInfos() {
		return verInfos;
	}
	public String getVerDown() {
		return verDown;
	}
	@Override
	public String toString() {
		return "AppVersion{" +
				"ret=" + ret +
				", id='" + id + '\'' +
				", verType='" + verType + '\'' +
				", verCode='" + verCode + '\'' +
				", verName='" + verName + '\'' +
				", verTime='" + verTime + '\'' +
				", verInfos='" + verInfos + '\'' +
				", verDown='" + verDown + '\'' +
				'}';
	}
}

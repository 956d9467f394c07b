/*
 * Describes an available app update and tracks its download: where to fetch it, the change log,
 * the local path or file, and the bytes received out of the total. The two lengths give progress,
 * so 512 of 2048 is 25 percent.
 */
package com.sollazo.business.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 新版本信息及其下载进度
 */
@SuppressWarnings("serial")
public class NewVersionItem implements Serializable {

	private double versionCode;
	private String versionName;
	private String downloadUrl;
	private String updateLog;
	private String path;
	/**
	 * Has a setter but no getter.
	 */
	private File downloadFile;
	/**
	 * Both lengths start at zero, so check totalLength before dividing to get progress.
	 */
	private long currentLength;
	private long totalLength;

	public double getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(double versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getUpdateLog() {
		return updateLog;
	}

	public void setUpdateLog(String updateLog) {
		this.updateLog = updateLog;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setDownloadFile(File downloadFile) {
		this.downloadFile = downloadFile;
	}

	public long getCurrentLength() {
		return currentLength;
	}

	public void setCurrentLength(long currentLength) {
		this.currentLength = currentLength;
	}

	public long getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(long totalLength) {
		this.totalLength = totalLength;
	}
}

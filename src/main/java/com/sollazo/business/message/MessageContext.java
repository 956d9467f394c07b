/*
 * Parcelable holder for six connection strings (process name, host, uid, version, OS type and app
 * token), each defaulting to empty. The Parcel constructor reads them in the same order
 * writeToParcel writes them, and that order must be kept when fields change.
 */
package com.sollazo.business.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageContext implements Parcelable {

	private String _processName = "";
	private String _host = "";
	private String _uid = "";
	private String _version = "";
	private String _osType = "";
	private String _appToken = "";

	public MessageContext() {

	}

	/**
	 * Read order must match writeToParcel exactly; a mismatch shifts every later field.
	 */
	public MessageContext(Parcel in) {
		_processName = in.readString();
		_host = in.readString();
		_uid = in.readString();
		_version = in.readString();
		_osType = in.readString();
		_appToken = in.readString();
	}

	/**
	 * Android needs this static CREATOR to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<MessageContext> CREATOR = new Parcelable.Creator<MessageContext>() {
		@Override
		public MessageContext createFromParcel(Parcel parcel) {
			return new MessageContext(parcel);
		}

		@Override
		public MessageContext[] newArray(int size) {
			return new MessageContext[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAppToken() {
		return _appToken;
	}

	public String getHost() {
		return _host;
	}

	public String getOSType() {
		return _osType;
	}

	public String getProcessName() {
		return _processName;
	}

	public String getUid() {
		return _uid;
	}

	public String getVersion() {
		return _version;
	}

	public void setAppToken(String appToken) {
		this._appToken = appToken;
	}

	public void setHost(String host) {
		this._host = host;
	}

	public void setOSType(String osType) {
		this._osType = osType;
	}

	public void setProcessName(String processName) {
		this._processName = processName;
	}

	public void setUid(String uid) {
		this._uid = uid;
	}

	public void setVersion(String version) {
		this._version = version;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_processName);
		dest.writeString(_host);
		dest.writeString(_uid);
		dest.writeString(_version);
		dest.writeString(_osType);
		dest.writeString(_appToken);
	}

}

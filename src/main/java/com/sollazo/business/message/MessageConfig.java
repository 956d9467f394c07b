/*
 * Parcelable bundle of connection settings (host, user id, app token, version, OS type,
 * notification preferences and a map of circle ids to integers), so the settings can cross process
 * boundaries. MessageConnection keeps one instance shared by all its code: it reads the host when
 * building the comet configuration, and the channel allocator writes the logged-in uid and token
 * into it. Fields are written and read in a fixed order that the Parcel constructor and
 * writeToParcel must keep in step.
 */
package com.sollazo.business.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class MessageConfig implements Parcelable {

	private String _mProcessName = "";

	private String _mHost = "";
	/**
	 * Defaults to "0" rather than empty until the channel allocator stores the logged-in uid.
	 */
	private String _mUid = "0";
	private String _mVersion = "";
	private String _mOsType = "";
	private String _mAppToken = "";
	private String _mShock = "";
	private String _mSound = "";
	private String _mNews = "";

	/**
	 * Keys are strings and values integers; the map is replaced, not merged, by setCircleMaps and
	 * by unparcelling.
	 */
	private HashMap<String, Integer> _mCircleMaps = new HashMap<String, Integer>();

	public MessageConfig() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field on
	 * one side alone shifts every later value.
	 */
	public MessageConfig(Parcel in) {
		_mProcessName = in.readString();
		_mHost = in.readString();
		_mUid = in.readString();
		_mVersion = in.readString();
		_mOsType = in.readString();
		_mAppToken = in.readString();
		_mShock = in.readString();
		_mSound = in.readString();
		_mNews = in.readString();

		// Restored as a new HashMap from the parcel; values keep the types they were written with.
		_mCircleMaps = in.readHashMap(HashMap.class.getClassLoader());

	}

	/**
	 * Android needs this static CREATOR to rebuild the object from a parcel.
	 */
	public static final Parcelable.Creator<MessageConfig> CREATOR = new Parcelable.Creator<MessageConfig>() {
		@Override
		public MessageConfig createFromParcel(Parcel parcel) {
			return new MessageConfig(parcel);
		}

		@Override
		public MessageConfig[] newArray(int size) {
			return new MessageConfig[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAppToken() {
		return _mAppToken;
	}

	public HashMap<String, Integer> getCircleMaps() {
		return _mCircleMaps;
	}

	public String getHost() {
		return _mHost;
	}

	public String getNews() {
		return _mNews;
	}

	public String getOsType() {
		return _mOsType;
	}

	public String getProcessName() {
		return _mProcessName;
	}

	public String getShock() {
		return _mShock;
	}

	public String getSound() {
		return _mSound;
	}

	public String getUid() {
		return _mUid;
	}

	public String getVersion() {
		return _mVersion;
	}

	public void setAppToken(String appToken) {
		this._mAppToken = appToken;
	}

	public void setCircleMaps(HashMap<String, Integer> circleMaps) {
		this._mCircleMaps = circleMaps;
	}

	public void setHost(String host) {
		this._mHost = host;
	}

	public void setNews(String news) {
		this._mNews = news;
	}

	public void setOsType(String osType) {
		this._mOsType = osType;
	}

	public void setProcessName(String processName) {
		this._mProcessName = processName;
	}

	public void setShock(String shock) {
		this._mShock = shock;
	}

	public void setSound(String sound) {
		this._mSound = sound;
	}

	public void setUid(String uid) {
		this._mUid = uid;
	}

	public void setVersion(String version) {
		this._mVersion = version;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(_mProcessName);
		dest.writeString(_mHost);
		dest.writeString(_mUid);
		dest.writeString(_mVersion);
		dest.writeString(_mOsType);
		dest.writeString(_mAppToken);
		dest.writeString(_mShock);
		dest.writeString(_mSound);
		dest.writeString(_mNews);
		// Written last, so the Parcel constructor must also read it last.
		dest.writeMap(_mCircleMaps);
	}

}

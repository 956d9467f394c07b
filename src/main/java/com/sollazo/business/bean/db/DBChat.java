/*
 * Holds one chat message and round-trips it through a JSON string, using the same fifteen keys in
 * fromJSONStr and toJsonStr. animPlayFlag stays out of that JSON. equals matches two messages on
 * realId or msgId rather than comparing every field, so lists of messages can drop duplicates.
 * getContentType turns the type into a one-line summary: the text itself for "text", a resource
 * string for pic, audio, location and redpacket, and a ChatController label for "recommend".
 */
package com.sollazo.business.bean.db;

import android.content.res.Resources;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Transient;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DBChat implements Serializable {
	@Id(columnName = "rowId")
	private Integer rowId;
	/**
	 * equals compares this field first.
	 */
	private String realId = "";// 用于去重

	private String msgId = "";
	private String serverKey = "";
	private String type = "";// pic text
	private String data = "";// 数据
	private String uid = "";// owner
	private String name = "";
	private Long time = 0l;
	private Integer sendFlag = 0;
	private Long length = 0l;
	private Integer audPlay = 0;
	private String verifier = "";

	@Transient
	private boolean animPlayFlag = false;

	/**
	 * Public fields, but they also have setters and go through the JSON methods like the private
	 * fields.
	 */
	public String sex = "";
	public String voicepath = "";

	public static DBChat fromJSONStr(String jsonstr) {
		// Callers must expect null both here, for empty input, and after a JSONException.
		if(StringUtils.isEmpty(jsonstr)){
			return null;
		}
		try {
			DBChat temp = new DBChat();
			JSONObject json = new JSONObject(jsonstr);
			// The org.json opt getters return 0 or "" for missing keys, so a rowId absent from the
			// JSON comes back as 0, not null.
			temp.setRowId(json.optInt("rowId"));
			temp.setRealId(json.optString("realId"));
			temp.setMsgId(json.optString("msgId"));
			temp.setServerKey(json.optString("serverKey"));
			temp.setType(json.optString("type"));
			temp.setData(json.optString("data"));
			temp.setUid(json.optString("uid"));
			temp.setName(json.optString("name"));
			temp.setTime(json.optLong("time"));
			temp.setSendFlag(json.optInt("sendFlag"));
			temp.setLength(json.optLong("length"));
			temp.setAudPlay(json.optInt("audPlay"));
			temp.setVerifier(json.optString("verifier"));
			temp.setSex(json.optString("sex"));
			temp.setVoicepath(json.optString("voicepath"));
			return temp;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		DBChat rhs = (DBChat) o;
		// Example: a with realId "r1" and msgId "m1", and b with realId "r2" and msgId "m1", fail
		// the realId test but pass the msgId test, so they are equal. If msgId is empty and realId
		// is not valid or differs, the result is false.
		if (InfoMethod.isValidString(realId) && realId.equals(rhs.realId)) {
			return true;
		} else if (!StringUtils.isEmpty(msgId) && msgId.equals(rhs.msgId)) {
			return true;
		}
		return false;
	}

	public Integer getAudPlay() {
		return audPlay;
	}

	public String getContentType() {
		String ct = "";
		// The resources are fetched from the AppContext singleton even for text messages, which do
		// not use them.
		Resources resources = AppContext.getInstance().getResources();
		// An empty or unrecognised type returns "". Each known type matches exactly one of the
		// checks below.
		if (type != null && !type.equals("")) {
			if (type.equals("text")) {
				ct += data;
			}
			if (type.equals("pic")) {
				ct += resources.getString(R.string.chat_summary_pic);
			}
			if (type.equals("audio")) {
				ct += resources.getString(R.string.chat_summary_audio);
			}
			if (type.equals("recommend")) {
				// Assigns rather than appends; ct is still "" at this point, so the result is just
				// the label that ChatController derives from data.
				ct = ChatController.getInstance().getChatTypeLabel(data);
			}
			if(type.equals("location")){
				ct += resources.getString(R.string.chat_summary_location);
			}
			if(type.equals("redpacket")){
				ct += resources.getString(R.string.chat_summary_red_packet);
			}
		}
		return ct;
	}

	public String getData() {
		return data;
	}

	public Long getLength() {
		return length;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getName() {
		return name;
	}

	public String getRealId() {
		return realId;
	}

	public Integer getRowId() {
		return rowId;
	}

	public Integer getSendFlag() {
		return sendFlag;
	}

	public String getServerKey() {
		return serverKey;
	}

	public String getSex() {
		return sex;
	}

	public Long getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	

	public String getVerifier() {
		return verifier;
	}

	public String getVoicepath() {
		return voicepath;
	}

	public boolean isAnimPlayFlag() {
		return animPlayFlag;
	}

	public void setAnimPlayFlag(boolean animPlayFlag) {
		this.animPlayFlag = animPlayFlag;
	}

	public void setAudPlay(Integer audPlay) {
		this.audPlay = audPlay;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setLength(Long length) {
		this.length = length;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRealId(String realId) {
		this.realId = realId;
	}

	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public void setSendFlag(Integer sendFlag) {
		this.sendFlag = sendFlag;
	}

	public void setServerKey(String serverKey) {
		this.serverKey = serverKey;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVerifier(String verifier) {
		this.verifier = verifier;
	}

	public void setVoicepath(String voicepath) {
		this.voicepath = voicepath;
	}

	public String toJsonStr() {
		JSONObject json = new JSONObject();
		try {
			// These key names must stay identical to the ones fromJSONStr reads, or the fields are
			// lost on the round trip.
			json.put("rowId", this.getRowId());
			json.put("realId", this.getRealId());
			json.put("msgId", this.getMsgId());
			json.put("serverKey", this.getServerKey());
			json.put("type", this.getType());
			json.put("data", this.getData());
			json.put("uid", this.getUid());
			json.put("name", this.getName());
			json.put("time", this.getTime());
			json.put("sendFlag", this.getSendFlag());
			json.put("length", this.getLength());
			json.put("audPlay", this.getAudPlay());
			json.put("verifier", this.getVerifier());
			json.put("sex", this.getSex());
			json.put("voicepath", this.getVoicepath());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	public String toString() {
		return "DBChat [rowId=" + rowId + ", msgId=" + msgId + ", serverKey=" + serverKey + ", type=" + type
				+ ", data=" + data + ", uid=" + uid + ", name=" + name + ", time=" + time + ", sendFlag=" + sendFlag
				+ ", length=" + length + ", audPlay=" + audPlay + ", verifier=" + verifier + ", sex=" + sex
				+ ", voicepath=" + voicepath + ", animPlayFlag=" + animPlayFlag + ",realId=" + realId + "]";
	}

}

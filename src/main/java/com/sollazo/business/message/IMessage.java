package com.sollazo.business.message;

import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.MapUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Fields shared by every message kind. Subclasses are serialized with these fields, so each
 * subclass declares its own serialVersionUID.
 */
public abstract class IMessage implements Serializable {

	private static final long serialVersionUID = 6932544674547989291L;
	public String data_type; // 数据类型
	public String id;
	public String code = "";
	public String action; // 动作
	public String success;
	public String uid;
	/**
	 * Starts as an empty map, so readers can iterate it without a null check unless setFields
	 * stores null.
	 */
	public Map<String, Object> fields = MapUtils.newHashMap();
	public long time;
	/**
	 * Starts as an empty list, with the same rule as fields.
	 */
	public List<String> uniqueIds = ListUtils.newArrayList();

    public String getAction() {
        return action;
    }
    public String getData_type() {
        return data_type;
    }
    public Map<String, Object> getFields() {
        return fields;
    }
    public String getId() {
        return id;
    }
    public String getSuccess() {
        return success;
    }
    public long getTime() {
        return time;
    }
    public String getUid() {
        return uid;
    }
    public List<String> getUniqueIds() {
        return uniqueIds;
    }
    public void setAction(String action) {
        this.action = action;
    }
    public void setData_type(String data_type) {
        this.data_type = data_type;
    }
    /**
     * Stores the given map itself, so later changes by the caller show through here.
     */
    public void setFields(Map<String, Object> fields) {
        this.fields = fields;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setSuccess(String success) {
        this.success = success;
    }
    public void setTime(long time) {
        this.time = time;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    public void setUniqueIds(List<String> uniqueIds) {
        this.uniqueIds = uniqueIds;
    }
}

/*
 * Holds one row of table T_MESSAGELIST and defines which rows count as the same entry. Every field
 * starts non-null. Text fields start as "", except ownerId, uid and top, which start as "0", and
 * the numbers start at 0. A fresh instance can therefore be read without null checks until a
 * setter stores null. equals matches on uid, ownerId and type, while hashCode uses only uid and
 * ownerId, so rows that differ only in type share a hash but stay distinct.
 */
package com.sollazo.business.bean.db;

import android.text.TextUtils;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "T_MESSAGELIST")
public class DBMessageList implements Serializable {

    @Id(columnName = "rowId")
    private Integer rowId;
    /**
     * type defaults to "" rather than null, so two fresh rows with the same uid and ownerId
     * compare equal.
     */
    private String type = "";
    private String subType = "";
    private String ownerId = "0";
    /**
     * uid and ownerId default to "0". equals and hashCode use both as text, so any value may be
     * set here.
     */
    private String uid = "0";
    private String lastId = "";
    private String post = "";
    private String name = "";
    private String text = "";
    private String title = "";
    private String iconUrl = "";
    private String extras = "";
    /**
     * The numeric fields are boxed types. They start at 0, but their setters accept null, and the
     * getters then return it.
     */
    private Long time = 0L;
    private Integer number = 0;
    private String top = "0";
    private Long firstUnreadTime = 0L;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DBMessageList) || o == null)
            return false;
        return TextUtils.equals(uid + "", ((DBMessageList) o).getUid() + "")
                && TextUtils.equals(ownerId + "", ((DBMessageList) o).getOwnerId() + "")
                && TextUtils.equals(type, ((DBMessageList) o).getType());
    }

    public String getExtras() {
        return extras;
    }

    public Long getFirstUnreadTime() {
        return firstUnreadTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLastId() {
        return lastId;
    }

    public String getName() {
        return name;
    }

    public Integer getNumber() {
        return number;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getPost() {
        return post;
    }

    public Integer getRowId() {
        return rowId;
    }

    public String getSubType() {
        return subType;
    }

    public String getText() {
        return text;
    }

    public Long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getTop() {
        return top;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Hashes uid and ownerId as text, the same way equals compares them (a null becomes "null").
     * Equal rows share uid and ownerId, so they hash alike.
     */
    @Override
    public int hashCode() {
        return (uid + "").hashCode() * 31 + (ownerId + "").hashCode();
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setFirstUnreadTime(Long firstUnreadTime) {
        this.firstUnreadTime = firstUnreadTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Lists every field except extras. Strings are wrapped in single quotes, and a null prints
        // as null.
        return "DBMessageList{" +
                "rowId=" + rowId +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", uid='" + uid + '\'' +
                ", lastId='" + lastId + '\'' +
                ", post='" + post + '\'' +
                ", name='" + name + '\'' +
                ", text='" + text + '\'' +
                ", title='" + title + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", time=" + time +
                ", number=" + number +
                ", top='" + top + '\'' +
                ", firstUnreadTime=" + firstUnreadTime +
                '}';
    }
}

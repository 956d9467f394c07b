/*
 * Holds one row of table T_MESSAGEFAILMARK. The row has an owner, a table name, a chat id, a type
 * and subtype, a time, an Integer state and three text fields with a json prefix in their names.
 * Every field starts null and is stored and returned unchanged by its accessors. toString prints
 * all eleven fields in one bracketed line.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "T_MESSAGEFAILMARK")
public class DBMsgFailMark implements Serializable {
    /**
     * subtype is public, unlike the other fields, so it can be read or written without getSubtype
     * and setSubtype. Both paths reach the same value.
     */
    public String subtype;
    @Id(columnName = "rowId")
    private Integer rowId;
    private String ownerId;
    private String tablename;
    private String type;
    private String chatid;
    private Long time;
    private String jsonPublishMsg;
    private String jsonDBchat;
    private String jsontext;
    /**
     * state and time are boxed and start null, so unboxing them before a value is set throws
     * NullPointerException.
     */
    private Integer state;

    public DBMsgFailMark() {
        super();
    }

    public String getChatid() {
        return this.chatid;
    }

    public String getJsonDBchat() {
        return this.jsonDBchat;
    }

    public String getJsonPublishMsg() {
        return this.jsonPublishMsg;
    }

    public String getJsontext() {
        return this.jsontext;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public Integer getRowId() {
        return this.rowId;
    }

    public Integer getState() {
        return this.state;
    }

    public String getSubtype() {
        return this.subtype;
    }

    public String getTablename() {
        return this.tablename;
    }

    public Long getTime() {
        return this.time;
    }

    public String getType() {
        return this.type;
    }

    public void setChatid(String chatid) {
        this.chatid = chatid;
    }

    public void setJsonDBchat(String jsonDBchat) {
        this.jsonDBchat = jsonDBchat;
    }

    public void setJsonPublishMsg(String jsonPublishMsg) {
        this.jsonPublishMsg = jsonPublishMsg;
    }

    public void setJsontext(String jsontext) {
        this.jsontext = jsontext;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setTablename(String tablename) {
        this.tablename = tablename;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null field prints as the word null. The three json fields are printed in full, so the
        // result can be long.
        return "DBMsgFailMark [rowId=" + this.rowId + ", ownerId=" + this.ownerId + ", tablename=" + this.tablename + ", time=" + this.time + ", chatid=" + this.chatid + ", type=" + this.type + ", subtype=" + this.subtype + ", state=" + this.state + ", jsonPublishMsg=" + this.jsonPublishMsg + ", jsonDBchat=" + this.jsonDBchat + ", jsontext=" + this.jsontext + "]";
    }
}

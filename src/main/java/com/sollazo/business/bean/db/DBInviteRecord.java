/*
 * Holds one row of table T_INVITERECORD as a serializable bean with twelve fields: eleven are
 * String and one is Integer. Each field is read and written only through a getter and a setter
 * that return or store the value unchanged. There are no defaults, checks or derived values, so
 * every field starts null and any value, null included, is accepted.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;

import java.io.Serializable;

@Table(name = "T_INVITERECORD")
public class DBInviteRecord implements Serializable {

    @Id(columnName = "rowId")
    private Integer rowId;
    private String ownerId;
    @Unqiue
    private String ouid;
    private String uid;
    private String uper;
    private String name;
    private String company;
    private String level;
    private String post;
    private String attention;
    private String status;
    private String time;

    public String getAttention() {
        return this.attention;
    }

    public String getCompany() {
        return this.company;
    }

    public String getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public String getOuid() {
        return this.ouid;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getPost() {
        return this.post;
    }

    public Integer getRowId() {
        return this.rowId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getTime() {
        return this.time;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUper() {
        return this.uper;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUper(String uper) {
        this.uper = uper;
    }

}

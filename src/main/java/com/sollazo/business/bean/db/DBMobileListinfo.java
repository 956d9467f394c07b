/*
 * Holds one row of table T_CONTACTSFRIENDS and converts it into a DBFriendship. Most accessors
 * store and return values unchanged. setName is the exception, since it also derives pyname
 * through StringUtils.toPinyin. getDBFriendship builds a fresh DBFriendship from a subset of the
 * fields, so the two objects share no state after the call.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "T_CONTACTSFRIENDS")
public class DBMobileListinfo implements Serializable {

    @Id(columnName = "rowId")
    private Integer rowId;
    private String ownerId;
    @Unqiue
    private String ouid;
    private String uid;
    /**
     * uname and name are separate fields. Only name drives pyname, and only uname goes into
     * getDBFriendship.
     */
    private String uname;
    private String mobile;
    private String status;
    private String time;
    private String type;
    private String flag;
    private String company;
    private String post;
    private String area;
    private String name;
    private String pyname;

    public String getArea() {
        return this.area;
    }

    public String getCompany() {
        return this.company;
    }

    /**
     * Copies ten fields into a new DBFriendship on each call. uname, not name, becomes its name,
     * and type becomes its attention. mobile, ouid, rowId, name and pyname are not carried over.
     * Later changes to this row's fields do not reach a DBFriendship already built.
     */
    public DBFriendship getDBFriendship() {
        DBFriendship dbFriendship = new DBFriendship();
        dbFriendship.setOwnerId(this.ownerId);
        dbFriendship.setUid(this.uid);
        dbFriendship.setName(this.uname);
        dbFriendship.setStatus(this.status);
        dbFriendship.setTime(this.time);
        dbFriendship.setAttention(this.type);
        dbFriendship.setFlag(this.flag);
        dbFriendship.setCompany(this.company);
        dbFriendship.setPost(this.post);
        dbFriendship.setArea(this.area);
        return dbFriendship;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getMobile() {
        return this.mobile;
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

    public String getPyname() {
        return this.pyname;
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

    public String getType() {
        return this.type;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUname() {
        return this.uname;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Setting name always overwrites pyname with StringUtils.toPinyin(name). A pyname wanted by hand must
     * be set after this call.
     */
    public void setName(String name) {
        this.name = name;
        setPyname(StringUtils.toPinyin(name));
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

    /**
     * A pyname set here lasts only until the next setName call, which replaces it.
     */
    public void setPyname(String pyname) {
        this.pyname = pyname;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Changing uname leaves pyname untouched.
     */
    public void setUname(String uname) {
        this.uname = uname;
    }

    @Override
    public String toString() {
        // Delegates the text form to StringUtils.objectToString, so this class holds no per-field
        // formatting.
        return StringUtils.objectToString(this);
    }
}

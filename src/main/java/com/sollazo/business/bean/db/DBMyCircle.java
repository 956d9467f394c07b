/*
 * Holds one row of table T_MYCIRCLE as a serializable bean. Accessors store and return values
 * unchanged. The only default is updatetime, which starts at 0 while every other field starts
 * null. toString hands the whole object to StringUtils.objectToString.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "T_MYCIRCLE")
public class DBMyCircle implements Serializable {

    @Id(columnName = "rowId")
    private Integer rowId;
    private String ownerId;
    @Unqiue
    private String ocid;
    private String cid;
    private String name;
    private String role;
    /**
     * time is text while updatetime is a Long. The two are separate fields, and neither sets the
     * other.
     */
    private String time;
    private String creator;
    private String tag;
    private String source;
    /**
     * updatetime starts at 0, so getUpdatetime on a fresh instance returns 0 rather than null.
     * setUpdatetime still accepts null and then returns it.
     */
    private Long updatetime = 0L;
    private String headimg;

    public String getCid() {
        return this.cid;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getHeadimg() {
        return this.headimg;
    }

    public String getName() {
        return this.name;
    }

    public String getOcid() {
        return this.ocid;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public String getRole() {
        return this.role;
    }

    public Integer getRowId() {
        return this.rowId;
    }

    public String getSource() {
        return this.source;
    }

    public String getTag() {
        return this.tag;
    }

    public String getTime() {
        return this.time;
    }

    public Long getUpdatetime() {
        return this.updatetime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOcid(String ocid) {
        this.ocid = ocid;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUpdatetime(Long updatetime) {
        this.updatetime = updatetime;
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}

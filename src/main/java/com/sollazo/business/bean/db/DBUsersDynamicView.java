/*
 * Holds one row of table T_USERSDYNAMICVIEW with an owner, a uid, a tid and a text time. Accessors
 * store and return values unchanged. No equals or hashCode is defined, so instances compare by
 * identity.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;

import java.io.Serializable;

@Table(name = "T_USERSDYNAMICVIEW")
public class DBUsersDynamicView implements Serializable {
    @Id(columnName = "rowId")
    private Integer rowId = 0;
    private String ownerId;
    private String uid;
    private String tid;
    private String time;

    public DBUsersDynamicView() {
        super();
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public Integer getRowId() {
        return this.rowId;
    }

    public String getTid() {
        return this.tid;
    }

    public String getTime() {
        return this.time;
    }

    public String getUid() {
        return this.uid;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

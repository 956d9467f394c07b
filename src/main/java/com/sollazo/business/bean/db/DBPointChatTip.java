/*
 * Holds one row of table T_POINTCHATTIPS. Unlike the neighbouring beans, it does not implement
 * Serializable. Its fields expire, time and tfrom are primitive long, so they start at 0 and can
 * never be null. toString delegates to StringUtils.objectToString.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

@Table(name = "T_POINTCHATTIPS")
public class DBPointChatTip {
    /**
     * rowId is boxed and starts null, unlike the long fields.
     */
    @Id(columnName = "rowId")
    private Integer rowId;
    private String ownerId;
    @Unqiue
    private String ouid;
    private String url;
    private String text;
    /**
     * Because expire, time and tfrom are primitive, they read as 0 until set, so 0 cannot be told
     * apart from an unset value.
     */
    private long expire;
    private long time;
    private String uid;
    private String unique_id;
    private long tfrom;

    public long getExpire() {
        return this.expire;
    }

    public String getOuid() {
        return this.ouid;
    }

    public String getOwnerId() {
        return this.ownerId;
    }

    public Integer getRowId() {
        return this.rowId;
    }

    public String getText() {
        return this.text;
    }

    public long getTfrom() {
        return this.tfrom;
    }

    public long getTime() {
        return this.time;
    }

    public String getUid() {
        return this.uid;
    }

    public String getUnique_id() {
        return this.unique_id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setOuid(String ouid) {
        this.ouid = ouid;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTfrom(long tfrom) {
        this.tfrom = tfrom;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

}

/*
 * Holds one row of table T_SYSTEMMESSAGES and defines identity by owner and row. equals and
 * hashCode both read only ownerId and rowId, so they stay consistent with each other, and text,
 * status and the other fields play no part. ownerId is an Integer here, where the other beans keep
 * it as a String. The defaults are rowId 0, attention "-2" and result "0", and everything else
 * starts null.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

@Table(name = "T_SYSTEMMESSAGES")
public class DBSystemMessage implements Serializable {

    /**
     * rowId starts at 0 rather than null, so equals and hashCode see 0 until it is set.
     */
    @Id(columnName = "rowId")
    private Integer rowId = 0;
    /**
     * serverId is not part of equals, so two rows with the same serverId but different rowId are
     * unequal.
     */
    private String serverId;
    private Integer ownerId;
    private Integer sysId;
    private String sysName;
    private String sysUrl;
    private String type;
    private String subType;
    private String uid;
    private Long time;
    private String status;
    private String reason;
    private String text;
    private String read;
    private String company;
    private String name;
    private String post;
    private String flag;
    /**
     * attention starts at "-2" and result at "0". Their setters replace them freely, null
     * included.
     */
    private String attention = "-2";
    private String result = "0";

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DBSystemMessage other = (DBSystemMessage) obj;
        if (this.ownerId == null) {
            if (other.ownerId != null)
                return false;
        } else if (!this.ownerId.equals(other.ownerId))
            return false;
        if (this.rowId == null) {
            if (other.rowId != null)
                return false;
        } else if (!this.rowId.equals(other.rowId))
            return false;
        return true;
    }

    public String getAttention() {
        return this.attention;
    }

    public String getCompany() {
        return this.company;
    }

    public String getFlag() {
        return this.flag;
    }

    public String getName() {
        return this.name;
    }

    public Integer getOwnerId() {
        return this.ownerId;
    }

    public String getPost() {
        return this.post;
    }

    public String getRead() {
        return this.read;
    }

    public String getReason() {
        return this.reason;
    }

    public String getResult() {
        return this.result;
    }

    public Integer getRowId() {
        return this.rowId;
    }

    public String getServerId() {
        return this.serverId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSubType() {
        return this.subType;
    }

    public Integer getSysId() {
        return this.sysId;
    }

    public String getSysName() {
        return this.sysName;
    }

    public String getSysUrl() {
        return this.sysUrl;
    }

    public String getText() {
        return this.text;
    }

    public Long getTime() {
        return this.time;
    }

    public String getType() {
        return this.type;
    }

    public String getUid() {
        return this.uid;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + (this.ownerId == null ? 0 : this.ownerId.hashCode());
        result = prime * result + (this.rowId == null ? 0 : this.rowId.hashCode());
        return result;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changing ownerId or rowId while the object sits in a hash-based collection changes its hash,
     * so the collection will no longer find it under the old one.
     */
    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRowId(Integer rowId) {
        this.rowId = rowId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setSysId(Integer sysId) {
        this.sysId = sysId;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public void setSysUrl(String sysUrl) {
        this.sysUrl = sysUrl;
    }

    public void setText(String text) {
        this.text = text;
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

    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }
}

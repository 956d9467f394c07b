/*
 * Holds one row of T_SINAWEIBOFRIENDS describing a Sina Weibo friend, with rowId as the key and
 * ouid marked @Unqiue. An object is made either empty or through the constructor that sets all
 * sixteen fields. It is then read through getters or directly through the public fields.
 * getDBFriendship turns the record into a DBFriendship, carrying over the shared contact fields
 * and converting the numeric status and type to strings. The weibo fields, rowId and ouid are not
 * carried over.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;

/**
 * 新浪好友信息Bean
 */
@Table(name = "T_SINAWEIBOFRIENDS")
public class DBSinaShareFriendsInfo implements Serializable {

    /**
     * rowId, ownerId and ouid are private while the other fields are public, so those three can be
     * changed only through setters or the constructor.
     */
    @Id(columnName = "rowId")
    private Integer rowId;
    private String ownerId;
    public String uid;
    public String name;
    public Integer status;
    public String post;
    public String company;
    public String area;
    public String time;
    public Integer type;
    public String weiboid;
    public String weiboname;
    public String weibo_type;
    public String weibo_sex;
    public String weibo_verifytype;
    @Unqiue
    private String ouid;

    public DBSinaShareFriendsInfo() {

    }

    /**
     * Parameters run in the same order as the field declarations. Many of them are Strings, so
     * swapping two arguments compiles without error and quietly stores the values in the wrong
     * fields.
     */
    public DBSinaShareFriendsInfo(Integer rowId, String ownerId, String uid,
            String name, Integer status, String post, String company,
            String area, String time, Integer type, String weiboid,
            String weiboname, String weibo_type, String weibo_sex,
            String weibo_verifytype, String ouid) {
        super();
        this.rowId = rowId;
        this.ownerId = ownerId;
        this.uid = uid;
        this.name = name;
        this.status = status;
        this.post = post;
        this.company = company;
        this.area = area;
        this.time = time;
        this.type = type;
        this.weiboid = weiboid;
        this.weiboname = weiboname;
        this.weibo_type = weibo_type;
        this.weibo_sex = weibo_sex;
        this.weibo_verifytype = weibo_verifytype;
        this.ouid = ouid;
    }

    public String getArea() {
        return area;
    }

    public String getCompany() {
        return company;
    }

    /**
     * Builds a fresh DBFriendship on each call and leaves this object unchanged.
     */
    public DBFriendship getDBFriendship() {
        DBFriendship friendship = new DBFriendship();
        friendship.setOwnerId(ownerId);
        friendship.setUid(uid);
        friendship.setName(name);
        // String concatenation turns status into text: 1 becomes "1", and a null status becomes
        // the four-letter text "null" rather than a null field.
        friendship.setStatus(status + "");
        friendship.setTime(time);
        // The type value fills the friendship's attention field, with the same conversion, so a
        // type of 2 becomes attention "2" and a null type becomes "null".
        friendship.setAttention(type + "");
        friendship.setCompany(company);
        friendship.setPost(post);
        friendship.setArea(area);
        return friendship;
    }

    public String getName() {
        return name;
    }

    public String getOuid() {
        return ouid;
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

    public Integer getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public Integer getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getWeibo_sex() {
        return weibo_sex;
    }

    public String getWeibo_type() {
        return weibo_type;
    }

    public String getWeibo_verifytype() {
        return weibo_verifytype;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public String getWeiboname() {
        return weiboname;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWeibo_sex(String weibo_sex) {
        this.weibo_sex = weibo_sex;
    }

    public void setWeibo_type(String weibo_type) {
        this.weibo_type = weibo_type;
    }

    public void setWeibo_verifytype(String weibo_verifytype) {
        this.weibo_verifytype = weibo_verifytype;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public void setWeiboname(String weiboname) {
        this.weiboname = weiboname;
    }

    /**
     * The text comes from StringUtils.objectToString rather than a field list written here.
     */
    @Override
    public String toString() {
        return StringUtils.objectToString(this);
    }

}

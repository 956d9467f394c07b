/*
 * Holds one row of T_LOCALSEARCHKEYWORDS, a flat record that mixes contact fields (name, company,
 * post, area) with chat fields (cid, cname, chattype, chattext). The static getFriendshipToConLSK
 * builds these rows from DBFriendship objects. It copies only the contact side and turns the
 * friend's time string into a Long. Three getters, for area, company and post, swap an empty
 * result for "" so display code need not test for it. The rest return stored values as they are.
 */
package com.sollazo.business.bean.db;

import com.sollazo.business.db.afinal.annotation.sqlite.Id;
import com.sollazo.business.db.afinal.annotation.sqlite.Table;
import com.sollazo.business.db.afinal.annotation.sqlite.Unqiue;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

@Table(name="T_LOCALSEARCHKEYWORDS")
public class DBLocalSearchKeywords implements Serializable{
	@Id(columnName = "rowId")
	 private Integer rowId;
	 private String  ownerId;//拥有者id
	 private String  uid; // 人id
	 private String   name;// 姓名
	 private String   pyName;
	 private String   area; //地区
	 private String   sequence;
	 private String   company; //公司
	 private String   post; //职位
	 private String   contact; //联系方式
	 private String   status;//状态
	 private String   flag;//类型
	 private String   attention;//是否关注
	 private String   starflag;
	 
	 @Unqiue
	 private String   ouid;
	 private String   cid;
	 private String   oname;
	 private String   oside;
	 private String   chattype;//聊天类型
     private String   cname;
     private String   chattext;//聊天内容
     private String   noteName;
	 /**
	  * time is a Long here, while DBFriendship hands it over as a String; getFriendshipToConLSK
	  * does the conversion.
	  */
	 private Long time;//时间
	 
   /**
    * Returns a new list with one entry per input bean, in the same order. An empty list gives an
    * empty list, and a null list fails in the for-each with a NullPointerException. rowId, cid,
    * cname, chattype, chattext, oname and oside are never set, so they stay null.
    */
   public static List<DBLocalSearchKeywords> getFriendshipToConLSK(List<DBFriendship> beans){
        List<DBLocalSearchKeywords> keywords = ListUtils.newArrayList();
        for (DBFriendship bean:beans) {
        	DBLocalSearchKeywords key = new DBLocalSearchKeywords();
            key.setOwnerId(bean.getOwnerId());
            key.setUid(bean.getUid());
            key.setName(bean.getName());
            key.setArea(bean.getArea());
            key.setSequence(bean.getSequence());
            key.setPost(bean.getPost());
            key.setCompany(bean.getCompany());
            key.setFlag(bean.getFlag());
            key.setAttention(bean.getAttention());
            key.setStarFlag(bean.getStarflag());
            key.setContact(bean.getContact());
            key.setNoteName(bean.getNoteName());
            // The friendship time arrives as a String and is passed through StringUtils.toLong
            // before it is stored.
            key.setTime(StringUtils.toLong(bean.getTime()));
            key.setStatus(bean.getStatus());
            key.setOuid(bean.getOuid());
            key.setPyName(bean.getPyname());
            keywords.add(key);
        }
        return keywords;
    }

    /**
     * Whenever StringUtils.isNotEmpty rejects area, for example a null field, the getter returns
     * "" instead, so a null never reaches the caller. getCompany and getPost follow the same rule.
     */
    public String getArea() {
		return StringUtils.isNotEmpty(area) ? area :"";
	}


	public String getAttention() {
		return attention;
	}


	public String getChattext() {
		return chattext;
	}

	public String getChattype() {
		return chattype;
	}

	public String getCid() {
		return cid;
	}
	
	public String getCname() {
		return cname;
	}


	public String getCompany() {
		return StringUtils.isNotEmpty(company) ? company :"";
	}

	public String getContact() {
		return contact;
	}

	public String getFlag() {
		return flag;
	}

	public String getName() {
		return name;
	}

	public String getNoteName() {
		return noteName;
	}

	public String getOname() {
		return oname;
	}


	public String getOside() {
		return oside;
	}

	public String getOuid() {
		return ouid;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public String getPost() {
		return StringUtils.isNotEmpty(post) ? post :"";
	}

	public String getPyName() {
		return pyName;
	}

	public Integer getRowId() {
		return rowId;
	}

	public String getSequence() {
		return sequence;
	}

	public String getStarflag() {
		return starflag;
	}

	public String getStatus() {
		return status;
	}

	public Long getTime() {
		return time;
	}

	public String getUid() {
		return uid;
	}
	
	public void setArea(String area) {
		this.area = area;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public void setChattext(String chattext) {
		this.chattext = chattext;
	}
	public void setChattype(String chattype) {
		this.chattype = chattype;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public void setContact(String contact) {
		this.contact = contact;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	public void setNoteName(String noteName) {
		this.noteName = noteName;
	}
	public void setOname(String oname) {
		this.oname = oname;
	}
	public void setOside(String oside) {
		this.oside = oside;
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
	public void setPyName(String pyName) {
		this.pyName = pyName;
	}
	public void setRowId(Integer rowId) {
		this.rowId = rowId;
	}
	public void setSequence(String sequence) {
		this.sequence = sequence;
	}
	/**
	 * The setter is named setStarFlag while the getter is getStarflag; both use the starflag
	 * field.
	 */
	public void setStarFlag(String starflag) {
		this.starflag = starflag;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTime(Long time) {
		this.time = time;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * Builds its text through StringUtils.objectToString rather than listing the fields here.
	 */
	@Override
	public String toString() {
		return StringUtils.objectToString(this);
	}

}

/*
 * Carries the profile fields sent when editing a card, grouped loosely into contact, work and
 * about-me sections. It reuses SuperCardFirstResult's nested types for schools, companies,
 * part-companies, photos and music, so values read from a card can be placed back here. Several
 * fields that are ints on the card are Strings here (sex, make, work, freshgraduate, fere, year,
 * month, day). traveltaggo and traveltagwantgo are lists here but single strings on the card, so
 * copying between the two needs conversion.
 */
package com.sollazo.business.bean;

import java.io.Serializable;
import java.util.List;

public class SuperEditInfo implements Serializable {
    // --------------------most info------------------------------
    public String tel;// 移动电话
    public String mobile;
    public String email;// 邮件地址
    public String fax;// 传真
    public String home;// 家庭住址
    public String qq;
    public String focuskey;
    public String goodatkey;
    public List<SuperCardFirstResult.Companys> partcompanys;
    // -----------------------work Info -------------------
    public List<SuperCardFirstResult.SchoolInfo> schools;
    public List<SuperCardFirstResult.CompanyInfo> companys;
    public String position;
    // -----------------------about me-------------------------------
    public String sign;// 个性签名
    public String sex;// 性别0男1女
    public String name; // 姓名
    public String mytag;
    public String intro;
    public String story;
    public String birthday;// 出生日期
    public String year;
    public String month;
    public String day;

    public String wxnumber;

    public String bussiness;// 兴趣
    public String profession;
    public String make;
    public String work;
    public String freshgraduate;
    public List<String> booktagread;
    public List<String> booktagreading;
    public List<String> booktagunread;
    public List<String> videotagsee;
    public List<String> videotagwantsee;
    public List<String> traveltaggo;
    public List<String> traveltagwantgo;

    public SuperCardFirstResult.MusicInfo musicfavorite;

    public String cover;

    public String money;

    public String fere;

    public String cpaddress;
    public String cpemail;
    public String cpwebsite;

    public String m_private;
    public String citys;// 城市详细信息
    public String area;

    public String personmark;
    public String invitecode;// 邀请码
    public List<SuperCardFirstResult.PhotoInfo> photos;// 简历照片组列表

    /**
     * Result wrapper holding a boxed Boolean, so result can be null as well as true or false;
     * unboxing a null throws NullPointerException.
     */
    public class EditInfo {
        public Boolean result;
    }

}

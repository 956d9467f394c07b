/*
 * Holds the profile card payload from the first card request as plain public fields, with nested
 * holder types for lists such as skills, impressions, schools, companies, badges and contact
 * entries. Nothing here fetches or validates data. Whoever fills the object sets the fields, and
 * any field left unset reads as the Java default: 0 for ints and null for objects. The nested
 * classes are non-static inner classes, so code that creates one, such as an ImpressionList or a
 * Companys, needs an enclosing instance (outer.new Companys(...)). SuperEditInfo reuses several of
 * these nested types for its editing payload.
 */
package com.sollazo.business.bean;

import com.sollazo.business.ui.supercard.InfoMethod;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 超级名片第一次请求时的JSON
 *
 */
public class SuperCardFirstResult implements Serializable {

    public String uid;// 用户uid
    public int tag;// 用户tag号
    public String name;// 名字
    public String notename;// 好友备注
    public int sequence;// 导入排序的序号
    public String remark;// 备注

    public String sina;// 新浪微博-微博号
    public String tqq;
    public String intro;// 一句话介绍

    public String bussiness;// 行业或兴趣
    public String businesstags;// 行业或兴趣
    public String tel;// 移动电话
    public String mobile;
    public String email;// 邮件地址
    public String focuskey;
    public String goodatkey;

    public String fax;// 传真
    public String home;// 家庭住址

    public ArrayList<String> photos;// 简历照片
    public int flag;// 标志,可指定名片的样式
    public String company; // 公司的名称
    public String post; // 该公司的职位
    public String profession;
    public int freshgraduate;

    public int make;
    public String sign;// 个性签名
    public String signtitle;
    public int sex;// 性别 0男 1女
    public String birthday;// 出生日期
    public String birthext;
    public String constellation;
    public String mytag;// 用户标签
    /**
     * Declared as Object, like footphotos and appraise, so its runtime type depends on whoever
     * fills it, and readers must check or cast before use.
     */
    public Object topic;
    public int resoucenum;// 资源数
    public SuperCardFirstResult.ScSecond resouce;// 资源详细信息
    public String personmark;// 个人标记

    public int phonecommonnum;// 新的共同点数,来自通讯录
    public int tagcommonnum;// 之前的共同点数（已经是好友了）

    /**
     * Stored as a String, so the 0/1 values must be compared as text ("1"), not as ints.
     */
    public String m_private;// 是否接收好友请求,0-关闭 1-开启
    public String reg_date;

    public int attention;

    public int fansnumber;

    public int commonnum;

    /**
     * This is the only list field given an initial value. It starts empty rather than null, while
     * every other list field stays null until assigned.
     */
    public ArrayList<SuperCardFirstResult.SkillDetail> skill_list = new ArrayList();// 名片大师技能列表

    public int viewnum;// 可显示名片面条数
    public int commentnum;// 可显示评论数
    public int circlecommonnum;// 人脉圈共同点数目
    public int circlenum;
    public int isfriends;// 是否好友 0随意 1是好友
    public int friendsnum;// 好友人数
    public int msgflag;
    public int fere;
    public int star;// 星标人
    public List<String> circlelist;// 共同人脉uid集合
    public int praisenumber;// 社区赞数
    public int cardpraisenumber;// 名片赞数
    public String issamebirthday;// 是否是同一天出生
    public int skill_num;// 是否开通过什么技能
    public int repostnum;// 可显示转发数
    public int heat;// 热度
    /**
     * Entries can be sorted with Collections.sort through ImpressionList.compareTo to put the
     * highest counts first.
     */
    public List<SuperCardFirstResult.ImpressionList> impression;// 印象
    public int sameplaceone;// 相似城市人数
    public int sameplaceonenum;
    public List<SuperCardFirstResult.GruopList> grouplist;
    public int groupnum;
    public int outsitenum;// 人脉圈外共同人脉数量
    // 个人隐私字段标识开始（0，不可见，1可见）
    public int privacy_view_personal_contact;// 个人联系方式
    public int privacy_view_company_contact; // 公司联系方式
    public int privacy_business; // 所在行业
    public int privacy_birthday; // 我的生日
    public int privacy_city; // 城市
    public int privacy_learning_experience; // 教育经历
    public int privacy_career; // 工作经历
    public int privacy_current_post; // 当前任职

    public List<SuperCardFirstResult.SchoolInfo> schools;
    public List<String> videotagsee;// 看过的电影
    public List<String> videotagwantsee;// 想看的电影
    public String videolist;
    public List<String> booktagread;// 看过的书
    public List<String> booktagreading;// 在看的书
    public List<String> booktagunread;// 想看的书
    public String traveltaggo;// 去过的地方
    public String traveltagwantgo;// 想去的地方

    public String money;
    public int single;
    public int haspaypwd;

    public int footnum;
    public int footdays;
    public String dmnumber;
    public Object footphotos;

    public int status;

    public int day;
    public int month;
    public int year;

    public int point;

    public int work;

    public int post_topic_num;

    public int reposts;

    public int invited_num;

    public String growvalue;

    public int success;

    public String booklist;/* 书籍名称 */

    public String story;

    public SuperCardFirstResult.MusicInfo musicfavorite;

    public Object appraise;

    public SuperCardFirstResult.Badges badge;

    public List<SuperCardFirstResult.Badges> badgehandles;

    public int badge_num;

    public int is_sys_user; // 1：官方账号 0：非官方账号

    public String cpemail;

    public String cpaddress;

    public String cpwebsite;

    public String address;
    public String othermobile;
    public String citys;// 城市详细信息
    public String wxnumber;
    public String area;
    public String qq;
    public String wechat;
    public String ali;
    public String weibo;

    public SuperCardFirstResult.CommenFeature common_feature;

    // 公司历史和工作履历
    public List<SuperCardFirstResult.Companys> company_post;
    /**
     * partcompanys and company_post hold only company/post pairs (Companys), while companys holds
     * CompanyInfo entries that also carry start, end and intro.
     */
    public List<SuperCardFirstResult.Companys> partcompanys;
    public List<SuperCardFirstResult.CompanyInfo> companys;
    public List<SuperCardFirstResult.ContactInfo> contact_ex;
    public String integrity; // 完整度
    public String cover;
    public String newsource;
    public String newsourcepic;

    public int approval_state;// -1-未通过 1-已通过 2-待审批 0-普通名片 9-名片已升级

    /**
     * One entry of skill_list.
     */
    public class SkillDetail implements Serializable {
        public int id;
        public String title;
        public String cover;
        public int is_main;
        public int price;
    }

    public class TopicBean implements Serializable {
        public String title;
        public String cover;
        public String content;
        public int type; // 1视频，2文章，3线下约会。4为转发
        public int total;
    }

    /**
     * Uses the same 1–4 type codes as TopicBean.type, but carries them as a String, so compare
     * against "1".."4" rather than ints.
     */
    public class ContentBean implements Serializable {
        public String type; // 1为视频类型，2为文章，3为线下约见，4转发
        public String value;
    }

    /**
     * One impression label with its count. It implements Comparable so that a list of these sorts
     * by total.
     */
    public class ImpressionList implements Serializable, Comparable<SuperCardFirstResult.ImpressionList> {
        public String id;// 印象ID(标签ID)（新）
        public String label;// 印象标签（新）
        public int total;// 印象数量
        public int status;// 是否填写过这个印象(1:是、0:否)

        public ImpressionList(String id, String label, int total, int status) {
            super();
            this.id = id;
            this.label = label;
            this.total = total;
            this.status = status;
        }

        /**
         * Sorts by total in descending order. Totals 7 and 3 give -1, so Collections.sort puts 7
         * first. Equal totals give 0, and because Collections.sort is stable they keep their list
         * order. The comparison uses < and > rather than subtraction, so large totals cannot
         * overflow the result.
         */
        @Override
        public int compareTo(SuperCardFirstResult.ImpressionList another) {
            if (this.total > another.total) {
                return -1;
            } else if (this.total < another.total) {
                return 1;
            } else {
                return 0;
            }
        }

    }

    /**
     * Element type of grouplist.
     */
    public class GruopList implements Serializable {
        public long gid;
        public String logo;
    }

    /**
     * 专家评价
     */
    public class AppraiseBean implements Serializable {
        public int uid;
        public String name;
        public String post;
        public String company;
        public int total;
        public DianpinContent.MeetInfo meetInfo;
        public String label;
    }

    /**
     * 勋章数据模型
     */
    public class Badges implements Serializable {
        /**
         * Every field, including num and time, is a String, so counts and award times need parsing
         * before any arithmetic or date handling.
         */
        public String adminname;
        public String icon;
        public String num;
        public String remark;
        public String name;
        public String id;
        public String comment; // 评语
        public String time; // 颁发时间
        public String apply;
    }

    public class PhotoInfo implements Serializable {

        /**
         * The first argument, named uid, is stored as url, and note goes into note.
         * SuperEditInfo.photos holds objects of this type.
         */
        public PhotoInfo(String uid, String note) {
            super();
            this.url = uid;
            this.note = note;
        }

        public String url;// 照片的url

        public String note;// 照片的文字描述
    }

    // 教育经历信息
    public class SchoolInfo implements Serializable {
        public String school;
        public String start;
        public String end;
        public String type;

        /**
         * Leaves all four fields null, for callers that fill them one by one.
         */
        public SchoolInfo() {
            super();
        }

        /**
         * Copies the four strings as given, without parsing start or end.
         */
        public SchoolInfo(String school, String start, String end, String type) {
            super();
            InfoMethod infoMethod = new InfoMethod();
            this.school = school;
            this.start = start;
            this.end = end;
            this.type = type;
        }
    }

    // 公司公司历史
    public class Companys implements Serializable {
        public String company; // 公司名称
        public String post; // 职位

        /**
         * A company/post pair used by company_post, partcompanys and SuperEditInfo.partcompanys.
         */
        public Companys() {
            super();
        }

        public Companys(String company, String post) {
            super();
            this.company = company;
            this.post = post;
        }
    }

    public class ScSecond implements Serializable {
        public String required;// 名片大师提供什么资源
        public String offer;// 提供了什么资源
    }

    /**
     * Entry of contact_ex. type and status are Strings, so their codes compare as text.
     */
    public class ContactInfo implements Serializable {
        public String contact;
        public String type;
        public String status;
        public String id;
    }

    /**
     * Work-history entry for the companys list. Unlike Companys, it also carries the period and a
     * description.
     */
    public class CompanyInfo implements Serializable {
        public String company;
        public String start;
        public String end;
        public String intro;
        public String post;

        public CompanyInfo() {
            super();
        }

        public CompanyInfo(String company, String start, String end, String intro, String post) {
            super();
            this.company = company;
            this.start = start;
            this.end = end;
            this.intro = intro;
            this.post = post;
        }

    }

    public class CommenFeature implements Serializable {
        public List<String> uids;
        public List<String> tags;
        public int type;
        public int total;
        public String tip;
        public String tip2;
    }

    /**
     * Wraps the favourite-music list, so musicfavorite here and in SuperEditInfo is an object
     * holding a nested list, not a bare list.
     */
    public class MusicInfo implements Serializable {
        public List<String> musicfavorite;
    }

}

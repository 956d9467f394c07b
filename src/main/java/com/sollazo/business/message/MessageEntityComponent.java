/*
 * Defines the message payload classes carried inside an outer container, one per kind of pushed
 * message, and the methods that turn those payloads into database rows. Most payload classes
 * extend IMessage and hold the parsed fields, often as a list named data. Several also have
 * converters that build a DBMessageList row (one entry in the conversation list) and a
 * DBSystemMessage row (the stored message detail), each labelled with a type and subType string.
 * The owner uid passed in is stored as text on list rows and parsed to an Integer on system rows,
 * and most converters answer null when the input is null or a step throws.
 */
package com.sollazo.business.message;

import android.content.Context;
import android.text.TextUtils;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.FangFengResult;
import com.sollazo.business.bean.db.DBBirthdayTip;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The outer class holds no fields and only groups the nested types. Nested classes declared
 * without static, such as ComCircleInviteTip or BirthdayTip, can only be created through an
 * enclosing instance, while the static ones, such as ComNoticeBarMsgs, ComFireMsg and
 * ComAttention, need none.
 */
public class MessageEntityComponent implements Serializable {

    /**
     * Carries circle invitations in data. Each CircleInvite is converted one at a time into a
     * conversation-list row and a system-message row.
     */
    public class ComCircleInviteTip extends IMessage {
        private static final String TAG = "ComCircleInviteTip";
        public List<CircleInvite> data;

        /**
         * Builds the list row for one invite. The uid "-1" with type demai_system_msg is the same
         * pair that ComRecSystemMsg, ComNoticeBarMsgs and the 700000 branch of ComFireMsg use for
         * their list rows. A null invite, or any exception while building, such as a missing
         * resource, gives null, so callers must check the result.
         */
        public DBMessageList transformDBMessageList(CircleInvite data, String uid,Context context) {
            DBMessageList msg = new DBMessageList();
            if(data!=null) {
                try {
                    msg.setUid("-1");
                    msg.setTitle(context.getString(R.string.message_title_com));
                    // The text is the nickname, a resource string, the circle name and a second
                    // resource string joined with no spaces. A null nickname or name shows up as
                    // the word "null".
                    msg.setText(data.nickname + context.getString(R.string.circle_invite_word2) + data.name + context.getString(R.string.circle_invite_word3));
                    msg.setTime(data.time);
                    msg.setType("demai_system_msg");
                    msg.setSubType("circle_invite");
                    msg.setOwnerId(uid);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    msg = null;
                }
            }else{
                msg = null;
            }
            return msg;
        }

        /**
         * Builds the stored detail row for one invite. Integer.valueOf throws
         * NumberFormatException for a non-numeric uid; the catch logs it and returns null. For uid
         * "42", both ownerId and sysId become 42.
         */
        public DBSystemMessage transformSysMsg(CircleInvite data, String uid,Context context) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data!=null) {
                try {
                    entity.setOwnerId(Integer.valueOf(uid));
                    entity.setSysId(Integer.valueOf(uid));
                    entity.setSysName(context.getString(R.string.title_recsysmsg));
                    // Unlike the list row, this text puts a space before the circle name.
                    entity.setText(data.nickname + context.getString(R.string.circle_invite_word2)+" "+ data.name + context.getString(R.string.circle_invite_word3));
                    entity.setTime(data.time);
                    entity.setRead("0");
                    entity.setType("demai_system_msg");
                    entity.setSubType("circle_invite");
                    entity.setServerId(data.unique_id);
                    entity.setUid(data.uid);
                    entity.setName(data.nickname);
                    entity.setPost(data.post);
                    entity.setCompany(data.company);
                    // Concatenating with "" turns a Long into text, so 3 becomes "3", while a null
                    // Long becomes the string "null" rather than staying null.
                    entity.setStatus("" + data.status);
                    entity.setFlag("" + data.flag);
                } catch (Exception e) {
                    entity = null;
                    LogUtils.e(TAG,e.getMessage());
                }
            }else{
                entity = null;
            }
            return entity;
        }

    }

    /**
     * Plain holder filled from the payload. The Long fields are boxed, so absent values stay null
     * instead of 0.
     */
    public class CircleInvite implements Serializable
    {
        public Long cid;
        public String name;
        public String uid;      //用户ID
        public String unique_id;//全局ID
        public String nickname; //昵称
        public String post;     //职位
        public String company;  //公司
        public Long time;        //消息时间
        public Long relation;    //关联关系
        public Long status;      //状态
        public Long flag;        //标记
    }

    /**
     * Carries count entries only and has no converter. Callers read data directly or through the
     * accessor pair.
     */
    public class ComNumberTips extends IMessage{
        public List<MsgNumberTips> data;

        public List<MsgNumberTips> getData() {
            return data;
        }

        public void setData(List<MsgNumberTips> data) {
            this.data = data;
        }

        /**
         * The type and unique_id of each entry identify what the total and number counts refer to.
         * Both counts are boxed and may be null.
         */
        public class MsgNumberTips implements Serializable{
            public String type;
            public String unique_id;
            public Integer total;
            public Integer number;

        }
    }

    /**
     * 推送系统消息
     * */
    @Deprecated
    public class ComRecSystemMsg extends IMessage
    {
        public List<RecSystemMsg> data;
        /**
         * Takes a whole ComRecSystemMsg rather than one element and reads only the first entry of
         * its data list. A null or empty list throws, and the catch turns that into a null result.
         */
        public DBMessageList transformDBMessageList(ComRecSystemMsg data, String uid,Context context) {
            DBMessageList msg = new DBMessageList();
            if(data!=null) {
                try {
                    msg.setUid("-1");
                    msg.setTitle(context.getString(R.string.message_title_com));
                    msg.setText(data.data.get(0).content);
                    msg.setTime(StringUtils.toLong(data.data.get(0).addtime));
                    msg.setType("demai_system_msg");
                    msg.setSubType("system_msg");
                    msg.setOwnerId(uid);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    msg = null;
                }
            }else{
                msg = null;
            }
            return msg;
        }

        /**
         * Serialises the entire RecSystemMsg to JSON and stores it as the text, so any reader must
         * parse the text back into that shape. unique_id goes to serverId so the row can be
         * matched to its server message.
         */
        public DBSystemMessage transformSysMsg(RecSystemMsg data, String uid,Context context) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data!=null) {
                try {
                    entity.setOwnerId(Integer.valueOf(uid));
                    entity.setSysId(Integer.valueOf(uid));
                    entity.setText(GsonUtils.toJson(data));
                    entity.setTime(StringUtils.toLong(data.addtime));
                    entity.setRead("0");
                    entity.setType("demai_system_msg");
                    entity.setSubType("system_msg");
                    entity.setServerId(data.unique_id);
                } catch (Exception e) {
                    e.printStackTrace();
                    entity = null;
                }
            }else{
                entity = null;
            }
            return entity;
        }
    }

    /**
     * The expire field is a primitive long, so it reads 0 when the payload omits it. param holds
     * arbitrary extra values that this code never reads.
     */
    @Deprecated
    public class RecSystemMsg implements Serializable
    {
        public String unique_id;
        public String title;    //标题
        public String addtime;  //新增时间
        public String url;      //LINK
        public String content;  //内容
        public String type;     //类型
        public long expire;     //过期时间
        public Map<String,Object> param;
    }

    /**
     * Unlike the list-based messages, a notice-bar message carries its own fields directly.
     * just_bar and open_method start at 2 and 0 unless a value is assigned.
     */
    public static class ComNoticeBarMsgs extends IMessage
    {
        private static final String TAG = "ComNoticeBarMsgs";
        public Integer just_bar = 2;
        public Integer open_method = 0;
        public String url;
        public String text;
        public String unique_id;
        public String addtime;

        /**
         * Reads only from the data argument, not from this instance, so any ComNoticeBarMsgs can
         * be passed in. The subType notice_bar_msg matches the one that transformSysMsg gives its
         * detail row.
         */
        public DBMessageList transformDBMessageList(ComNoticeBarMsgs data, String uid,Context context) {
            DBMessageList msg = new DBMessageList();
            if(data!=null) {
                try {
                    msg.setUid("-1");
                    msg.setTitle(context.getString(R.string.message_title_com));
                    msg.setText(data.text);
                    msg.setTime(StringUtils.toLong(data.addtime));
                    msg.setType("demai_system_msg");
                    msg.setSubType("notice_bar_msg");
                    msg.setOwnerId(uid);
                } catch (Exception e) {
                    LogUtils.e(e.getMessage());
                    msg = null;
                }
            }else{
                msg = null;
            }
            return msg;
        }

        /**
         * sysName and sysUrl are set to empty strings instead of being left unset. No serverId is
         * stored, so these rows carry no server identifier.
         */
        public DBSystemMessage transformSysMsg(ComNoticeBarMsgs data, String uid,Context context) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data!=null) {
                try {
                    entity.setOwnerId(Integer.valueOf(uid));
                    entity.setSysId(Integer.valueOf(uid));
                    entity.setSysName("");
                    entity.setSysUrl("");
                    entity.setText(data.text);
                    entity.setTime(StringUtils.toLong(data.addtime));
                    entity.setRead("0");
                    entity.setType("demai_system_msg");
                    entity.setSubType("notice_bar_msg");
                } catch (Exception e) {
                    entity = null;
                    LogUtils.e(TAG,e.getMessage());
                }
            }else{
                entity = null;
            }
            return entity;
        }
        /**
         * Identical to transformSysMsg except for the subType notice_bar_msg_jifen. That is the
         * same subType ComNoticeTxtMsg.transformSysMsg writes, so both kinds fall into one
         * category.
         */
        public DBSystemMessage transformSysMsg1(ComNoticeBarMsgs data, String uid,Context context) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data!=null) {
                try {
                    entity.setOwnerId(Integer.valueOf(uid));
                    entity.setSysId(Integer.valueOf(uid));
                    entity.setSysName("");
                    entity.setSysUrl("");
                    entity.setText(data.text);
                    entity.setTime(StringUtils.toLong(data.addtime));
                    entity.setRead("0");
                    entity.setType("demai_system_msg");
                    entity.setSubType("notice_bar_msg_jifen");
                } catch (Exception e) {
                    entity = null;
                    LogUtils.e(TAG,e.getMessage());
                }
            }else{
                entity = null;
            }
            return entity;
        }
    }



    /**
     * Carries recommendation tips. Each ComRecTipData is converted into a list row and a detail
     * row.
     */
    public class ComRecommendedTip extends IMessage
    {
        public List<ComRecTipData> data;

        public List<ComRecTipData> getData() {
            return data;
        }

        public void setData(List<ComRecTipData> data) {
            this.data = data;
        }

        /**
         * Describes one recommendation between two parties. The code joins sinfo's name, an apply
         * string and rinfo's name into the text. Only rinfo has a logo, which the detail row uses
         * as its sysUrl.
         */
        public class ComRecTipData implements Serializable
        {
            public String addtime;
            public String type;
            public String unique_id;
            public Rinfo rinfo;
            public Sinfo sinfo;

            public class Rinfo implements Serializable
            {
                public String id;
                public String name;
                public String company;
                public String post;
                public String logo;
                public String status;
                public String flag;
            }

            public class Sinfo implements Serializable
            {
                public String id;
                public String name;
                public String company;
                public String post;
                public String status;
                public String flag;
            }
        }

        /**
         * Takes the context as the first argument, unlike most other converters, and has no catch.
         * A null sinfo or rinfo therefore throws NullPointerException to the caller. The uid
         * String.valueOf(1374) with type point is the same pair the birthday, attention and 700001
         * list rows use.
         */
        public DBMessageList transformMsgList(Context context, ComRecTipData data, String uid) {
            DBMessageList msg = new DBMessageList();
            if (data != null) {
                msg.setUid(String.valueOf(1374));
                msg.setName("");
                msg.setTitle(context.getString(R.string.message_title_sys));
                // The apply string comes from the AppContext singleton, not from the context
                // argument, while the title above uses the context argument.
                msg.setText(data.sinfo.name + AppContext.getInstance().getString(R.string.apply) + data.rinfo.name);
                msg.setTime(StringUtils.toLong(data.addtime));
                msg.setType("point");
                msg.setSubType("recommendtip");
                msg.setOwnerId(uid);
                msg.setPost("");
            } else {
                msg = null;
            }
            return msg;
        }

        /**
         * Also has no catch. A non-numeric owner uid or rinfo.id throws NumberFormatException to
         * the caller. sysId is the recommended party's id rather than the owner's, and the reason
         * keeps the tip's type.
         */
        public DBSystemMessage transformSysMsg(ComRecTipData data, String uid) {
            DBSystemMessage entity = new DBSystemMessage();
            if (data != null) {
                String userName = data.sinfo.name + AppContext.getInstance().getString(R.string.apply) + data.rinfo.name;

                entity.setOwnerId(Integer.valueOf(uid));
                entity.setSysId(Integer.valueOf(data.rinfo.id));
                entity.setSysName(userName);
                entity.setSysUrl(data.rinfo.logo);
                entity.setText(userName);
                entity.setTime(StringUtils.toLong(data.addtime));
                // This row is stored as already read ("1"), while every other detail row in this
                // class group starts at "0".
                entity.setRead("1");
                entity.setName(data.rinfo.name);
                entity.setPost(data.rinfo.post);
                entity.setStatus(data.rinfo.status);
                entity.setFlag(data.rinfo.flag);
                entity.setCompany(data.rinfo.company);
                entity.setUid(data.rinfo.id);
                entity.setType("secretary_system_msg");
                entity.setSubType("recommendtip");
                entity.setReason(data.type);

            } else {
                entity = null;
            }
            return entity;
        }
    }

    /**
     * Carries point-chat tips in data and has no converter.
     */
    public class ComPointChatTip extends IMessage
    {
        public List<PointChatTip> data;
    }

    /**
     * from and expire are primitive longs, so missing values read as 0 rather than null.
     */
    public class PointChatTip implements Serializable
    {
        public String unique_id;
        public String text;
        public String url;
        public long from;
        public long expire;             //过期时间

    }

    /**
     * 通知通用消息
     */
    public class ComNoticeTxtMsg extends IMessage
    {
        public List<NoticeTxtMsg> data;
        /**
         * Stores a generic notice as a detail row with serverId from unique_id. A non-numeric uid
         * is caught and turned into a null result. Its subType is the one
         * ComNoticeBarMsgs.transformSysMsg1 uses.
         */
        public DBSystemMessage transformSysMsg(NoticeTxtMsg data, String uid,Context context) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data!=null) {
                try {
                    entity.setOwnerId(Integer.valueOf(uid));
                    entity.setSysId(Integer.valueOf(uid));
                    entity.setText(data.text);
                    entity.setTime(StringUtils.toLong(data.addtime));
                    entity.setRead("0");
                    entity.setType("demai_system_msg");
                    entity.setSubType("notice_bar_msg_jifen");
                    entity.setServerId(data.unique_id);
                } catch (Exception e) {
                    entity = null;
                    e.printStackTrace();
                }
            }else{
                entity = null;
            }
            return entity;
        }
    }

    /**
     * The int type field is never read by the converter above.
     */
    public class NoticeTxtMsg implements Serializable
    {
        public int type;
        public String unique_id;
        public String text;
        public String addtime;
    }


    /**
     * 生日提醒消息
     */
    public class ComBirthdayTips extends IMessage
    {
        private static final String TAG = "ComBirthdayTips";

        public List<BirthdayTip> data;

        /**
         * Converts every BirthdayTip into a DBBirthdayTip owned by the logged-in user. One try
         * wraps the whole loop, so the first failing tip stops the loop and only the tips before
         * it are returned. A null data list gives an empty list. A failure is logged at debug
         * level only.
         */
        public List<DBBirthdayTip> getListDBBean() {
            List<DBBirthdayTip> data = ListUtils.newArrayList();
            try {
                for(BirthdayTip tip:this.data){
                    DBBirthdayTip dbBirthdayTip = new DBBirthdayTip();
                    dbBirthdayTip.setUniqueId(tip.unique_id);
                    dbBirthdayTip.setUid(tip.uid);
                    dbBirthdayTip.setNickname(tip.nickname);
                    dbBirthdayTip.setMonth(tip.month);
                    dbBirthdayTip.setDay(tip.day);
                    dbBirthdayTip.setFlag(tip.flag);
                    dbBirthdayTip.setPost(tip.post);
                    dbBirthdayTip.setCompany(tip.company);
                    dbBirthdayTip.setStatus(tip.status);
                    dbBirthdayTip.setRelation(tip.relation);
                    dbBirthdayTip.setOwnerId(AppContext.getInstance().getLoginUid());
                    // Builds a per-owner key from ownerId, the letter A and the tip's uid. For
                    // owner 42 and uid 7 the key is "42A7", so the same contact gets separate rows
                    // for different logged-in users.
                    dbBirthdayTip.setOuid(dbBirthdayTip.getOwnerId()+"A"+tip.uid);
                    // intValue unboxes month and day, so a tip with either missing throws
                    // NullPointerException here and ends the loop. The day-of-year value is also
                    // passed to StringUtils.birthdayText when the list text is built.
                    dbBirthdayTip.setDayInYear(StringUtils.dayInYear(tip.month.intValue(),tip.day.intValue()));
                    dbBirthdayTip.setTime(tip.time);
                    data.add(dbBirthdayTip);
                }
            } catch (Exception e) {
                LogUtils.d(TAG,e.getMessage());
            }
            return data;
        }

        /**
         * Takes the stored DBBirthdayTip, which is the output of getListDBBean, not a BirthdayTip.
         * The text is a prefix resource, the nickname, the birthday phrase built from month, day
         * and dayInYear, and a suffix resource. A failure returns null without any log entry.
         */
        public DBMessageList transformDBMessageList(DBBirthdayTip data, String uid, Context context) {
            DBMessageList msg = new DBMessageList();
            if (data != null) {
                try {
                    msg.setUid(String.valueOf(1374));
                    msg.setTitle(context.getString(R.string.message_title_sys));
                    msg.setText(context.getResources().getString(R.string.company_birthday_prompting) + data.getNickname() +
                            StringUtils.birthdayText(data.getMonth(), data.getDay(), data.getDayInYear()) +
                            context.getResources().getString(R.string.company_birthday_prompting1));
                    msg.setTime(StringUtils.toLong(data.getTime()));
                    msg.setType("point");
                    msg.setSubType("birthday_tips");
                    msg.setOwnerId(uid);
                } catch (Exception e) {
                    msg = null;
                }
            } else {
                msg = null;
            }
            return msg;
        }

        /**
         * Field-for-field payload copied by getListDBBean. getName returns the nickname.
         */
        public class BirthdayTip implements Serializable
        {
            public String unique_id;
            public String uid;
            public String nickname;
            public Integer month;
            public Integer day;
            public String flag;
            public String post;
            public String company;
            public String status;
            public String relation;
            public String time;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return nickname;
            }

            /**
             * Joins month and day with Chinese date markers, so month 3 and day 14 give "3月14日". A
             * null month or day prints as "null".
             */
            public String getDate() {
                return month + "月" + day + "日";
            }
        }
    }
    /**
     * 接收FM消息
     * */
    public static class ComFireMsg extends IMessage{
        /**
         * data starts as an empty list. secretarymsg and systemmsg are the from codes that both
         * converters check to choose a conversation type. Codes in neither list leave that choice
         * unset.
         */
        public List<FireMsgData> data = ListUtils.newArrayList();
        public List<Integer> secretarymsg = ListUtils.newArrayList(2100000,700001,700002);
        public List<Integer> systemmsg = ListUtils.newArrayList(700000);

        /**
         * Builds the list row for one fire message. Routing and the text both depend on data.from.
         * switch unboxes from, so a null from throws NullPointerException to the caller because
         * there is no catch. Each case casts bodyObj to the class matching its code, so a body of
         * another class throws ClassCastException.
         */
        public DBMessageList transformMsgList(Context ApplicationContext, FireMsgData data, String uid) {
            DBMessageList dbMessageList = new DBMessageList();
            if(data==null){
                return null;
            }
            // contains compares by Integer.equals, so a boxed 700001 matches the listed 700001. A
            // code in neither list leaves uid, title and type unset, though name, post, time and
            // owner are still filled.
            if(secretarymsg.contains(data.from)){
                dbMessageList.setUid("secretary_system_msg");
                dbMessageList.setTitle(ApplicationContext.getString(R.string.message_title_sys));
                dbMessageList.setType("secretary_system_msg");
            }else if(systemmsg.contains(data.from)){
                dbMessageList.setUid("-1");
                dbMessageList.setTitle(ApplicationContext.getString(R.string.message_title_com));
                dbMessageList.setType("demai_system_msg");
            }
            dbMessageList.setName("");
            dbMessageList.setPost("");
            dbMessageList.setTime(StringUtils.toLong(data.addtime));
            dbMessageList.setOwnerId(uid);

            //进行消息到底装换
            switch (data.from){
                /**
                 * 找到新朋友
                 */
                case 700000:
                    FireMsgBadgeOneBody body700000 = (FireMsgBadgeOneBody)data.bodyObj;
                    dbMessageList.setText("" + body700000.name + ApplicationContext.getString(R.string.tv_find) + body700000.badgeName + ApplicationContext.getString(R.string.find_newfriend_html));
                    dbMessageList.setName(body700000.name);
                    dbMessageList.setPost(body700000.post);
                    dbMessageList.setSubType("700000");
                    break;
                /**
                 * 已添加你为好友，文本中的Ta替换为对方名字
                 */
                case 700001:
                    // This branch overrides the secretary uid and type set above with 1374 and
                    // point, so this row joins the conversation used by recommendation, birthday
                    // and attention rows.
                    FireMsgInviteBody body700001 = (FireMsgInviteBody) data.bodyObj;
                    String text001 = body700001.text;
                    if(!TextUtils.isEmpty(text001)){
                        // The replacement is literal and case-sensitive: "Ta" is replaced first,
                        // then "TA", and "ta" is left alone. With name "X", "Ta added you" becomes
                        // "X added you". A null name makes replace throw NullPointerException.
                        text001 = text001.replace("Ta",body700001.name).replace("TA",body700001.name);
                    }
                    dbMessageList.setText(text001);

                    dbMessageList.setSubType("700001");
                    dbMessageList.setUid(String.valueOf(1374));
                    dbMessageList.setType("point");
                    break;
                /**
                 * 已被加为好友
                 */
                case 700002:
                    FireMsgInvite2Body body700002 = (FireMsgInvite2Body)data.bodyObj;
                    // Here the 700002 text is stored as received, while transformSysMsg applies
                    // the Ta/TA name replacement to it.
                    dbMessageList.setText(body700002.text);
                    dbMessageList.setSubType("700002");
                    break;
                case 2100000:
                    FireMsgZanBody body2100000 = (FireMsgZanBody)data.bodyObj;
                    dbMessageList.setText(body2100000.text);
                    dbMessageList.setSubType("2100000");
                    break;
                default:break;
            }
            return dbMessageList;
        }

        /**
         * Builds the detail row with the same routing as transformMsgList. read starts at "0", and
         * sysUrl starts empty and is replaced only in the 700000 branch. Nothing is caught, so a
         * non-numeric owner uid throws NumberFormatException to the caller.
         */
        public DBSystemMessage transformSysMsg(Context ApplicationContext, FireMsgData data, String uid) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data==null){
                return null;
            }
            if(secretarymsg.contains(data.from)){
                entity.setType("secretary_system_msg");
            }else if(systemmsg.contains(data.from)){
                entity.setType("demai_system_msg");
            }
            entity.setRead("0");
            entity.setTime(StringUtils.toLong(data.addtime));
            entity.setSysUrl("");
            entity.setOwnerId(Integer.valueOf(uid));

            //进行消息到底装换
            switch (data.from){
                /**
                 * 找到新朋友
                 */
                case 700000:
                    FireMsgBadgeOneBody body700000 = (FireMsgBadgeOneBody)data.bodyObj;
                    entity.setText(""+body700000.name+ApplicationContext.getString(R.string.tv_find)+body700000.badgeName+ApplicationContext.getString(R.string.find_newfriend_html));
                    entity.setReason(body700000.text);
                    // The badge id must be numeric text; anything else throws
                    // NumberFormatException out of this method.
                    entity.setSysId(Integer.valueOf(body700000.badgeId));
                    entity.setSysName(body700000.badgeName);
                    entity.setName(body700000.name);
                    entity.setPost(body700000.post);
                    entity.setStatus(body700000.status);
                    entity.setFlag(body700000.flag);
                    entity.setSysUrl(body700000.badgeUrl);
                    entity.setCompany(body700000.company);
                    entity.setUid(body700000.uid);
                    // Only the 700000 branch records the message's unique_id as serverId.
                    entity.setServerId(data.unique_id);
                    entity.setSubType("700000");
                    break;
                /**
                 * 已添加你为好友，文本中的Ta替换为对方名字
                 */
                case 700001:
                    FireMsgInviteBody body700001 = (FireMsgInviteBody) data.bodyObj;
                    // The sender's uid must parse as an Integer for this branch to finish.
                    entity.setSysId(Integer.valueOf(body700001.uid));
                    entity.setSysName(ApplicationContext.getString(R.string.sys_ordinary_friends));
                    String text001 = body700001.text;
                    if(!TextUtils.isEmpty(text001)){
                        text001 = text001.replace("Ta",body700001.name).replace("TA",body700001.name);
                    }
                    entity.setText(text001);
                    entity.setSubType("700001");
                    entity.setName(body700001.name);
                    entity.setPost(body700001.post);
                    entity.setStatus(body700001.status);
                    entity.setFlag(body700001.flag);
                    entity.setAttention(body700001.attention);
                    entity.setCompany(body700001.company);
                    entity.setUid(body700001.uid);
                    // This branch replaces the addtime set above with the body's own time.
                    entity.setTime(StringUtils.toLong(body700001.time));
                    break;
                /**
                 * 已被加为好友
                 */
                case 700002:
                    FireMsgInvite2Body body700002 = (FireMsgInvite2Body)data.bodyObj;
                    String text002 = body700002.text;
                    if(!TextUtils.isEmpty(text002)){
                        text002 = text002.replace("Ta",body700002.name).replace("TA",body700002.name);
                    }
                    entity.setText(text002);
                    entity.setSubType("700002");
                    entity.setName(body700002.name);
                    entity.setPost(body700002.post);
                    entity.setStatus(body700002.status);
                    entity.setFlag(body700002.flag);
                    entity.setAttention(body700002.attention);
                    entity.setCompany(body700002.company);
                    entity.setUid(body700002.uid);
                    // Long.valueOf is used here instead of StringUtils.toLong. A null or
                    // non-numeric body time throws NumberFormatException, and because nothing is
                    // caught, that goes straight to the caller.
                    entity.setTime(Long.valueOf(body700002.time));
                    break;
                case 2100000:
                    FireMsgZanBody body2100000 = (FireMsgZanBody)data.bodyObj;
                    // The liker's uid becomes sysId and must be numeric. The time set from addtime
                    // above is kept.
                    entity.setSysId(Integer.valueOf(body2100000.uid));
                    entity.setSysName(ApplicationContext.getString(R.string.sys_praise));
                    entity.setText(body2100000.text);
                    entity.setSubType("2100000");
                    entity.setName(body2100000.name);
                    entity.setPost(body2100000.post);
                    entity.setStatus(body2100000.status);
                    entity.setFlag(body2100000.flag);
                    entity.setAttention(body2100000.attention);
                    entity.setCompany(body2100000.company);
                    entity.setUid(body2100000.uid);
                    break;
                default:break;
            }
            return entity;
        }

        /**
         * Declared static, so it can be created without an enclosing instance. bodyObj is typed as
         * the base class, and the converters cast it according to from.
         */
        public static class FireMsgData implements Serializable{
            public Integer from;
            public String unique_id;
            public String addtime;
            public BaseBodyFireMsg bodyObj;
        }

        /**
         * Empty base class that lets bodyObj hold any of the four body types below.
         */
        public class BaseBodyFireMsg implements Serializable{

        }

        //700001
        public class FireMsgInviteBody extends BaseBodyFireMsg{
            public String text;
            public String type;
            public String name;
            public String uid;//id
            public String post;//职位
            public String company;//公司
            public String status;
            public String flag;
            public String attention;
            public String time;
        }

        //700002
        public class FireMsgInvite2Body extends BaseBodyFireMsg{
            public String text;
            public String time;//时间戳
            public String name;
            public String uid;//id
            public String post;//职位
            public String company;//公司
            public String status;
            public String flag;
            public String attention;
        }

        //2100000
        public class FireMsgZanBody extends BaseBodyFireMsg{
            public String text;//点赞内容
            public String type;
            public String name;
            public String uid;//id
            public String post;//职位
            public String company;//公司
            public String status;
            public String flag;
            public String attention;
        }

        //700000
        public class FireMsgBadgeOneBody extends BaseBodyFireMsg{
            public String text;
            public String type;
            public String name;
            public String uid;//id
            public String post;//职位
            public String company;//公司
            public String status;
            public String flag;
            public String badgeId;
            public String badgeName;
            public String badgeUrl;
            public String attention;
        }
    }

    /**
     * 圈邀请
     */
    public class ComBeehiveInvite extends IMessage
    {
        /**
         * Carries circle-call entries and has no converter here.
         */
        public List<FangFengResult.FangFengCall.CircleCall> data;

    }

/**
 * Carries no fields and has no converter of its own.
 */
public static class ComErrorMessage extends IMessage{

}
public static class ComUnresolvedMessage extends IMessage{

}
    /**
     * Carries follow notices. getText builds the wording that both converters share.
     */
    public static class ComAttention extends IMessage {
        private static final String TAG = "ComAttention";
        public List<AttentionTip> data;

        /**
         * A relation equal to 2 selects the join wording, and any other value selects the other
         * wording. The comparison unboxes relation, so a null relation throws
         * NullPointerException; both converters catch that and return null. data must be non-null.
         */
        public String getText(Long relation, AttentionTip data, Context context) {
            String text = "";
            if (relation != 2) {
                text = data.nickname + context.getString(R.string.attention_tips_dis);
            } else {
                text = data.nickname + context.getString(R.string.attention_tips_join);
            }
            return text;
        }

        /**
         * Builds the list row under the same fixed uid and point type as the birthday and
         * recommendation rows. A failure returns null without logging.
         */
        public DBMessageList transformDBMessageList(AttentionTip data, String uid,Context context) {
            DBMessageList entity = new DBMessageList();
            if(data!=null) {
                try {
                    entity.setUid(String.valueOf(1374));
                    entity.setTitle(context.getString(R.string.message_title_sys));
                    entity.setText(getText(data.relation, data, context));
                    entity.setTime(StringUtils.toLong(data.time));
                    entity.setType("point");
                    entity.setSubType("attention_tips");
                    entity.setOwnerId(uid);
                } catch (Exception e) {
                    entity = null;
                }
            }else{
                entity = null;
            }
            return entity;
        }

        public DBSystemMessage transformSysMsg(AttentionTip data,String uid,Context context) {
            DBSystemMessage entity = new DBSystemMessage();
            if(data!=null) {
                try {
                    entity.setOwnerId(Integer.valueOf(uid));
                    entity.setSysId(Integer.valueOf(uid));
                    entity.setSysName(context.getString(R.string.sys_ordinary_center));
                    entity.setSysUrl("");
                    entity.setText(getText(data.relation,data,context));
                    entity.setTime(StringUtils.toLong(data.time));
                    entity.setRead("0");
                    entity.setType("secretary_system_msg");
                    // The relation is appended to the subType, so relation 2 gives
                    // "attention_tips_2". Readers must match these suffixed values rather than a
                    // plain attention_tips.
                    entity.setSubType("attention_tips_"+data.relation);
                    entity.setServerId(data.unique_id);
                    entity.setUid(data.uid);
                    entity.setName(data.nickname);
                    entity.setPost(data.post);
                    entity.setCompany(data.company);
                    entity.setStatus(""+data.status);
                    entity.setFlag(""+data.flag);
                } catch (Exception e) {
                    entity = null;
                    LogUtils.e(TAG,e.getMessage());
                }
            }else{
                entity = null;
            }
            return entity;
        }

    }

    /**
     * Payload for one follow notice. status and flag are boxed Longs that the detail row turns
     * into strings.
     */
    public class AttentionTip implements Serializable
    {
        public String unique_id;    //消息ID
        public String uid;          //消息关联用户ID
        public String nickname;     //昵称
        public String post;         //职位
        public String company;      //公司
        public Long status;         //状态
        public Long flag;
        public String time;         //时间
        public Long relation;       //关联标志，2为加入关注
    }

    /**
     * Carries new-follow counts keyed by unique_id and has no converter.
     */
    public class ComNewFocusNum extends IMessage{
        public List<NewFocusNum> data;

        /**
         * num is boxed and stays null when the payload omits it.
         */
        public class NewFocusNum implements Serializable{
            public String unique_id;
            public Integer num;
        }
    }
}

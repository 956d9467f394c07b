/*
 * Turns JSON strings from the message connection into typed message components, then applies them
 * to local storage. Each parse method reads one message shape with Gson or org.json and copies the
 * unique_id of its data items into uniqueIds. The matching execute method takes that parsed object
 * and writes rows into the message-list, system-message, birthday and point databases, or into
 * shared preferences. Most execute methods also fill a two-slot msg array with a title and a text.
 * Parse failures are caught and logged and yield null or a partly filled object. Execute methods
 * that touch a database need the instance from getInstanceWithDbs.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sollazo.business.R;
import com.sollazo.business.bean.NewVersionItem;
import com.sollazo.business.bean.db.DBBirthdayTip;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.MessageConnection;
import com.sollazo.business.message.MessageEntityComponent.AttentionTip;
import com.sollazo.business.message.MessageEntityComponent.ComAttention;
import com.sollazo.business.message.MessageEntityComponent.ComBeehiveInvite;
import com.sollazo.business.message.MessageEntityComponent.ComBirthdayTips;
import com.sollazo.business.message.MessageEntityComponent.ComFireMsg;
import com.sollazo.business.message.MessageEntityComponent.ComNewFocusNum;
import com.sollazo.business.message.MessageEntityComponent.ComNoticeBarMsgs;
import com.sollazo.business.message.MessageEntityComponent.ComNoticeTxtMsg;
import com.sollazo.business.message.MessageEntityComponent.ComNumberTips;
import com.sollazo.business.message.MessageEntityComponent.ComRecommendedTip;
import com.sollazo.business.message.MessageEntityComponent.ComUnresolvedMessage;
import com.sollazo.business.service.NotificationDownloadService;
import com.sollazo.business.utils.FileUtils.SharePrefrenceUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.Identities;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.JSONUtils.JSON_TYPE;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通消息体执行拆分服务,单例
 */
public class MessageEComService {


    /**
     * Lazily created instance built without databases, so its four database fields stay null.
     */
    private static MessageEComService sInstance;


    private MessageEComService() {
    }

    /**
     * Returns the database-less instance, creating it on the first call. It suits the parse
     * methods and the execute methods that use no database field: executeBeehiveInvite,
     * executeNewFocusNum and executeNumberTips.
     */
    public static MessageEComService getInstance() {
        if (sInstance == null) {
            sInstance = new MessageEComService();
        }
        return sInstance;
    }


    /**
     * Builds the database-backed instance on the first call only. Every later call returns that
     * same object and ignores the four arguments, so the first caller decides which databases all
     * execute methods write to. This object is separate from the one returned by getInstance.
     */
    public static MessageEComService getInstanceWithDbs(FinalDBDemai messageListDb,
                               FinalDBDemai systemMessageDb,
                               FinalDBDemai birthdayTipsDb,
                               FinalDBDemai pointNotMovedDb) {
        if (sInstanceWithDbs == null) {
            sInstanceWithDbs = new MessageEComService(messageListDb,  systemMessageDb, birthdayTipsDb, pointNotMovedDb);
        }
        return sInstanceWithDbs;
    }

    private FinalDBDemai messageListDb;
    private FinalDBDemai systemMessageDb;
    private FinalDBDemai birthdayDb;
    private FinalDBDemai pointDb;
    /**
     * Kept apart from sInstance, so the two accessors never share an object or its fields.
     */
    private static MessageEComService sInstanceWithDbs;


    /**
     * The birthday and point-not-moved databases are stored as birthdayDb and pointDb. Together
     * with messageListDb they are handed to MessagePointService.getFullInstance on each use.
     */
    private MessageEComService(FinalDBDemai messageListDb,
                               FinalDBDemai systemMessageDb,
                               FinalDBDemai birthdayTipsDb,
                               FinalDBDemai pointNotMovedDb) {
        this.messageListDb = messageListDb;
        this.systemMessageDb = systemMessageDb;
        this.birthdayDb = birthdayTipsDb;
        this.pointDb = pointNotMovedDb;
    }


    /**
     * 解析未处理消息,收集 data 中的 unique_id
     *
     * @param jsonStr
     * @return 没有 data 字段或解析失败时为 null
     */
    public ComUnresolvedMessage parseUnresolvedMessage(String jsonStr) {
        try {
            // Parsed once as a raw tree so the data field can be inspected in whatever shape it
            // arrives, while Gson fills the typed fields on the next line.
            JSONObject json = new JSONObject(jsonStr);
            ComUnresolvedMessage result = GsonUtils.fromJson(jsonStr, ComUnresolvedMessage.class);
            // uniqueIds is created when Gson left it null, so the adds below never meet a null
            // list.
            if (result.uniqueIds == null) {
                result.uniqueIds = ListUtils.newArrayList();
            }
            if (json.has("data")) {
                String dataStr = json.getString("data");
                // data 可能是单个对象,也可能是数组
                if (JSONUtils.getJSONType(dataStr).equals(JSON_TYPE.JSON_TYPE_OBJECT)) {
                    // A single object gives one id. getString throws when unique_id is absent,
                    // which sends control to the catch and returns null.
                    String uniqueId = new JSONObject(dataStr).getString("unique_id");
                    result.uniqueIds.add(uniqueId);
                } else {
                    // Any non-object type is treated as an array. For example, data
                    // [{"unique_id":"a"},{"unique_id":"b"}] yields uniqueIds [a, b]; an element
                    // without unique_id aborts the whole parse with null.
                    JSONArray array = new JSONArray(dataStr);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json_i = array.getJSONObject(i);
                        result.uniqueIds.add(json_i.getString("unique_id"));
                    }
                }
            } else {
                result = null;
            }
            return result;
        } catch (Exception e) {
            LogUtils.e("MessageEComService","jsonComUnresolvedMessage:" + e.getMessage());
            return null;
        }
    }

    /**
     * 解析关注消息
     *
     * @param jsonStr
     * @return
     */
    public ComAttention parseAttention(String jsonStr) {
        // Starts null, so a Gson failure returns null. A failure while collecting ids returns the
        // object with the ids gathered so far.
        ComAttention result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComAttention.class);
            if (result.uniqueIds == null) {
                result.uniqueIds = ListUtils.newArrayList();
            }
            // Each AttentionTip adds its id in data order. A null data list throws and is caught,
            // leaving uniqueIds empty but the object still returned.
            for (AttentionTip comAttentionTip : result.data) {
                result.uniqueIds.add(comAttentionTip.unique_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MessageEComService","jsonComAttentionExecute:" + e + ",jsonStr:" + jsonStr);
        }
        return result;
    }

    /**
     * 解析新关注数
     *
     * @param jsonStr
     * @return
     */
    public ComNewFocusNum parseNewFocusNum(String jsonStr) {
        ComNewFocusNum result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComNewFocusNum.class);
            if (result.uniqueIds == null)
                result.uniqueIds = ListUtils.newArrayList();
            // Only the first data entry's id is taken. An empty or missing data list throws, and
            // the object is still returned with an empty uniqueIds.
            result.uniqueIds.add(result.data.get(0).unique_id);
        } catch (Exception e) {
            LogUtils.e("MessageEComService","jsonComNewFocusNumExe:" + e.getMessage());
        }
        return result;
    }

    /**
     * 解析蜂群邀请消息
     */
    public ComBeehiveInvite parseBeehiveInvite(String jsonStr) {
        ComBeehiveInvite result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComBeehiveInvite.class);
            if (result.uniqueIds == null)
                result.uniqueIds = ListUtils.newArrayList();
            // Same pattern as the new-focus message: one id from the first entry, and the object
            // is returned even if data is empty.
            result.uniqueIds.add(result.data.get(0).unique_id);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MessageEComService","jsonComBeehiveInviteExe:" + e + ",jsonStr:" + jsonStr);
        }
        return result;
    }

    /**
     * 解析通知纯文本类消息
     *
     * @param jsonStr
     * @return
     */
    public ComNoticeTxtMsg parseNoticeTxtMsg(String jsonStr) {
        ComNoticeTxtMsg result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComNoticeTxtMsg.class);
            if (result.uniqueIds == null)
                result.uniqueIds = ListUtils.newArrayList();
            // An id is added only when data has at least one entry, and only the first entry's id
            // is kept even if several arrive.
            if (result != null && result.data != null && result.data.size() > 0) {
                result.uniqueIds.add(result.data.get(0).unique_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MessageEComService","jsonStr:" + jsonStr + "jsonComNoticeTxtMsgExe:" + e);
        }
        return result;
    }

    /**
     * 解析通知+跳转消息
     *
     * @param jsonStr
     * @return
     */
    public ComNoticeBarMsgs parseNoticeBarMsgs(String jsonStr) {
        ComNoticeBarMsgs result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComNoticeBarMsgs.class);
            if (result.uniqueIds == null)
                result.uniqueIds = ListUtils.newArrayList();
            // The id comes from the top-level unique_id field. This message keeps its fields at
            // the root; executeNoticeBarMsgs also reads text, url, open_method and just_bar there.
            result.uniqueIds.add(result.unique_id);
        } catch (Exception e) {
            LogUtils.e("MessageEComService","jsonComNoticeBarMsgExecute:" + e.getMessage());
        }
        return result;
    }

    /**
     * 解析生日提醒
     *
     * @param jsonStr
     * @return
     */
    public ComBirthdayTips parseBirthdayTips(String jsonStr) {
        ComBirthdayTips result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComBirthdayTips.class);
            // uniqueIds is created lazily inside the loop, so an empty data list leaves it null
            // rather than empty.
            for (ComBirthdayTips.BirthdayTip item : result.data) {
                if (result.uniqueIds == null) {
                    result.uniqueIds = ListUtils.newArrayList();
                }
                result.uniqueIds.add(item.unique_id);
            }
        } catch (Exception e) {
            LogUtils.e("MessageEComService","jsonComFireMsgExecute:" + e.getMessage());
        }
        return result;
    }

    /**
     * 解析 ComFireMsg 消息,body 按 from 解析成对应类型
     *
     * @param jsonStr
     * @return
     */
    public ComFireMsg parseFireMsg(String jsonStr) {
        // Unlike the other parse methods, the result is created up front, so the returned object
        // is never null. Items parsed before a failure stay in data and uniqueIds.
        ComFireMsg result = new ComFireMsg();
        MessageConnection.getInstance().getContext();
        try {
            JSONObject json = new JSONObject(jsonStr);
            result.action = JSONUtils.getString(json, "action", "");
            result.id = JSONUtils.getString(json, "id", "");
            result.uid = JSONUtils.getString(json, "uid", "");
            result.success = JSONUtils.getString(json, "success", "");
            result.data_type = JSONUtils.getString(json, "data_type", "");
            // data is read as a string and reparsed as an array. A missing data field gives an
            // empty string, which JSONArray rejects, so the result keeps only its top-level
            // fields.
            JSONArray data = new JSONArray(JSONUtils.getString(json, "data", ""));
            int size = data.length();
            for (int i = 0; i < size; i++) {
                JSONObject json_i = data.getJSONObject(i);
                ComFireMsg.FireMsgData fData = new ComFireMsg.FireMsgData();
                fData.unique_id = JSONUtils.getString(json_i, "unique_id", "");
                fData.addtime =JSONUtils.getString(json_i, "addtime", "");
                LogUtils.d("ZsxActivity", "----开始GsonUtils转化之前   mFireMsgData.addtime：" + fData.addtime);
                // Integer.valueOf throws NumberFormatException on a missing or non-numeric from,
                // which ends the loop at that item.
                fData.from = Integer.valueOf(JSONUtils.getString(json_i, "from", ""));
                String bodyStr = JSONUtils.getString(json_i, "body", "");
                LogUtils.d("ZsxActivity", "jsonStr：" + jsonStr);
                LogUtils.d("ZsxActivity", "----开始GsonUtils转化了");

                // from picks the Gson target class for body: 700000, 700001, 700002 and 2100000
                // each map to one body class. Any other value leaves bodyObj unset, but the item
                // is still kept.
                switch (fData.from) {
                    case 700000:
                        fData.bodyObj = GsonUtils.fromJson(bodyStr, ComFireMsg.FireMsgBadgeOneBody.class);
                        break;
                    case 700001:
                        fData.bodyObj = GsonUtils.fromJson(bodyStr, ComFireMsg.FireMsgInviteBody.class);
                        break;
                    case 700002:
                        fData.bodyObj = GsonUtils.fromJson(bodyStr, ComFireMsg.FireMsgInvite2Body.class);
                        break;
                    case 2100000:
                        fData.bodyObj = GsonUtils.fromJson(bodyStr, ComFireMsg.FireMsgZanBody.class);
                        break;
                }
                LogUtils.d("ZsxActivity", "----开始GsonUtils转化之后   mFireMsgData.addtime：" + fData.addtime);
                // The id and the item are added only after the body has been parsed, so an item
                // that throws adds neither.
                result.uniqueIds.add(fData.unique_id);

                result.data.add(fData);
            }
        } catch (Exception e) {
            LogUtils.e("MessageEComService","jsonComFireMsgExecute:" + e.getMessage());
        }
        return result;
    }

    /**
     * 解析点点数消息
     *
     * @param jsonStr
     * @return
     */
    public ComNumberTips parseNumberTips(String jsonStr){
        ComNumberTips result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComNumberTips.class);
            // Same lazy creation as in parseBirthdayTips: no entries from getData leaves uniqueIds
            // null.
            for (ComNumberTips.MsgNumberTips mComNumberTips: result.getData()){
                if (result.uniqueIds == null) {
                    result.uniqueIds = ListUtils.newArrayList();
                }
                result.uniqueIds.add(mComNumberTips.unique_id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("MessageEComService","jsonNumberTipsExecute:" + e.getMessage());
        }
        return result;
    }

    /**
     * 解析推荐提示消息
     *
     * @param jsonStr
     * @return
     */
    public ComRecommendedTip parseRecommendedTip(String jsonStr){
        ComRecommendedTip result = null;
        try {
            result = GsonUtils.fromJson(jsonStr, ComRecommendedTip.class);
            // uniqueIds is created only once the first tip is seen, so an empty data list returns
            // it null.
            for (ComRecommendedTip.ComRecTipData mComRecTipData: result.data){
                if (result.uniqueIds == null) {
                    result.uniqueIds = ListUtils.newArrayList();
                }
                result.uniqueIds.add(mComRecTipData.unique_id);
            }
        } catch (Exception e) {
            LogUtils.e("MessageEComService","MessageEComService:" + e.getMessage());
        }
        return result;
    }

    /**
     * 处理关注消息
     *
     * @param disComAttention
     * @return
     */
    public ComAttention executeAttention(ComAttention disComAttention, String userId, String[] msg) {
        // The input object is returned as-is. It is used here only to turn its items into database
        // rows and to fill msg for the caller.
        ComAttention emiDiscomAttention = disComAttention;
        Context context;
        try {
            context =  MessageConnection.getInstance().getContext();
            // msg must have at least two slots. msg[0] gets the title string resource.
            msg[0] = context.getString(R.string.facebook_guanzhu);
            // Only the first tip becomes a message-list row, counted as one unread. An empty data
            // list throws here, so nothing is saved.
            DBMessageList comAttentionMsgList = emiDiscomAttention.transformDBMessageList(disComAttention.data.get(0), userId, context);
            if (comAttentionMsgList != null) {
                MessageListService.getInstance(messageListDb).saveWithUnreadCount(comAttentionMsgList, 1);
            }
            msg[1] = comAttentionMsgList.getText();
            // Every tip, including the first, is then stored as a system message through
            // MessagePointService, which receives the message-list, birthday and point databases.
            for (AttentionTip comAttentionTip : disComAttention.data
                    ) {
                DBSystemMessage disComAttentionSysMsg = emiDiscomAttention.transformSysMsg(comAttentionTip, userId, context);
                if (disComAttentionSysMsg != null) {
                    MessagePointService.getFullInstance(messageListDb, birthdayDb,
                            pointDb).saveSystemMessage(userId, disComAttentionSysMsg);
                }
            }
        } catch (Exception e) {

            LogUtils.e("MessageEComService","disComAttentionExe:" + e.getMessage());
        }
        return emiDiscomAttention;
    }

    /**
     * 处理蜂群邀请消息.
     */
    public ComBeehiveInvite executeBeehiveInvite(ComBeehiveInvite disComBeehiveInvite, String userId, String[] msg) {
        ComBeehiveInvite emiDisComBeehiveInvite = disComBeehiveInvite;
        try {

            // The parsed invite is serialized back to JSON and stored under a key made of the user
            // id followed by kv_beehive_invite. msg is left untouched.
            MessageConnection.getInstance().sharedPrefs.putString(userId + "kv_beehive_invite",
                    GsonUtils.toJson(emiDisComBeehiveInvite));
            LogUtils.d("MessageEComService","jsonComBeehiveInviteExe:" +  GsonUtils.toJson(emiDisComBeehiveInvite) );
        } catch (Exception e) {
            LogUtils.e("MessageEComService","disBeehiveInviteExe:" + e.getMessage());
        }
        return emiDisComBeehiveInvite;
    }

    /**
     * 处理新关注数
     *
     * @param disComNewFocusNum
     * @return
     */
    public ComNewFocusNum executeNewFocusNum(ComNewFocusNum disComNewFocusNum, String userId, String[] msg) {
        ComNewFocusNum emiDisComNewFocusNum = disComNewFocusNum;

        try {
            // Stores the first entry's num under the fixed key new_focus_num, with no user part in
            // the key. userId and msg are not used.
            MessageConnection.getInstance().sharedPrefs.put("new_focus_num", emiDisComNewFocusNum.data.get(0).num);
        } catch (Exception e) {
            LogUtils.e("MessageEComService","disNewFocusNumExe:" +e.getMessage());
        }
        return emiDisComNewFocusNum;
    }

    /**
     * 处理通知纯文本类消息
     *
     * @param disComNoticeTxtMsg
     * @return
     */
    public ComNoticeTxtMsg executeNoticeTxtMsg(ComNoticeTxtMsg disComNoticeTxtMsg, String userId, String[] msg) {
        ComNoticeTxtMsg emiComNoticeTxtMsg = disComNoticeTxtMsg;
        Context context;
        try {
            context =  MessageConnection.getInstance().getContext();
            // msg[1] takes the first item's text before the size check below, so an empty data
            // list throws here and nothing is stored.
            msg[0] = context.getString(R.string.facebook_xitongtongzhi);
            msg[1] = disComNoticeTxtMsg.data.get(0).text;
            if (disComNoticeTxtMsg != null && disComNoticeTxtMsg.data != null && disComNoticeTxtMsg.data.size() > 0) {
                // sysSize starts at the item count and drops by one for each item whose serverId
                // is already in T_SYSTEMMESSAGES, so repeats do not raise the counter. For
                // example, 3 items with 1 already stored add 2.
                int sysSize = disComNoticeTxtMsg.data.size() ;
                for(int i = 0; i < disComNoticeTxtMsg.data.size(); i++) {
                    DBSystemMessage comNoticeTxtDbSysmsg = emiComNoticeTxtMsg.transformSysMsg(disComNoticeTxtMsg.data.get(i), userId, context);
                    if (comNoticeTxtDbSysmsg != null) {
                        // Existing rows are looked up by serverId. A match skips the insert, so a
                        // redelivered notice is not stored twice.
                        List<DBSystemMessage> comNoticeTxtDbSysmsgs = systemMessageDb.findByWhereValues(new String[]{"serverId"},
                                new String[]{comNoticeTxtDbSysmsg.getServerId()}, DBSystemMessage.class, "T_SYSTEMMESSAGES", null, null);
                        if (comNoticeTxtDbSysmsgs != null && comNoticeTxtDbSysmsgs.size() > 0) {
                            sysSize--;
                        } else {
                            systemMessageDb.insertObject(comNoticeTxtDbSysmsg, "T_SYSTEMMESSAGES");
                        }
                    }
                }

                // The per-user counter key uses StringUtils.getUid rather than the userId
                // argument. The stored value is cast to int, with 0 when absent.
                int messageCount = (int) SharePrefrenceUtil.get(context, "MineJifenSysMsgNumber" +
                        StringUtils.getUid(context), 0);
                SharePrefrenceUtil.put(context, "MineJifenSysMsgNumber" + StringUtils.getUid(context), messageCount + sysSize);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("MessageEComService","disComNoticeTxtMsgExecute:" + e);
        }
        return emiComNoticeTxtMsg;
    }

    /**
     * 处理通知+跳转消息
     *
     * @param disComNoticeBarMsgs
     * @return
     */
    public ComNoticeBarMsgs executeNoticeBarMsgs(ComNoticeBarMsgs disComNoticeBarMsgs, String userId, String[] msg) {
        ComNoticeBarMsgs emiComNoticeBarMsgs = disComNoticeBarMsgs;
        Context context;
        try {
            context =  MessageConnection.getInstance().getContext();

            // msg[0] is the system-notice title, and msg[1] is the root text field.
            msg[0] = context.getString(R.string.facebook_xitongtongzhi);

            msg[1] = disComNoticeBarMsgs.text;
            if (disComNoticeBarMsgs != null ) {
                // open_method 3 starts a background download. The NewVersionItem carries the
                // message url, an apk file name under the download directory, and the text as its
                // update log, and is passed to NotificationDownloadService as the
                // NOTIFICATION_ENTITY extra.
                if (disComNoticeBarMsgs.open_method.intValue() == 3) {
                    LogUtils.d("mComNoticeBarMsgs:" + GsonUtils.toJson(disComNoticeBarMsgs));
                    NewVersionItem item = new NewVersionItem();
                    item.setVersionName("setVersionName");// 版本名字
                    item.setVersionCode(4.6);
                    item.setDownloadUrl(disComNoticeBarMsgs.url);// 版本下载链接
                    String apkName = "demai" + Identities.randomId() + ".apk";
                    item.setPath(StringUtils.getDownloadDir() + "/" + apkName);// 本地存储地址
                    item.setUpdateLog(disComNoticeBarMsgs.text);// 更新日志
                    Intent intent = new Intent(context, NotificationDownloadService.class);
                    intent.putExtra("NOTIFICATION_ENTITY", item);
                    context.startService(intent);
                }
                // This check is independent of the download branch, so both can run. just_bar 2
                // raises the per-user other-notice counter by one and stores the message both as a
                // list row with one unread and as a T_SYSTEMMESSAGES row; other values store
                // nothing.
                if (disComNoticeBarMsgs.just_bar.intValue() == 2) {
                    int messageCount = (int) SharePrefrenceUtil.get(context, "MineOtherSysMsgNumber" +
                            StringUtils.getUid(context), 0);
                    SharePrefrenceUtil.put(context, "MineOtherSysMsgNumber" + StringUtils.getUid(context), messageCount + 1);
                    DBMessageList comNoticeBarMsgList = emiComNoticeBarMsgs.transformDBMessageList(disComNoticeBarMsgs, userId, context);
                    MessageListService.getInstance(messageListDb).saveWithUnreadCount(comNoticeBarMsgList, 1);
                    DBSystemMessage sysmessage = emiComNoticeBarMsgs.transformSysMsg(emiComNoticeBarMsgs, userId, context);
                    if (sysmessage  != null) {
                        systemMessageDb.insertObject(sysmessage, "T_SYSTEMMESSAGES");
                    }
                }
            }

        } catch (Exception e) {

            LogUtils.e("MessageEComService","disComNoticeBarExecute:" + e.getMessage());
        }
        return emiComNoticeBarMsgs;
    }

    /**
     * 处理蜂群生日提醒消息
     *
     * @param jsonComBirthdayTips
     * @return
     */
    public boolean executeBirthdayTips(ComBirthdayTips jsonComBirthdayTips,String userId, String msg[]) {
        try {
            // Null or empty data skips all work and still returns true. false comes only from an
            // exception.
            if (jsonComBirthdayTips.data != null && jsonComBirthdayTips.data.size() > 0) {
                Context context = MessageConnection.getInstance().getContext();
                msg[0] = context.getString(R.string.facebook_guanzhu);
                msg[1] = context.getString(R.string.facebook_shengridixiong);
                // The database beans are built once and reused for the table write, the list row
                // and the point records.
                List<DBBirthdayTip> Beans = jsonComBirthdayTips.getListDBBean();
                if (Beans != null && Beans.size() > 0) {
                    // All tips go into BIRTHDAY_REMIND first. The list row is then built from the
                    // last bean only; for example, with three tips the third supplies the list
                    // entry, counted as one unread.
                    birthdayDb.replaceList(Beans, "BIRTHDAY_REMIND");
                    DBMessageList list = jsonComBirthdayTips.transformDBMessageList(Beans.get(Beans.size() - 1), userId, context);
                    if (list != null) {
                        MessageListService.getInstance(messageListDb).saveWithUnreadCount(list, 1);
                    }
                }
                if (Beans != null && Beans.size() > 0) {
                    // Each bean is then also recorded through MessagePointService for this user.
                    for (int i = 0; i < Beans.size(); i++) {
                        DBBirthdayTip tip = Beans.get(i);
                        MessagePointService.getFullInstance(messageListDb, birthdayDb, pointDb).saveBirthdayTip(userId, tip);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("MessageEComService","disComBirthdayTipExecute:" + e.getMessage());
            return false;
        }
    }

    /**
     * 处理 ComFireMsg 消息
     *
     * @param disComFireMsg
     * @return
     */
    public boolean executeFireMsg(ComFireMsg disComFireMsg, String userId, String[] msg) {
        ComFireMsg emiDisComFireMsg = disComFireMsg;
        // There is no try block, so exceptions from the transforms or storage reach the caller.
        // Otherwise the method always returns true, even for empty data.
        Context context = MessageConnection.getInstance().getContext();
        if (disComFireMsg.data != null && disComFireMsg.data.size() > 0) {
            // Counts items whose from equals 700000 and adds that count to the per-user badge
            // counter. For example, two such items in a batch of five add 2.
            int huizhangMessageCount = 0;
            for (ComFireMsg.FireMsgData comFireMsgData : disComFireMsg.data) {
                if (comFireMsgData.from.equals(700000)) {
                    huizhangMessageCount++;
                }
            }
            Object MsgNumber = SharePrefrenceUtil.get(context, "MineHuizhangSysMsgNumber" + StringUtils.getUid(context), 0);

            // A stored value that is missing or not an Integer counts as 0 before the new count is
            // added.
            int messageCount = MsgNumber != null && MsgNumber instanceof Integer ? (int) MsgNumber : 0;
            SharePrefrenceUtil.put(context, "MineHuizhangSysMsgNumber" +
                    StringUtils.getUid(context), messageCount + huizhangMessageCount);
            // The list row is built from the last item and saved only when its subtype is 700001,
            // with the batch size as its unread count. For example, five items add five unread.
            DBMessageList list = disComFireMsg.transformMsgList(context,
                    disComFireMsg.data.get(
                            disComFireMsg.data.size() - 1), userId);
            if (list != null && String.valueOf(700001).equals(list.getSubType())) {
                MessageListService.getInstance(messageListDb).saveWithUnreadCount(list, disComFireMsg.data.size());
            }
            msg[0] = context.getString(R.string.facebook_guanzhu);
            // msg[1] is set only when a list row was built; otherwise it keeps whatever the caller
            // put there.
            if (list != null) {
                msg[1] = list.getText();
            }

            // Each item becomes a system message. Subtype 700001 goes through MessagePointService,
            // any other non-empty subtype goes to SystemMessageService, and a null message or
            // empty subtype is dropped.
            for (ComFireMsg.FireMsgData comFireMsgData : disComFireMsg.data) {
                DBSystemMessage FireMsgSysMsg = emiDisComFireMsg.transformSysMsg(context, comFireMsgData, userId);
                if (FireMsgSysMsg != null && !TextUtils.isEmpty(FireMsgSysMsg.getSubType())) {
                    if (String.valueOf(700001).equalsIgnoreCase(FireMsgSysMsg.getSubType())) {

                        MessagePointService.getFullInstance(messageListDb, birthdayDb, pointDb).saveSystemMessage(userId, FireMsgSysMsg);
                    } else {
                        SystemMessageService.getInstance(systemMessageDb).save(FireMsgSysMsg);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 处理点点数
     *
     * @param disComNumberTips
     * @return
     */
    public boolean executeNumberTips(ComNumberTips disComNumberTips) {
        Context context;
        try{
            context = MessageConnection.getInstance().getContext();
            // type selects which per-user preference is overwritten: see, jiyou and trends map to
            // MineLook, NewJiyou and NewDynamic, and other types are ignored. The number replaces
            // the stored value rather than adding to it. A null type throws and makes the method
            // return false.
            for (ComNumberTips.MsgNumberTips mComNumberTips : disComNumberTips.data ){
                if (mComNumberTips.type.equals("see")) {
                    SharePrefrenceUtil.put(context, "MineLook" + StringUtils.getUid(context), mComNumberTips.number);
                }
                if (mComNumberTips.type.equals("jiyou")) {
                    SharePrefrenceUtil.put(context, "NewJiyou" + StringUtils.getUid(context), mComNumberTips.number);
                }
                if (mComNumberTips.type.equals("trends")) {
                    SharePrefrenceUtil.put(context, "NewDynamic" + StringUtils.getUid(context), mComNumberTips.number);
                }
            }
        }catch (Exception e){

            LogUtils.e("MessageEComService","disNumberTipsExecute:" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 处理推荐提示
     *
     * @param disComRecommendedTip
     * @return
     */
    public boolean executeRecommendedTip(ComRecommendedTip disComRecommendedTip, String userId, String msg[]) {
        ComRecommendedTip emiDisComRecommendedTip = disComRecommendedTip;
        Context context;
        try{

            context = MessageConnection.getInstance().getContext();
            // Empty or null data returns true with msg untouched.
            if (disComRecommendedTip.data != null && disComRecommendedTip.data.size() > 0) {
                // As with fire messages, the last tip builds the list row and the unread count
                // grows by the batch size. For example, 4 tips add 4.
                DBMessageList list = disComRecommendedTip.transformMsgList(context, disComRecommendedTip.data.get(disComRecommendedTip.data.size() - 1), userId);
                if (list != null){
                    MessageListService.getInstance(messageListDb).saveWithUnreadCount(list,disComRecommendedTip.data.size());
                }
                msg[0] = context.getString(R.string.facebook_guanzhu);
                msg[1] = list.getText();
                // Every tip is also turned into a system message and stored through
                // MessagePointService for this user.
                for (ComRecommendedTip.ComRecTipData mComRecTipData: disComRecommendedTip.data) {
                    DBSystemMessage sysMsgItem =  emiDisComRecommendedTip.transformSysMsg(mComRecTipData, userId);
                    MessagePointService.getFullInstance(messageListDb, birthdayDb,  pointDb).saveSystemMessage(userId, sysMsgItem);

                }
            }

        }catch (Exception e){

            LogUtils.e("MessageEComService","disRecommendedTipExecute:" + e.getMessage());
            return false;
        }
        return true;
    }
}

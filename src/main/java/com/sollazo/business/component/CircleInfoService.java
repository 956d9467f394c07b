/*
 * Turns incoming circle-related JSON messages into bean objects and records their effects in local
 * databases and shared preferences. Each message kind has a parse method and a matching dispatch
 * method. The parse method deserializes the string and collects unique_id values. The dispatch
 * method takes the parsed object, the owner uid and a two-slot maxInfo array, which it fills with
 * a title and a summary text, and writes message-list rows, system messages, chat rows or circle
 * member rows. Dispatch methods turn any exception into a false return, while parse methods return
 * null or a partly filled object. The database handles are set only through initInstance.
 */
package com.sollazo.business.component;

import com.sollazo.business.R;
import android.content.Context;

import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.CircleInfo;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageCircleChat;
import com.sollazo.business.message.MessageConnection;
import com.sollazo.business.message.MessageEntityComponent;
import com.sollazo.business.message.MessagePointChat;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleInfoService {
    /**
     * There are two independent singletons, and the object from getInstance has no database
     * handles, so only the initInstance object can run the dispatch methods that read or write
     * data.
     */
    private static CircleInfoService dbInstance;
    private static CircleInfoService plainInstance;
    /**
     * Message-list rows, chat rows and legacy hint tables live in messageDb, system messages in
     * systemMessageDb, and per-circle member tables in circleDb.
     */
    private FinalDBDemai messageDb;
    private FinalDBDemai systemMessageDb;
    private FinalDBDemai circleDb;

    private CircleInfoService() {
    }

    private CircleInfoService(FinalDBDemai messageDb, FinalDBDemai systemMessageDb, FinalDBDemai circleDb) {
        this.messageDb = messageDb;
        this.systemMessageDb = systemMessageDb;
        this.circleDb = circleDb;
    }

    public static CircleInfoService getInstance() {
        if (plainInstance == null) {
            plainInstance = new CircleInfoService();
        }
        return plainInstance;
    }

    /**
     * Only the first call's handles are kept; later calls return the existing instance and ignore
     * their arguments.
     */
    public static CircleInfoService initInstance(FinalDBDemai messageDb, FinalDBDemai systemMessageDb, FinalDBDemai circleDb) {
        if (dbInstance == null) {
            dbInstance = new CircleInfoService(messageDb, systemMessageDb, circleDb);
        }
        return dbInstance;
    }

    /* Parse CircleInfo Object from message */
    public CircleInfo parseCircleInfo(String str) {
        CircleInfo circleInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            // change_type comes from the first element of data. A missing or empty data array
            // makes getJSONObject(0) throw, so the method returns null before any object is built.
            JSONArray dataArray = JSONUtils.getJSONArray(jsonObject, "data", new JSONArray());
            int changeType = JSONUtils.getInt(dataArray.getJSONObject(0), "change_type", 0);
            LogUtils.d("CircleInfoService", "change_type:" + changeType);
            // From here on, a failure returns a partly filled object instead of null; for example,
            // an empty list in a case below throws on get(0) after the header fields are set.
            circleInfo = new CircleInfo();
            circleInfo.setData_type("circleinfo");
            circleInfo.setId(JSONUtils.getString(jsonObject, "id", "0"));
            circleInfo.setUid(JSONUtils.getString(jsonObject, "uid", "0"));
            circleInfo.setSuccess(JSONUtils.getString(jsonObject, "success", "0"));
            circleInfo.setAction(JSONUtils.getString(jsonObject, "action", ""));
            circleInfo.setData_type(JSONUtils.getString(jsonObject, "data_type", ""));
            // A missing time falls back to the current Unix time in seconds.
            circleInfo.setTime(JSONUtils.getLong(jsonObject, "time", System.currentTimeMillis() / 1000L));
            circleInfo.change_type = changeType;
            // data is read again as raw text so Gson can deserialize it with the list type that
            // change_type selects.
            String dataJson = JSONUtils.getString(jsonObject, "data", "");
            // Types 1 and 2 parse into value0102 and type 3 into valueList. Any other value leaves
            // both lists unset and adds no unique ids.
            switch (changeType) {
                case 1:
                    circleInfo.value0102 = GsonUtils.fromJson(dataJson, new ChangeType1ListToken(this));
                    for (CircleInfo.CInfoChat0102 chat : circleInfo.value0102) {
                        circleInfo.uniqueIds.add(chat.unique_id);
                    }
                    // Only the first entry is passed to transformCircleInfo; later entries
                    // contribute just their unique_id.
                    circleInfo.value0102.get(0).transformCircleInfo(circleInfo);
                    break;
                case 2:
                    circleInfo.value0102 = GsonUtils.fromJson(dataJson, new ChangeType2ListToken(this));
                    for (CircleInfo.CInfoChat0102 chat : circleInfo.value0102) {
                        circleInfo.uniqueIds.add(chat.unique_id);
                    }
                    circleInfo.value0102.get(0).transformCircleInfo(circleInfo);
                    break;
                case 3:
                    circleInfo.valueList = GsonUtils.fromJson(dataJson, new ChangeType3ListToken(this));
                    for (CircleInfo.CInfoChat03 chat : circleInfo.valueList) {
                        circleInfo.uniqueIds.add(chat.unique_id);
                    }
                    circleInfo.valueList.get(0).transformCircleInfo(circleInfo);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", e.getMessage());
        }
        return circleInfo;
    }

    /**
     * maxInfo needs at least two slots: [0] gets the fixed system-message title and [1] the
     * content text of the first entry. A null message still returns true without writing anything.
     */
    public boolean dispatchCircleSystemMsg(CircleInfo.CircleSystemMsg circleSystemMsg, String uid, String[] maxInfo) {
        try {
            Context context = MessageConnection.getInstance().getContext();
            if (circleSystemMsg != null) {
                // Counts the entries of type join or be_manager; for example, types [join, quit,
                // be_manager] give 2.
                int count = 0;
                Iterator<CircleInfo.ComCircleSystemType> it = circleSystemMsg.data.iterator();
                while (true) {
                    int newCount = count;
                    if (!it.hasNext()) {
                        break;
                    }
                    CircleInfo.ComCircleSystemType systemType = it.next();
                    String str = systemType.type;
                    if (str.equals("join") || str.equals("be_manager")) {
                        newCount++;
                    }
                    count = newCount;
                }
                // The per-user counter in shared preferences grows by that count, so a stored 3
                // becomes 5 in the example above. This runs before the get(0) calls below, so an
                // empty data list still updates the counter and then fails with false.
                int pastCount = (Integer) FileUtils.SharePrefrenceUtil.get(context,
                        "MineCircleSysMsgNumber" + StringUtils.getUid(context), 0);
                FileUtils.SharePrefrenceUtil.put(context, "MineCircleSysMsgNumber" + StringUtils.getUid(context),
                        Integer.valueOf(pastCount + count));
                maxInfo[0] = context.getString(R.string.circle_system_msg_title);
                maxInfo[1] = circleSystemMsg.getContentType(context, circleSystemMsg.data.get(0));
                // One message-list row summarizes the whole batch from its first entry and is
                // saved with an unread count of 1, whatever the number of entries.
                DBMessageList messageList = circleSystemMsg.transformMsgList(context, circleSystemMsg.data.get(0), uid, circleSystemMsg.data.get(0).time);
                MessageListService.getInstance(this.messageDb).saveWithUnreadCount(messageList, 1);
                // This query only feeds the debug log; single quotes in uid are doubled to keep
                // the SQL literal intact.
                String sql = "SELECT * FROM T_MESSAGELIST WHERE ownerId='" + uid.replace("'", "''") + "'";
                LogUtils.d("CircleInfoService", this.messageDb.queryList(DBMessageList.class, sql, "T_MESSAGELIST").toString());
                // Every entry, not only the counted ones, becomes its own system-message row.
                for (CircleInfo.ComCircleSystemType comCircleSystemType : circleSystemMsg.data) {
                    DBSystemMessage transformSysMsg = circleSystemMsg.transformSysMsg(context, comCircleSystemType, uid);
                    LogUtils.d("ZsxActivity", "sysMsgBean: " + transformSysMsg);
                    SystemMessageService.getInstance(this.systemMessageDb).save(transformSysMsg);
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", "dispatcherCSMExecute:" + e.getMessage());
            return false;
        }
    }

    public boolean dispatchCircleHintMsg(CircleInfo.ComCirclehintMsg circleCirclehintMsg, String uid, String[] maxInfo) {
        try {
            if (circleCirclehintMsg != null) {
                // A failure on any hint stops the loop and returns false, and rows already
                // inserted for earlier hints stay in place.
                for (CircleInfo.CirclehintMsg circleHintMsg : circleCirclehintMsg.data) {
                    // Legacy hint table name, checked only to decide whether the upgrade below is
                    // needed.
                    String tableName = "circlehint_" + uid + "_" + circleHintMsg.cid;
                    String chatTableName = StringUtils.getCircleTableName(uid, circleHintMsg.cid);
                    // When an older version's hint table exists without the chat table, the
                    // upgrade SQL renames it to the chat table first.
                    if (this.messageDb.tableExists(tableName) && !this.messageDb.tableExists(chatTableName)) {
                        this.messageDb.execSql(StringUtils.getUpgradeSql(uid, circleHintMsg.cid, "circlehint"));
                    }
                    // Hints whose text contains this fixed phrase are skipped and never stored.
                    if (!circleHintMsg.hint_text.contains("\u60a8\u5df2\u6210\u529f\u9000\u51fa")) {
                        this.messageDb.insertObject(circleCirclehintMsg.transformDBChat(circleHintMsg, uid), chatTableName);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", "disComCircleHintExe:" + e.getMessage());
            return false;
        }
    }

    /**
     * Fills maxInfo with the circle title and content text, then applies the member changes from
     * transformCircleUser to the circle's member table in circleDb.
     */
    public boolean dispatchCircleInfo(CircleInfo circleInfo, String uid, String[] maxInfo) {
        try {
            Context context = MessageConnection.getInstance().getContext();
            if (circleInfo != null) {
                maxInfo[0] = circleInfo.title;
                maxInfo[1] = circleInfo.getContentType(context, circleInfo);
                List<CircleDetail> transformCircleUser = circleInfo.transformCircleUser(circleInfo, uid);
                String memberTable = StringUtils.getCircleMemberTableName(context, circleInfo.cid);
                if (transformCircleUser != null && transformCircleUser.size() > 0) {
                    for (CircleDetail circleDetail : transformCircleUser) {
                        LogUtils.d("CircleInfoService", "tableName:" + memberTable + ",sitable\uff1a" + this.circleDb.tableExists(memberTable));
                        if (this.circleDb.tableExists(memberTable)) {
                            String[] whereArgs = {circleDetail.uid};
                            // Roles -2 and -3 remove the member row by uid; any other role updates
                            // the existing row or inserts a new one.
                            if (circleDetail.role == -2 || circleDetail.role == -3) {
                                this.circleDb.delete(memberTable, "uid=?", whereArgs);
                            } else {
                                // A uid lookup decides between update and insert, so a member who
                                // is already stored is updated in place rather than duplicated.
                                List<?> existing = this.circleDb.findByWhereValues(new String[]{"uid"}, new String[]{circleDetail.getUid()}, CircleDetail.class, memberTable, null, null);
                                if (existing != null && existing.size() > 0) {
                                    this.circleDb.updateObject(memberTable, "uid=?", whereArgs, circleDetail);
                                } else {
                                    this.circleDb.insertObject(circleDetail, memberTable);
                                }
                            }
                        } else {
                            // When the table is absent, this pass only creates it; the following
                            // members in the same loop then take the existing-table branch.
                            this.circleDb.createTableIfAbsent(CircleDetail.class, memberTable);
                            LogUtils.d("CircleInfoService", "tableName:\u521b\u5efa\u8868");
                        }
                    }
                }
                // The millisecond timestamp under circle_nodetime plus cid is written only when
                // the member table exists, including one created just above. An empty member list
                // with no table leaves it unset.
                if (this.circleDb.tableExists(memberTable)) {
                    FileUtils.SharePrefrenceUtil.put(context, "circle_nodetime" + circleInfo.cid,
                            Long.valueOf(System.currentTimeMillis()));
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", "dispatcherExecute:" + e.getMessage());
            return false;
        }
    }

    /* Process CircleInvite Tip */
    public boolean dispatchCircleInvite(MessageEntityComponent.ComCircleInviteTip comCircleInviteTip, String uid, String[] maxInfo) {
        try {
            Context context = MessageConnection.getInstance().getContext();
            if (comCircleInviteTip != null) {
                maxInfo[0] = context.getString(R.string.circle_system_msg_title);
                // Unlike system messages, every invite is counted: the per-user counter grows by
                // data.size(), so two invites on top of a stored 3 give 5.
                int pastCircleSystemMessageCnt = (Integer) FileUtils.SharePrefrenceUtil.get(context,
                        "MineCircleSysMsgNumber" + StringUtils.getUid(context), 0);
                FileUtils.SharePrefrenceUtil.put(context, "MineCircleSysMsgNumber" + StringUtils.getUid(context),
                        Integer.valueOf(pastCircleSystemMessageCnt + comCircleInviteTip.data.size()));
                // The first invite alone builds the message-list row, which is saved with an
                // unread count of 1, and its text becomes maxInfo[1]. An empty data list throws
                // here after the counter update and returns false.
                DBMessageList dBMessageList = comCircleInviteTip.transformDBMessageList(comCircleInviteTip.data.get(0), uid, context);
                MessageListService.getInstance(this.messageDb).saveWithUnreadCount(dBMessageList, 1);
                maxInfo[1] = dBMessageList.getText();
                for (MessageEntityComponent.CircleInvite circleInvite : comCircleInviteTip.data) {
                    DBSystemMessage systemMessage = comCircleInviteTip.transformSysMsg(circleInvite, uid, context);
                    SystemMessageService.getInstance(this.systemMessageDb).save(systemMessage);
                    // After each save, all circle_invite rows are read back only to log their
                    // text.
                    for (Object item : this.systemMessageDb.queryList(DBSystemMessage.class, "SELECT * FROM T_SYSTEMMESSAGES where type='circle_invite'", "T_SYSTEMMESSAGES")) {
                        LogUtils.d("disCircleInviteExe:" + ((DBSystemMessage) item).getText());
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", "disCircleInviteExe:" + e.getMessage());
            return false;
        }
    }

    /**
     * Returns false only when the first chat whose key appears in the circle mute map maps to a
     * nonzero value. circlemsg chats are looked up by cid and point chats by sender uid. For
     * example, the map {c1=1} and a circlemsg chat with cid c1 give false; no matching key, or any
     * other decryptMsg, gives true.
     */
    public boolean isNotMuted(String decryptMsg, IMessage chatmanager) {
        if (decryptMsg.equals("circlemsg")) {
            // chatmanager must be the type that matches decryptMsg; this cast is outside any try,
            // so a mismatch throws to the caller.
            MessageCircleChat messageCircleChat = (MessageCircleChat) chatmanager;
            Map<String, Integer> circleMaps = MessageConnection.getInstance().getConfig().getCircleMaps();
            for (MessageCircleChat.MCircleChat mCircleChat : messageCircleChat.getData()) {
                if (circleMaps.containsKey(mCircleChat.cid)) {
                    return circleMaps.get(mCircleChat.cid).intValue() == 0;
                }
            }
        } else if (decryptMsg.equals("point")) {
            MessagePointChat messagePointChat = (MessagePointChat) chatmanager;
            Map<String, Integer> circleMaps2 = MessageConnection.getInstance().getConfig().getCircleMaps();
            for (MessagePointChat.MPointChat mPointChat : messagePointChat.getData()) {
                if (circleMaps2.containsKey(mPointChat.uid)) {
                    return circleMaps2.get(mPointChat.uid).intValue() == 0;
                }
            }
        }
        return true;
    }

    /* Parse Circle System Msg */
    public CircleInfo.CircleSystemMsg parseCircleSystemMsg(String str) {
        CircleInfo.CircleSystemMsg circleSystemMsg = null;
        try {
            LogUtils.d("CircleSystemMsg:", "CircleSystemMsg.jsonStr:" + str);
            // If Gson yields null, the next line throws and the method returns null. If data is
            // null, the loop throws and the object is returned without unique ids.
            circleSystemMsg = GsonUtils.fromJson(str, CircleInfo.CircleSystemMsg.class);
            LogUtils.d("CircleSystemMsg:", "CircleSystemMsg.data:" + circleSystemMsg.data);
            if (circleSystemMsg.uniqueIds == null) {
                circleSystemMsg.uniqueIds = ListUtils.newArrayList();
            }
            for (CircleInfo.ComCircleSystemType comCircleSystemType : circleSystemMsg.data) {
                // Empty or missing unique_id values are skipped here, unlike in the hint and
                // invite parsers, which add every id, including null.
                if (comCircleSystemType.unique_id != null && !comCircleSystemType.unique_id.equals("")) {
                    circleSystemMsg.uniqueIds.add(comCircleSystemType.unique_id);
                }
            }
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", e.getMessage());
        }
        return circleSystemMsg;
    }

    /* Parse Circle Hint Msg */
    public CircleInfo.ComCirclehintMsg parseCircleHintMsg(String str) {
        CircleInfo.ComCirclehintMsg comCirclehintMsg = null;
        try {
            comCirclehintMsg = GsonUtils.fromJson(str, CircleInfo.ComCirclehintMsg.class);
            if (comCirclehintMsg.uniqueIds == null) {
                comCirclehintMsg.uniqueIds = ListUtils.newArrayList();
            }
            for (CircleInfo.CirclehintMsg circleHintMsg : comCirclehintMsg.data) {
                comCirclehintMsg.uniqueIds.add(circleHintMsg.unique_id);
            }
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", "jsonComCirclehintExe:" + e.getMessage());
        }
        return comCirclehintMsg;
    }

    /* Parse ComCircleInviteTip */
    public MessageEntityComponent.ComCircleInviteTip parseCircleInvite(String str) {
        MessageEntityComponent.ComCircleInviteTip comCircleInviteTip = null;
        try {
            comCircleInviteTip = GsonUtils.fromJson(str, MessageEntityComponent.ComCircleInviteTip.class);
            if (comCircleInviteTip.uniqueIds == null) {
                comCircleInviteTip.uniqueIds = ListUtils.newArrayList();
            }
            for (MessageEntityComponent.CircleInvite circleInvite : comCircleInviteTip.data) {
                comCircleInviteTip.uniqueIds.add(circleInvite.unique_id);
            }
        } catch (Exception e) {
            LogUtils.d("CircleInfoService", "jsonCircleInviteExe:" + e.getMessage());
        }
        return comCircleInviteTip;
    }

    /**
     * Subclassing TypeToken keeps the generic List element type at runtime so Gson builds
     * CInfoChat0102 objects; change types 1 and 2 use the same element type.
     */
    private static class ChangeType1ListToken extends TypeToken<List<CircleInfo.CInfoChat0102>> {
        final CircleInfoService service;

        ChangeType1ListToken(CircleInfoService service) {
            this.service = service;
        }
    }

    private static class ChangeType2ListToken extends TypeToken<List<CircleInfo.CInfoChat0102>> {
        final CircleInfoService service;

        ChangeType2ListToken(CircleInfoService service) {
            this.service = service;
        }
    }

    /**
     * The same pattern for change type 3, whose entries are deserialized as CInfoChat03.
     */
    private static class ChangeType3ListToken extends TypeToken<List<CircleInfo.CInfoChat03>> {
        final CircleInfoService service;

        ChangeType3ListToken(CircleInfoService service) {
            this.service = service;
        }
    }
}

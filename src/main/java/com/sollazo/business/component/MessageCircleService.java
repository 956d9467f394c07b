package com.sollazo.business.component;

import android.content.ContentValues;

import com.sollazo.business.AppContext;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.bean.db.DBLocalSearchKeywords;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.message.MessageCircleChat;
import com.sollazo.business.message.MessageCircleChat.MCircleChat;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class MessageCircleService {
	private static MessageCircleService instance;
    private static MessageCircleService instanceWithDbs;
	private FinalDBDemai db;
    private FinalDBDemai keywordDb;
	private MessageCircleService() {
		
	}
    private MessageCircleService(FinalDBDemai db, FinalDBDemai keywordDb) {
        this.db=db;
        this.keywordDb=keywordDb;
    }
	public static MessageCircleService getDefault(){
		if(instance==null) {
			instance = new MessageCircleService();
		}
		return instance;
	}
    public static MessageCircleService getInstance(FinalDBDemai db, FinalDBDemai keywordDb){
        if(instanceWithDbs==null) {
            instanceWithDbs = new MessageCircleService(db,keywordDb);
        }
        return instanceWithDbs;
    }
	/*
	 * 解析从群消息接口接到的结果
	 */
	public MessageCircleChat parseChatJson(String json){
		MessageCircleChat mcChat = null;
		try {
			mcChat = GsonUtils.fromJson(json, MessageCircleChat.class);
			for (MessageCircleChat.MCircleChat chat : mcChat.getData()) {
				if (chat.unique_id != null && !chat.unique_id.equals("")) {
					mcChat.uniqueIds.add(chat.unique_id);
				}
				if(chat.type.equals("recommend")){
					
					JSONObject  jsonObject =  new JSONObject(chat.content);
					
					String chatType = JSONUtils.getString(jsonObject, "chatType","");
					
					if(chatType.equals("demai-growth")){
						//推荐处数据
						PublicEntityComponent.UsersDynamicDeltails userDelta = GsonUtils.fromJson(chat.content, PublicEntityComponent.UsersDynamicDeltails.class);
						chat.usersDynamicDeltails=userDelta;
					}
					if(chatType.equals("demaicontact")){
						//推荐人物
						IMessage.RecContact recContact=GsonUtils.fromJson(chat.content, IMessage.RecContact.class);
						chat.recContact=recContact;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("MessageCircleService",e.getMessage());
		}
		return mcChat;
			
	}
	
	/*
	 * 解析并保存群消息接口的消息
	 */
	public ArrayList<DBMessageList> transformChats(MessageCircleChat mcChat,String ownerId,String []contents){
		ArrayList<DBMessageList> msgList = new ArrayList<DBMessageList>();
		Map<String,List<DBMessageList>> circlemsgRelUids = new HashMap<String, List<DBMessageList>>();
		int i = 0;
		List<MCircleChat> cms = mcChat.getData();
		Collections.sort(cms);
		for (MCircleChat cm : cms) {
			try {
				if(i==0){
					contents[0] = cm.title;
					contents[1] = cm.nickname + ":"+ cm.getContentType(cm.content, cm.type);
				}
				String tablename = StringUtils.getOldTableName(ownerId, cm.cid);
				String tableName = StringUtils.getCircleTableName(ownerId, cm.cid);
				if (db.tableExists(tablename)) {
					if (!db.tableExists(tableName)) {
						db.execSql(StringUtils.getUpgradeSql(ownerId, cm.cid, "circlemsg"));
					}
				}
				DBChat sDBChatMsg = mcChat.transformDBChat(cm,ownerId);
				db.ensureTable(sDBChatMsg, tableName);
	
				String sql = "select count(*) from "+ tableName +" where msgId ='"+String.valueOf(sDBChatMsg.getMsgId()).replace("'", "''")+"'";
				long l = db.queryForLong(sql, tableName);
				if (l>0) {
					continue;
				}
									
				
				DBMessageList sMessageList = mcChat.transformMsgList(cm,ownerId);
			
				if (circlemsgRelUids.containsKey(cm.cid)) {
					circlemsgRelUids.get(cm.cid).add(sMessageList);
				}else{							
					List<DBMessageList>d = new ArrayList<DBMessageList>();
					d.add(sMessageList);
					circlemsgRelUids.put(cm.cid, d);
				}
	
				db.insertObject(sDBChatMsg, tableName);
				BusinessUtil.updateChat(db, sDBChatMsg, tableName);
				i++;
				if(cm.type.equals("text")){
					DBLocalSearchKeywords skw = mcChat.transLocalSKW(cm, ownerId);
					keywordDb.insertObject(skw,"T_LOCALSEARCHKEYWORDS");
				}
				continue;
							
			} catch (Exception e) {
				LogUtils.e("MessageCircleService",e.getMessage());
			}	
		}
		for(String uid : circlemsgRelUids.keySet()){
			DBMessageList firstMsgList = circlemsgRelUids.get(uid).get(0);
			DBMessageList msglst = circlemsgRelUids.get(uid).get(circlemsgRelUids.get(uid).size() - 1);
			msglst.setFirstUnreadTime(firstMsgList.getTime());
			msgList.add(msglst);
	
			MessageListService.getInstance(db).saveWithUnreadCount(msglst, circlemsgRelUids.get(uid).size());					
		}
		return msgList;	
	}
	
	/*
	 * 清除某人在本地与好友、趣吧等的所有聊天记录
	 */
	public void clearLocalData(String ownerId,String type){
		
		String condi = "'CHAT" + ownerId + type + "_%'";
		
		String sql = "SELECT name FROM sqlite_master WHERE type ='table' AND name LIKE " + condi;
		List<String>ls = db.queryStringColumn(sql);
		if(ls!=null&&ls.size()>0){
			for(int k=0;k<ls.size();k++){
				db.delete(ls.get(k),null,null);
			}
			
		}
		
		//clear T_MESSAGELIST
		String whereArgs = null,values[] = null;
		if("_point".equals(type)){
			whereArgs = "ownerId=? and type=?";
			values=new String[]{AppContext.getInstance().getUserId()+"","point"};
		}
		else if("_circle".equals(type)){
			whereArgs = "ownerId=? and type=?";
			values=new String[]{AppContext.getInstance().getUserId()+"","circlemsg"};
		}
		if(db.tableExists("T_MESSAGELIST")){
			db.delete("T_MESSAGELIST", whereArgs, values);	
		}
		
		keywordDb.delete("T_LOCALSEARCHKEYWORDS", null, null);	
		
		
		//clear T_MESSAGEFAILMARK
		if (db.tableExists("T_MESSAGEFAILMARK")){
			db.delete("T_MESSAGEFAILMARK", null, null);
		}
		
		//清空草稿
		Properties properties=new Properties();
		OperationUtils.saveProperties(Constants.Properties.chatDraft, properties);

	}
	
	/*
	 * 清除自己在本地某个用户的所有聊天记录
	 */
	public void clearOwnerData(String uid){
		
		//table
		String tableName= StringUtils.getPointTableName(UIUtils.getUid(), uid);
		db.delete(tableName, null, null);
		
	
		//T_MESSAGELIST
		if(db.tableExists("T_MESSAGELIST")){
			ContentValues cv = new ContentValues();
			cv.put("text", "");
			cv.put("subType", "text");
							
			db.updateWithValues("T_MESSAGELIST", "ownerId =? and uid = ?",
					new String[]{UIUtils.getUid(),uid+""},cv);
		}
		
		//T_MESSAGEFAILMARK
		if(db.tableExists("T_MESSAGEFAILMARK")){
			String delete = "ownerId = ? and tablename = ?";
			db.delete("T_MESSAGEFAILMARK",delete,new String[]{UIUtils.getUid(),
					BusinessUtil.getFailMarkTableName(uid)});
		}
		
		//清空草稿
		Properties properties=OperationUtils.loadProperties(Constants.Properties.chatDraft);
		properties.put(UIUtils.getUid()+"_"+uid, "");
		OperationUtils.saveProperties(Constants.Properties.chatDraft, properties);
		
	
	}
}

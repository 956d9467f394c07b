/*
 * Parses the home-page response into a HaveveinIndex. parseIndex checks the raw string and
 * deserializes its "result" string. bDataListClean then drops every block whose type is not in the
 * static whitelist, and the searchkey and near_by_circle JSON are cached in shared preferences.
 * Each remaining block's generic value is then re-serialized and deserialized into the typed field
 * that matches its type. Any exception makes parseIndex return null.
 */
package com.sollazo.business.parser;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.HuodongDetail;
import com.sollazo.business.bean.NearCircleBean;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.ListUtils;
import com.sollazo.business.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 首页解析
 * 
 */

public class HaveveinParser {
	/**
	 * Whitelist of block types kept by bDataListClean, filled once by the static block below; a
	 * type the server sends that is missing here is removed before parsing.
	 */
	static List<String> list = new CopyOnWriteArrayList<String>();
	private final static String TAG = "HaveveinParser";
	static {
		// Building a plain list and then calling addAll copies into the CopyOnWriteArrayList once,
		// instead of copying its backing array on every add.
		List<String> listtmp = ListUtils.newArrayList();
		//Feed
		listtmp.add("feed_detail");
		//Banner
		listtmp.add("banner");
		listtmp.add("rec_user_sty4");
		listtmp.add("rec_user_sty6");
		listtmp.add("rec_user_sty8");
		//群组
		listtmp.add("group_detail");
		listtmp.add("rec_group_sty4");
		//签到
		listtmp.add("sign_in");
		//先登后验
		listtmp.add("phone_bind");
		listtmp.add("phone_identify");
		//Post广告
		listtmp.add("post_topic");
		//道友圈收集数据
		listtmp.add("set_school");//学校信息的搜索框
		listtmp.add("search_key");//搜索词条的
		listtmp.add("set_profession");//职业收集
		listtmp.add("set_personmark");//个人标签
		listtmp.add("mishu_invite");//秘数推荐
		listtmp.add("mishu_source");//秘数来源
		listtmp.add("welcome_back");//欢迎回来
		listtmp.add("set_partcompanys");//工作经历
		listtmp.add("supercard_level_60");//超级卡片
		listtmp.add("contact_list");//通讯录
		listtmp.add("set_mytag");//自己标签
		listtmp.add("set_photos");//照片
		listtmp.add("set_password");//密码
		listtmp.add("weibo_bind");//微博绑定
		//场景书
		listtmp.add("event");
		listtmp.add("property");
		listtmp.add("relation");
		//活动详情
		listtmp.add("event_detail");
		//附近的圈圈
		listtmp.add("near_by_circle");//他附近的圈圈
		
		list.addAll(listtmp);
		listtmp.clear();
	}
	
	/**
	 * 协议客户端解析
	 */
	public static HaveveinIndex parseIndex(Context context,String paramStr) {
		try{
			
			HaveveinIndex mHaveveinIndex = null;
			// Only when checkRresult accepts the raw string is anything parsed; otherwise
			// mHaveveinIndex stays null and null is returned.
			if (BaseParser.checkRresult(paramStr)) {
				String result = JSONUtils.getString(new JSONObject(paramStr), "result", "");
				
				//解析
				mHaveveinIndex = GsonUtils.fromJson(result, HaveveinIndex.class);
				//数据预处理
				List<HaveveinIndex.BlockData> mBlockDataList = mHaveveinIndex.blockdata;
				// Filtering works in place on the same list object, so mHaveveinIndex.blockdata
				// shrinks too and the loop below sees only whitelisted types.
				bDataListClean(mBlockDataList);
				LogUtils.d(TAG, "mHaveveinIndex.blockdata:"+mHaveveinIndex.blockdata.size()+",mHaveveinIndex:"+mHaveveinIndex);
				//解析数据，把值value解析成具体数据放到实体对象blockdata对象里面
				if(new JSONObject(result).has("searchkey")){
					String searchkeyStr = GsonUtils.toJson(mHaveveinIndex.searchkey);//value:json字符串
					FileUtils.SharePrefrenceUtil.put(context, "SearchKeyPro", searchkeyStr);
				}
				for (HaveveinIndex.BlockData bdItem : mBlockDataList) {
					bdItem.shownew = 0;
					String type = bdItem.type;
					// The value was deserialized generically; turning it back into JSON lets each
					// branch below deserialize it into the concrete class for its type.
					String valjson = GsonUtils.toJson(bdItem.value);//value:json字符串
					if(type.equals("search_key")){
					}
					// votoProcess may rename the type to "feed_detail_voto", which none of the
					// later checks in this iteration match.
					if(type.equals("feed_detail")){
						bdItem.mFeedDetail = GsonUtils.fromJson(valjson, HaveveinIndex.KVFeedDetail.class);
						votoProcess(bdItem);
					}
					if(type.equals("banner")){
						// A TypeToken keeps the generic list element type that a plain class
						// literal would lose to erasure.
						bdItem.mBannerList = GsonUtils.fromJson(valjson, new TypeToken<List<HaveveinIndex.KVBanner>>(){});
					}
					
					if(type.equals("event")) bdItem.mEventBannerList = GsonUtils.fromJson(valjson, new TypeToken<List<HaveveinIndex.KVEventBanner>>(){});
					// All three recommendation styles deserialize into the same KVRecSty class.
					if(type.equals("rec_user_sty4")||type.equals("rec_user_sty6")||type.equals("rec_user_sty8")) bdItem.mRecSty = GsonUtils.fromJson(valjson,HaveveinIndex.KVRecSty.class);
					if(type.equals("group_detail")) bdItem.mGroupDetail = GsonUtils.fromJson(valjson, HaveveinIndex.KVGroupDetail.class);
					if(type.equals("rec_group_sty4")) bdItem.mRecGroupStyFour = GsonUtils.fromJson(valjson, HaveveinIndex.KVRecGroupStyFour.class);
					if(type.equals("sign_in")) bdItem.mSignIn = GsonUtils.fromJson(valjson, HaveveinIndex.KVSignIn.class);
					if(type.equals("phone_bind")) bdItem.mPhoneBind = GsonUtils.fromJson(valjson, HaveveinIndex.KVPhoneBind.class);
					if(type.equals("phone_identify")) bdItem.mPhoneIdentify = GsonUtils.fromJson(valjson, HaveveinIndex.KVPhoneIdentify.class);
					if(type.equals("weibo_bind")) bdItem.mWeiboBindKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVWeiboBindKey.class);
					if(type.equals("post_topic")) bdItem.mPostTopic = GsonUtils.fromJson(valjson, HaveveinIndex.KVPostTopic.class);
					
					if(type.equals("set_school")) bdItem.mSetSchool = GsonUtils.fromJson(valjson, HaveveinIndex.KVSetSchool.class);
					if(type.equals("search_key")) bdItem.mSearchKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVSearchKey.class);
					if(type.equals("set_profession")) bdItem.mProfessionKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVProfessionKey.class);
					if(type.equals("set_personmark")) bdItem.mPersonmarkKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVPersonmarkKey.class);
					if(type.equals("mishu_invite")) bdItem.mMishuInviteKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVMishuInviteKey.class);
					if(type.equals("mishu_source")) bdItem.mMishuSourceKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVMishuSourceKey.class);
					if(type.equals("welcome_back")) bdItem.mWelcomeBackKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVWelcomeBackKey.class);
					if(type.equals("set_partcompanys")) bdItem.mSetPartcompanysKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVSetPartcompanysKey.class);
					if(type.equals("supercard_level_60")) bdItem.mSupercardLevelKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVSupercardLevelKey.class);
					if(type.equals("contact_list")) bdItem.mContactListKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVContactListKey.class);
					if(type.equals("set_mytag")) bdItem.mSetMytagKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVSetMytagKey.class);
					if(type.equals("set_photos")) bdItem.mSetPhotosKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVSetPhotosKey.class);
					if(type.equals("set_password")) bdItem.mSetPasswordKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVSetPasswordKey.class);
					if(type.equals("property")) bdItem.mPropertyKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVPropertyKey.class);
					if(type.equals("relation")) bdItem.mRelationKey = GsonUtils.fromJson(valjson, HaveveinIndex.KVRelationKey.class);
					
					if(type.equals("event_detail")) {
						bdItem.mNewActive = GsonUtils.fromJson(valjson, HuodongDetail.class);
					}
					if(type.equals("near_by_circle")) {
						// The raw JSON is cached per user before it is parsed into the block.
						NearCircleProcess(valjson, context);//存储值
						bdItem.mNearCircle = GsonUtils.fromJson(valjson, NearCircleBean.class);
					}
				}
			}
			return mHaveveinIndex;
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 过滤掉本期不做的
	 */
	public static void bDataListClean(List<HaveveinIndex.BlockData> mBlockDataList) {
		List<HaveveinIndex.BlockData> tmp = new ArrayList<HaveveinIndex.BlockData>();
		for (HaveveinIndex.BlockData item : mBlockDataList) {
			if (!list.contains(item.type)){
				tmp.add(item);
			}
		}
		mBlockDataList.removeAll(tmp);
	}
	
	/**
	 * 区分普通feed和投票feed
	 * @param item
	 */
	public static void votoProcess(HaveveinIndex.BlockData item) {
		if ((item.mFeedDetail.type + "").equals("8023")){
			item.type = "feed_detail_voto";
		}
	}
	
	/**
	 * 附近的圈圈
	 * @param valjson 圈圈的数据
	 */
	public static void NearCircleProcess(String valjson, Context context) {
		if(valjson != null && !valjson.equals("")){
			FileUtils.SharePrefrenceUtil.put(context, "near_by_circle" + AppContext.getInstance().getLoginInfo().getUid(), valjson);//值
		}
	}
}

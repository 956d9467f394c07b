/*
 * Feeds a ListView from a list of HaveveinIndex.BlockData. Each block's type string becomes one of
 * 31 view-type codes, and building the row is handed to a matching static HaveveinService method.
 * getItemViewType does the string-to-code mapping, getViewTypeCount reports the matching range so
 * ListView recycles each layout only within its own kind, and getView dispatches on the code. The
 * constructor opens a local database that later goes to the feed, vote, event detail, nearby
 * circle and contact list renderers. Rows near the end ask the owning HaveveinActivity to load
 * more, and add or update bring in new blocks and refresh the list.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.db.DBUsersDynamicView;
import com.sollazo.business.component.HaveveinService;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.haveveins.HaveveinActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.widget.MyListView;
import com.sollazo.business.widget.SmiliesTextView;
import com.sollazo.business.widget.autoscrollviewpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HaveveinListAdapter extends BaseAdapter {
	
	/**
	 * Log tag for the message written when a row fails to build.
	 */
	private static final String TAG = "HaveveinListAdapter";
	/**
	 * View-type codes returned by getItemViewType. They run from 0 to 30 with no gaps or repeats,
	 * matching the 31 from getViewTypeCount. A new code must take the next number and raise that
	 * count, or ListView will be handed an out-of-range type.
	 */
	public static final int VALUE_TIME_FEED_DETAIL = 0;
	
	public static final int VALUE_TIME_REC_PEOPLE_4 = 1;
	
	public static final int VALUE_TIME_REC_PEOPLE_6 = 2;
	
	public static final int VALUE_TIME_REC_PEOPLE_8 = 3;
	
	public static final int VALUE_TIME_BANNER = 4;
	
	public static final int VALUE_TIME_GROUP_DETAIL = 5;
	
	public static final int VALUE_TIME_RECGROUPSTYFOUR = 6;
	
	public static final int VALUE_TIME_SIGN_IN = 7;
	
	public static final int VALUE_TIME_PHONE_BIND = 8;
	
	public static final int VALUE_TIME_PHONEIDENTIFY = 9;
	
	public static final int VALUE_TIME_POST_TOPIC = 10;
	
	public static final int VALUE_TIME_SET_SCHOOL = 11;
	
	public static final int VALUE_TIME_SEARCH_KEY = 12;

	public static final int VALUE_TIME_PROFESSION = 13;
	
	public static final int VALUE_TIME_PERSONMARK = 14;
	
	public static final int VALUE_TIME_MISHU_INVITE = 15;
	
	public static final int VALUE_TIME_MISHU_SOURCE = 16;
	
	public static final int VALUE_TIME_WELCOME_BACK = 17;
	
	public static final int VALUE_TIME_SET_PARTCOMPANYS = 18;
	
	public static final int VALUE_TIME_SUPERCARD_LEVEL = 19;
	
	public static final int VALUE_TIME_CONTACT_LIST = 20;
	
	public static final int VALUE_TIME_SET_MYTAG = 21;
	
	public static final int VALUE_TIME_SET_PHOTOS = 22;
	
	public static final int VALUE_TIME_SET_PASSWORDS = 23;
	
	public static final int VALUE_TIME_FEED_DETAIL_VOTO = 24;
	
	public static final int VALUE_TIME_WEIBO_BIND = 25;
	
	public static final int VALUE_TIME_EVENT = 26;
	
	public static final int VALUE_TIME_PROPERTY = 27;
	
	public static final int VALUE_TIME_RELATION = 28;
	
	public static final int VALUE_TIME_NEWACTIVE = 29;
	
	public static final int VALUE_TIME_NEARCIRCLE = 30;
	
	/**
	 * Owning screen. It receives onLoadMore when the list nears its end and is passed to several
	 * renderers.
	 */
	private HaveveinActivity item;
	
 	private Context				_mContext;
	
	/**
	 * Activity passed to the renderers that take one: feed, vote, event detail, nearby circle,
	 * group detail and Weibo binding rows.
	 */
	private BaseActivity		_mHaveveinActivity;
	/**
	 * Built once from the constructor's context and reused for every row.
	 */
	private LayoutInflater		_mListContainer;
 	
 	/**
 	 * The constructor stores the caller's list reference as given. add appends into that same list
 	 * object until update points this field at another list.
 	 */
 	private List<HaveveinIndex.BlockData>								_mListItems;

	/**
	 * Opened in the constructor and shared by the feed, vote, event detail, nearby circle and
	 * contact list renderers.
	 */
	private FinalDBDemai _mDbDemaiDb3 = null;
	
	private TextView priaseNum;
	
	/**
	 * Stores the collaborators and opens demaiThree.db, running checkTableExist2 for
	 * DBUsersDynamicView and T_USERSDYNAMICVIEW. This happens once, before any row is drawn,
	 * because getView passes the handle straight to renderers.
	 */
	public HaveveinListAdapter(Context context, List<HaveveinIndex.BlockData> data, BaseActivity mHaveveinActivity, HaveveinActivity item) {
		_mContext 					= context;			
		
		_mHaveveinActivity					= mHaveveinActivity;						
		_mListContainer        				= LayoutInflater.from(context); 			// 创建视图容器并设置上下文
		_mListItems							= data;
		
		//创建数据库（demaiThree）
		_mDbDemaiDb3 = new FinalDBDemai(_mContext, "demaiThree.db");
		_mDbDemaiDb3.checkTableExist2(DBUsersDynamicView.class, "T_USERSDYNAMICVIEW");
		
		this.item = item;
	}
	
	/**
	 * Appends a page of blocks and redraws. Since the load-more trigger sits at size minus 20,
	 * appending moves it deeper: going from 40 to 60 blocks moves it from position 20 to position
	 * 40.
	 */
	public void add(List<HaveveinIndex.BlockData> data) {
		_mListItems.addAll(data);
		notifyDataSetChanged();
	}

	
	/**
	 * Swaps in a different list reference and redraws. Later add calls append into this new list.
	 */
	public void update(List<HaveveinIndex.BlockData> data) {
		_mListItems = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return _mListItems.size();
	}


	@Override
	public Object getItem(int position) {
		return  _mListItems.get(position);
	}


	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot rather than a particular block
		// once the data changes.
		return position;
	}
	
	
	/**
	 * Copies praise into approvals, scan into collection and isPra into approval_state of the feed
	 * detail at posi. It does not call notifyDataSetChanged, so the caller must refresh the row or
	 * the list for the change to show. The block at posi needs a non-null mFeedDetail and posi
	 * must be in range, or this throws.
	 */
	public void changeData(int posi,int praise,int scan,int isPra){
		
		_mListItems.get(posi).mFeedDetail.approval_state = isPra;
		_mListItems.get(posi).mFeedDetail.approvals = praise;
		_mListItems.get(posi).mFeedDetail.collection = scan;
		
	}
	/**
	 * Last view built for a position. Only the feed detail and event detail branches of getView
	 * fill it, and each redraw of a position overwrites its entry.
	 */
	private HashMap<Integer, View> map = new HashMap<Integer,View>();
	/**
	 * Returns the stored view, or null for a position of another kind or one not drawn yet.
	 */
	public View getMap(int position ){
		return map.get(position);
	}
	
	/**
	 * Builds the row for its type. Any exception is caught and logged with the block serialized to
	 * JSON, and an empty view is handed back instead.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Declared outside the try so the catch can log it. It stays null if the list lookup
		// itself throws.
		HaveveinIndex.BlockData entitie = null;
		
		try {
			entitie = _mListItems.get(position);
			// This is the same code ListView uses to choose the recycled convertView, so the
			// branch taken below matches the kind of view being reused.
			int type = getItemViewType(position);
			// Prefetch trigger fires when the row 20 from the end is drawn, e.g. position 30 of 50
			// blocks. The test is exact equality, so it fires again whenever that row is redrawn.
			// With fewer than 20 blocks the target is negative and it never fires.
			if (position == _mListItems.size() - 20) {
				item.onLoadMore();
			}
			// Every code getItemViewType can return has a case below, so this starting value is
			// always replaced by a renderer's result.
			View vi = convertView;
			
			switch (type) {
			
				// Feed rows get the database, the owning screen and the position. The built view
				// is then recorded in map under that position.
				case VALUE_TIME_FEED_DETAIL: {
					
					vi = HaveveinService.friendsNewsListItemViewProcess(_mListContainer, convertView, _mContext, _mHaveveinActivity, entitie, _mDbDemaiDb3, item, position);
					
					map.put(position, vi);
					
					break;
				}
				
				// Vote feed rows take the same inputs as plain feed rows but are not recorded in
				// map.
				case VALUE_TIME_FEED_DETAIL_VOTO: {
					
					vi = HaveveinService.friendsNewsVotoListItemViewProcess(_mListContainer, convertView, _mContext, _mHaveveinActivity, entitie, _mDbDemaiDb3, item, position);
					
					break;
				}
				
				// The three recommended-user kinds differ only in which renderer runs. Each gets
				// just the inflater, the recycled view, the context and the block.
				case VALUE_TIME_REC_PEOPLE_4: {
					
					vi = HaveveinService.recFourListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				case VALUE_TIME_REC_PEOPLE_6: {
					
					vi = HaveveinService.recSixListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				case VALUE_TIME_REC_PEOPLE_8: {
					
					vi = HaveveinService.recEightListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				case VALUE_TIME_BANNER: {
					
					vi = HaveveinService.bannerListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				// The plain event string lands here. The event_detail string goes to the NEWACTIVE
				// case further down.
				case VALUE_TIME_EVENT: {
					
					vi = HaveveinService.EventBannerListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				
				case VALUE_TIME_PROPERTY: {
					
					vi = HaveveinService.propertyListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					
					break;
				}
				case VALUE_TIME_RELATION: {
					
					vi = HaveveinService.relationListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					
					break;
				}
				// Event detail rows are the second and last kind whose built view is recorded in
				// map.
				case VALUE_TIME_NEWACTIVE: {
					
					vi = HaveveinService.newactiveListItemViewProcess(_mListContainer, convertView, _mContext, _mHaveveinActivity, entitie, _mDbDemaiDb3, item, position);
					
					map.put(position, vi);
					
					break;
				}
				// Nearby circle rows get the database and the owning screen but no position.
				case VALUE_TIME_NEARCIRCLE: {
					
					vi = HaveveinService.nearcircleListItemViewProcess(_mListContainer, convertView, _mContext, _mHaveveinActivity, entitie, _mDbDemaiDb3, item);
					
					break;
				}
				// Group detail passes the activity where other cases pass the plain context.
				case VALUE_TIME_GROUP_DETAIL: {
					
					vi = HaveveinService.groupDetailListItemViewProcess(_mListContainer, convertView, _mHaveveinActivity, entitie);
					break;
				}
				
				case VALUE_TIME_RECGROUPSTYFOUR: {
					
					vi = HaveveinService.recGroupStyFourListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				case VALUE_TIME_SIGN_IN: {
					
					vi = HaveveinService.signInListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				case VALUE_TIME_PHONE_BIND: {
					
					vi = HaveveinService.phoneBindListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				case VALUE_TIME_PHONEIDENTIFY: {
					
					vi = HaveveinService.phoneIdentifyListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				case VALUE_TIME_POST_TOPIC: {
					
					vi = HaveveinService.postTopicListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				case VALUE_TIME_SET_SCHOOL: {
					
					vi = HaveveinService.setSchoolListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				
				case VALUE_TIME_SEARCH_KEY: {
					
					vi = HaveveinService.searchKeyListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				case VALUE_TIME_PROFESSION: {
					
					vi = HaveveinService.professionListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				case VALUE_TIME_PERSONMARK: {
					
					vi = HaveveinService.personmarkListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;

				}
				case VALUE_TIME_MISHU_INVITE: {
					
					vi = HaveveinService.inviteCodeListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				case VALUE_TIME_MISHU_SOURCE: {
					
					vi = HaveveinService.mishuSourceListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				case VALUE_TIME_WELCOME_BACK: {
					
					vi = HaveveinService.welcomeBackListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				case VALUE_TIME_SET_PARTCOMPANYS: {
					
					vi = HaveveinService.setPartcompanysListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				case VALUE_TIME_SUPERCARD_LEVEL: {

					
					vi = HaveveinService.supercardLevelListItemViewProcess(_mListContainer, convertView, _mContext, entitie);
					break;
				}
				
				// Among the simpler prompt-style rows, only the contact list also receives the
				// database handle.
				case VALUE_TIME_CONTACT_LIST: {
					
					vi = HaveveinService.contactListListItemViewProcess(_mListContainer, convertView, _mContext, entitie, _mDbDemaiDb3);break;
				}
				
				case VALUE_TIME_SET_MYTAG: {
					vi = HaveveinService.setmytagListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				case VALUE_TIME_SET_PHOTOS: {
					vi = HaveveinService.SetPhotosListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				case VALUE_TIME_SET_PASSWORDS: {
					
					vi = HaveveinService.SetPasswordListItemViewProcess(_mListContainer, convertView, _mContext, entitie);break;
				}
				
				// Weibo binding rows get both the activity and the owning screen besides the
				// context.
				case VALUE_TIME_WEIBO_BIND: {
					
					vi = HaveveinService.WeiboBindListItemViewProcess(_mListContainer, convertView, _mContext, entitie, _mHaveveinActivity, item);break;
				}
			
			}
	
			return vi;
		
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.d(TAG, GsonUtils.toJson(entitie)+"|"+e);
			return new View(_mContext);
		}
	}
	
	

	@Override
	public int getViewTypeCount() {
		// 31 is the highest code, 30, plus one. ListView requires every value from getItemViewType
		// to lie between 0 and this count minus 1.
		return 31;
	}

	
	
	@Override
	public int getItemViewType(int position) {
		
		// Starting value, so a block whose type matches none of the strings below is drawn as a
		// feed detail row.
		int type = VALUE_TIME_FEED_DETAIL;
		// Every later check calls equals on the type string, so a block with a null type throws a
		// NullPointerException. All checks run even after a match, but the strings are distinct,
		// so at most one assignment takes effect.
		HaveveinIndex.BlockData entitie = _mListItems.get(position);
		
		if(entitie.type.equals("feed_detail")){
			
			type = VALUE_TIME_FEED_DETAIL;
		}
		
		if(entitie.type.equals("rec_user_sty4")){
			
			type = VALUE_TIME_REC_PEOPLE_4;
		}
		
		if(entitie.type.equals("rec_user_sty6")){
			
			type = VALUE_TIME_REC_PEOPLE_6;
		}
		
		if(entitie.type.equals("rec_user_sty8")){
			
			type = VALUE_TIME_REC_PEOPLE_8;
		}
		if(entitie.type.equals("banner")){
			
			type = VALUE_TIME_BANNER;
		}
		
		if(entitie.type.equals("group_detail")){
			
			type = VALUE_TIME_GROUP_DETAIL; 
		}
		
		if(entitie.type.equals("rec_group_sty4")){
			
			type = VALUE_TIME_RECGROUPSTYFOUR;
		}
		
		if(entitie.type.equals("sign_in")){
			
			type = VALUE_TIME_SIGN_IN;
		}
		if(entitie.type.equals("phone_bind")){
			
			type = VALUE_TIME_PHONE_BIND;
		}
		
		if(entitie.type.equals("phone_identify")){
			
			type = VALUE_TIME_PHONEIDENTIFY;
		}
		
		if(entitie.type.equals("post_topic")){
			
			type = VALUE_TIME_POST_TOPIC;
		}
		if(entitie.type.equals("set_school")){
			
			type = VALUE_TIME_SET_SCHOOL;
		}
		
		if(entitie.type.equals("search_key")){
			
			type = VALUE_TIME_SEARCH_KEY;
		}
		
	
		if(entitie.type.equals("set_profession")){
			
			type = VALUE_TIME_PROFESSION;
		}
		if(entitie.type.equals("set_personmark")){
			
			type = VALUE_TIME_PERSONMARK;
		}
		
		if(entitie.type.equals("mishu_invite")){
			
			type = VALUE_TIME_MISHU_INVITE;
		}
		if(entitie.type.equals("mishu_source")){
			
			type = VALUE_TIME_MISHU_SOURCE;
		}
		
		if(entitie.type.equals("welcome_back")){
			
			type = VALUE_TIME_WELCOME_BACK;
		}
		
		if(entitie.type.equals("set_partcompanys")){
			
			type = VALUE_TIME_SET_PARTCOMPANYS;
		}
		// Only this exact string maps to the supercard code. A type with any other suffix falls
		// back to feed detail.
		if(entitie.type.equals("supercard_level_60")){
			
			type = VALUE_TIME_SUPERCARD_LEVEL;
		}
		
		if(entitie.type.equals("contact_list")){
			
			type = VALUE_TIME_CONTACT_LIST;
		}
		
		if(entitie.type.equals("set_mytag")){
			
			type = VALUE_TIME_SET_MYTAG;
		}
		if(entitie.type.equals("set_photos")){
			
			type = VALUE_TIME_SET_PHOTOS;
		}
		
		if(entitie.type.equals("set_password")){
			
			type = VALUE_TIME_SET_PASSWORDS;
		}
		if(entitie.type.equals("feed_detail_voto")){
			
			type = VALUE_TIME_FEED_DETAIL_VOTO;
		}
		
		if(entitie.type.equals("weibo_bind")){
			
			type = VALUE_TIME_WEIBO_BIND;
		}
		
		if(entitie.type.equals("event")){
			
			type = VALUE_TIME_EVENT;
		}
		
		
		if(entitie.type.equals("property")){
			
			type = VALUE_TIME_PROPERTY;
		}
		
		if(entitie.type.equals("relation")){
			
			type = VALUE_TIME_RELATION;
		}
		
		// The event_detail string maps to the NEWACTIVE code, not to EVENT, which belongs to the
		// plain event string.
		if(entitie.type.equals("event_detail")){
			
			type = VALUE_TIME_NEWACTIVE;
		}
		// Last check in the chain. A new type string needs a check here, a case in getView and a
		// new code counted by getViewTypeCount.
		if(entitie.type.equals("near_by_circle")){
			
			type = VALUE_TIME_NEARCIRCLE;
		}

		
		return type ;
		
	}
	
	
	/**
	 *  好友动态View
	 *
	 */
	public static class FriendsNewsListItemView{

		/**
		 * Feed row widgets: poster name, time and face; a second face and name with _zf suffixes;
		 * description text views; badge icons; four count labels; three image slots; and a _zf
		 * container view.
		 */
		public RelativeLayout 						_mHavevein_item_nextpage_ll = null;
		
		public LinearLayout _mHavevein_item_nextpage_ll_01;
		
		public TextView         _mHaveveinRecommendUserName = null;

		public TextView         _mPublishedTime = null;

		public ImageView         _mHaveveinItemUserFace = null;
		public ImageView         _mHavevein_item_ivUserFace_zf = null;

		public ImageView         _mHaveveinNewIcon = null;

		public TextView         _mHavevein_item_ivUserName_zf = null;

		public TextView         _mRaisePublicTitle = null;

		public SmiliesTextView  _mSmiliesDescription = null;
		public TextView         _mTv_description = null;
		public TextView         _mTv_description_zf = null;
		public SmiliesTextView  _mTv_item_text_description_zf = null;

		public ImageView         _mIv_phone = null;
		public ImageView         _mIv_card = null;
		public ImageView         _mIv_identifier = null;
		
		/**
		 * Four count labels kept alongside their own containing layout.
		 */
		public TextView _mTv_item_multiple_zans;
		public TextView _mTv_item_multiple_scs;
		public TextView _mTv_item_multiple_fxs;
		public TextView _mTv_item_multiple_pls;
		public LinearLayout _mLl_item_multiple_amounts;

		public LinearLayout _mLlContainerLineOne;
		
		public ImageView _mImg0;
		public ImageView _mImg1;
		public ImageView _mImg2;
		public View _mZf_linearLayout;
		
	}

	/**
	 *  推荐4个用户View
	 *
	 */
	public static class RecFourListItemView{

		/**
		 * Header icon and text, a pair the six- and eight-person holders also carry.
		 */
		public ImageView 		_mRec_con_iv = null;
		public TextView			_mRec_con_tv = null;
		
		
		/**
		 * Four numbered slots, each with a face, a name and identifier, card and phone icons,
		 * alongside the ivList and tvList collections.
		 */
		public ImageView 		_mHaveveinUserFace_01 = null;
		public ImageView 		_mHaveveinUserFace_02 = null;
		public ImageView 		_mHaveveinUserFace_03 = null;
		public ImageView 		_mHaveveinUserFace_04 = null;

		public List<ImageView>	ivList = new ArrayList<ImageView>();
		public List<TextView>	tvList = new ArrayList<TextView>();

		public LinearLayout 	_mRecommendForMore = null;

		public TextView 		_mHaveveinUserName_01 = null;
		public TextView 		_mHaveveinUserName_02 = null;
		public TextView 		_mHaveveinUserName_03 = null;
		public TextView 		_mHaveveinUserName_04 = null;
		
		public ImageView 	_mIv_identifier_01;
		public ImageView 	_mIv_identifier_02;
		public ImageView 	_mIv_identifier_03;
		public ImageView 	_mIv_identifier_04;
		public ImageView 	_mIv_card_01;
		public ImageView 	_mIv_card_02;
		public ImageView 	_mIv_card_03;
		public ImageView 	_mIv_card_04;
		public ImageView 	_mIv_phone_01;
		public ImageView 	_mIv_phone_02;
		public ImageView 	_mIv_phone_03;
		public ImageView 	_mIv_phone_04;
	}

	/**
	 *  推荐6个用户View
	 *
	 */
	public static class RecSixListItemView{

		public ImageView 		_mRec_con_iv = null;
		public TextView			_mRec_con_tv = null;

		/**
		 * Six numbered image slots, imSixList and a more layout. Unlike the four-person holder
		 * there are no name labels.
		 */
		public ImageView 		_mHavevein_rec_six_01 = null;
		public ImageView 		_mHavevein_rec_six_02 = null;
		public ImageView 		_mHavevein_rec_six_03 = null;
		public ImageView 		_mHavevein_rec_six_04 = null;
		public ImageView 		_mHavevein_rec_six_05 = null;
		public ImageView 		_mHavevein_rec_six_06 = null;

		public List<ImageView>	imSixList = new ArrayList<ImageView>();

		public LinearLayout 	_mHavevein_rec_six_more_ll = null;

	}

	/**
	 *  推荐8个用户View
	 *
	 */
	public static class RecEightListItemView{

		public ImageView 		_mRec_con_iv = null;
		public TextView			_mRec_con_tv = null;

		/**
		 * Eight numbered image slots with imList. Like the six-person holder it has no name
		 * labels.
		 */
		public ImageView 		_mHavevein_rec_eight_01 = null;
		public ImageView 		_mHavevein_rec_eight_02 = null;
		public ImageView 		_mHavevein_rec_eight_03 = null;
		public ImageView 		_mHavevein_rec_eight_04 = null;
		public ImageView 		_mHavevein_rec_eight_05 = null;
		public ImageView 		_mHavevein_rec_eight_06 = null;
		public ImageView 		_mHavevein_rec_eight_07 = null;
		public ImageView 		_mHavevein_rec_eight_08 = null;

		public List<ImageView>	imList = new ArrayList<ImageView>();

		public LinearLayout 	_mHavevein_rec_eight_more_ll = null;

	}
	
	/**
	 *  banner View
	 *
	 */
	public static class BannerListItemView{
		
		/**
		 * Auto-scrolling pager plus its container. EventBannerListItemView declares the same two
		 * fields.
		 */
		public AutoScrollViewPager	_mViewPager = null;
		public RelativeLayout			_mRelativeLayout = null;
		
	}
	
	
	public static class NewActiveListItemView{
		
		 /**
		  * Thirteen labels for the event detail row, followed by a nested MyListView for comments,
		  * two layouts, a member grid and three images.
		  */
		 public TextView title,date,time,address,feedtitle,pubtime,comeNum,cometext,like,comments,share,view,commenttext;
		 public MyListView commentsListView;
		 public LinearLayout itemLayout,commentsLayout;
		 public GridView comeMemer;
		 public ImageView bigImg,faceImg,newIcon;
	}
	
	public static class NearCircleListItemView{
		
		 /**
		  * Member count and title labels with a member grid.
		  */
		 public TextView memberNum,feedtitle;
		 public GridView comeMemer;
	}
	
	/**
	 *  事件 banner View
	 *
	 */
	public static class EventBannerListItemView{
		
		public AutoScrollViewPager	_mViewPager = null;
		public RelativeLayout			_mRelativeLayout = null;
		
	}
	
	/**
	 *  发动态
	 *
	 */
	public static class PostTopicListItemView{
		
		/**
		 * Face image, container and three labels: title, text_01 and tips_02.
		 */
		public ImageView	_mH_hb_ok_ivLFace = null;
		public RelativeLayout		_mH_hb_ok_rl = null;
		public TextView 	_mH_hb_ok_title = null;
		public TextView 	_mH_hb_ok_text_01 = null;
		public TextView 	_mH_hb_ok_tips_02 = null;
		
	}
	
	/**
	 *  签到
	 *
	 */
	public static class SignInListItemView{
		
		/**
		 * Face image, container and four labels, one more than the post-topic holder.
		 */
		public ImageView _mH_si_ivLFace = null;
		public RelativeLayout _mH_si_rl = null;
		public TextView _mH_si_title = null;
		public TextView _mH_si_text = null;
		public TextView _mH_si_tips = null;
		public TextView _mH_si_tv_yjqd = null;
		
	}
	
	
	/**
	 *  圈子详情View
	 *
	 */
	public static class GroupDetailListItemView{
		
		/**
		 * Four labels plus a published-time label, a face image and a container layout.
		 */
		public TextView 	_mHavevein_Raise_Title 	= null;
		public TextView 	_mHavevein_group_title 	= null;	
		public TextView 	_mHavevein_group_text 	= null;		
		public TextView 	_mHavevein_group_tips 	= null;		
		public TextView		_mIv_item_id_published_time = null;			// 发布时间
		public ImageView 	_mHavevein_group_ivUserFace 	= null;		// 头像
		public LinearLayout 	_mHavevein_group_ll = null;
		
	}
	
	/**
	 *  找圈子
	 *
	 */
	public static class RecGroupFourListItemView{
		
		/**
		 * Four numbered slots, each with a face, a name and a member count, plus the ivList and
		 * tvList collections and a header.
		 */
		public LinearLayout 	_mRecommendForMore = null;
		public TextView 		_mRec_tv_title = null;
		public ImageView 		_mRec_con_iv = null;
		
		public ImageView		_mDm_ivGFace_01 = null;
		public ImageView		_mDm_ivGFace_02 = null;
		public ImageView		_mDm_ivGFace_03 = null;
		public ImageView 		_mDm_ivGFace_04 = null;

		public TextView 		_mDm_tvGName_01 = null;
		public TextView 		_mDm_tvGName_02 = null;
		public TextView 		_mDm_tvGName_03 = null;
		public TextView 		_mDm_tvGName_04 = null;
		
		public TextView 		_mDm_tvGMember_01 = null;
		public TextView 		_mDm_tvGMember_02 = null;
		public TextView 		_mDm_tvGMember_03 = null;
		public TextView 		_mDm_tvGMember_04 = null;
		
		public List<ImageView> ivList = new ArrayList<ImageView>();
		public List<TextView> tvList = new ArrayList<TextView>();
		
	}
	
	
	/**
	 *  绑定手机
	 *
	 */
	public static class phoneBindListItemView{
		
		/**
		 * Title and five numbered labels, with a face image and a container.
		 */
		public ImageView _mH_hb_ivLFace = null;
		public RelativeLayout _mH_hb_rl = null;
		public TextView _mH_hb_title = null;
		public TextView _mH_hb_text_01 = null;
		public TextView _mH_hb_text_02 = null;
		public TextView _mH_hb_text_03 = null;
		public TextView _mH_hb_text_04 = null;
		public TextView _mH_hb_text_05 = null;

	}

	
	/**
	 *  绑定手机ok
	 *
	 */
	public static class phoneIdentifyListItemView{
		
		/**
		 * Same shape as phoneBindListItemView, plus one extra image, _mH_hb_ok_iv_tx.
		 */
		public ImageView _mH_hb_ok_ivLFace = null;
		public RelativeLayout _mH_hb_ok_rl = null;
		public ImageView _mH_hb_ok_iv_tx = null;
		
		public TextView _mH_hb_ok_title = null;
		public TextView _mH_hb_ok_text_01 = null;
		public TextView _mH_hb_ok_text_02 = null;
		public TextView _mH_hb_ok_text_03 = null;
		public TextView _mH_hb_ok_text_04 = null;
		public TextView _mH_hb_ok_text_05 = null;

	}
	
	
	//设置学校
	public static class SetSchoolListItemView{
		/**
		 * This holder and the prompt holders after it reuse the _mH_hb_ok_ field names with
		 * differing sets of labels. This one has title, text_00, text_01 and tips_02.
		 */
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public TextView _mH_hb_ok_tips_02 ;
		public TextView _mH_hb_ok_text_00 ;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		
	}
	
	public static class SearchKeyListItemView{
		/**
		 * Same as SetSchoolListItemView without text_00.
		 */
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public TextView _mH_hb_ok_tips_02 ;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		
	}
	
	//设置职业
	public static class ProfessionListItemView{
		/**
		 * Title with text_00 and text_01. PersonmarkListItemView has the identical field set.
		 */
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public TextView _mH_hb_ok_text_00;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		
	}
	
	//设置自我标签
	public static class PersonmarkListItemView{
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public TextView _mH_hb_ok_text_00;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		
	}
	
	public static class InviteCodeListItemView{
		/**
		 * Only a title and text_00 besides the face and container. WelcomeBack and SupercardLevel
		 * share this set.
		 */
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_00;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		
	}
	
	public static class  MishuSourceListItemView{
		/**
		 * Title, text_01 and tips_02. SetPartcompanyListItemView has the identical set.
		 */
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		public TextView _mH_hb_ok_tips_02; 
	}
	//欢迎回来
	public static class  WelcomeBackListItemView{
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_00;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
	
		
	}
	public static class  SetPartcompanyListItemView{
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		public TextView _mH_hb_ok_tips_02;
	}
	public static class SupercardLevelListItemView{
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_00;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;
		
	}
	public static class ContactListListItemView{
		/**
		 * The only prompt holder with a new-marker icon and six numbered avatar slots, _mTx_iv_01
		 * to _mTx_iv_06.
		 */
		public ImageView _mHaveveinNewIcon = null;
		
		public TextView				_mH_hb_ok_title = null;
		public TextView				_mH_hb_ok_text_01 = null;
		public ImageView	_mH_hb_ok_ivLFace = null;
		public ImageView		_mTx_iv_01 = null;
		public ImageView		_mTx_iv_02 = null;
		public ImageView		_mTx_iv_03 = null;
		public ImageView		_mTx_iv_04 = null;
		public ImageView		_mTx_iv_05 = null;
		public ImageView		_mTx_iv_06 = null;
		public RelativeLayout		_mH_hb_ok_rl = null;
		
	}
	
	public static class SetMytagListItemView{
		/**
		 * Title with text_00 and text_01, plus a face and a container.
		 */
		public TextView				_mH_hb_ok_title = null;
		public TextView				_mH_hb_ok_text_00 = null;
		public TextView				_mH_hb_ok_text_01 = null;
		public ImageView	_mH_hb_ok_ivLFace = null;
		public RelativeLayout	_mH_hb_ok_rl = null;
		
	}
	
	public static class SetPhotosListItemView{
		
		/**
		 * Title and text_01 only. SetPasswordListItemView and WeiboBindListItemView carry the same
		 * four fields.
		 */
		public TextView				_mH_hb_ok_title = null;
		public TextView				_mH_hb_ok_text_01= null;
		public ImageView	_mH_hb_ok_ivLFace = null;
		public RelativeLayout	_mH_hb_ok_rl = null;
		
	}
	
	public static class SetPasswordListItemView{
		public TextView				_mH_hb_ok_title = null;
		public TextView				_mH_hb_ok_text_01= null;
		public ImageView	_mH_hb_ok_ivLFace = null;
		public RelativeLayout	_mH_hb_ok_rl = null;
		
	}
	
	
	
	//微博
	public static class  WeiboBindListItemView{
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;

	}
	
	public static class  RelationListItemView{
		/**
		 * Common prompt fields with text_00 and text_01, plus an imSixList collection.
		 */
		public TextView _mH_hb_ok_title ;
		public TextView _mH_hb_ok_text_01;
		public TextView _mH_hb_ok_text_00;
		public RelativeLayout _mH_hb_ok_rl;
		public ImageView _mH_hb_ok_ivLFace;

		public List<ImageView>	imSixList = new ArrayList<ImageView>();
	}
	
	
	public static class  PropertyListItemView{
		/**
		 * Title, text_00, face and container. It is the smallest of the prompt holders together
		 * with the invite-code set.
		 */
		public TextView _mH_hb_ok_title ;
		public RelativeLayout _mH_hb_ok_rl;
		public TextView _mH_hb_ok_text_00;
		public ImageView _mH_hb_ok_ivLFace;

	}

}

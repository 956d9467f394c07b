/*
 * Backs a ListView of chat messages. getItemViewType sorts each item, a HintItem or a DBChat, into
 * a numeric view type from whether the sender is the logged-in user, the message type and, for
 * recommend messages, the chatType inside the JSON data; getView hands each type to a
 * ChatAdapterService builder. Voice playback runs through MediaUtils, with the playing icon,
 * animation and message held mostly in static fields shared by every instance. mediaListener
 * writes the animation flag to the chat table on each playback event and, when a clip stops,
 * queues the next unplayed incoming voice message.
 */
package com.sollazo.business.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.ChatInviteShare;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.db.DBChat;
import com.sollazo.business.component.ChatAdapterService;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.ChatController;
import com.sollazo.business.component.EmoticonController;
import com.sollazo.business.component.PayController;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.message.IMessage;
import com.sollazo.business.parser.SmileyParser;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.BaseChatActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MediaUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.ListViewFillHeight;
import com.sollazo.business.widget.SmiliesTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * Adapter whose rows are built by ChatAdapterService, which receives this instance and reads its
 * public fields and callbacks.
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * Must be the hosting activity: the constructor casts it to Activity and to BaseChatActivity,
	 * so any other Context throws ClassCastException at construction.
	 */
	public Context context;
	
	public BaseChatActivity chatActivity;

	/**
	 * Kept by reference, not copied, so getCount, getItem, getItemViewType and the auto-play scan
	 * all see the caller's later changes to this list.
	 */
	protected List<Object> items;

	/**
	 * While this popup is showing, a tap on a red packet only closes it; see openRedpackage.
	 */
	public PopupWindow popupWindow;

	/**
	 * updateAnimPlayFlag writes each changed message back through this database into tableName,
	 * matching rows by realId.
	 */
	public FinalDBDemai chatDb;

	public String tableName;

	/**
	 * Read once at construction from the login info, so that info must already be set when the
	 * adapter is created.
	 */
	public String currentUid;

	public LayoutInflater inflater;

	/**
	 * Set at the start of each getView call, so the catch block there can log the item that
	 * failed.
	 */
	public Object currentItem;

	private int touchStatus = 0;

	/**
	 * ownBubbleStyle (0) and otherBubbleStyle (1) are passed as the bubbleStyle argument of the
	 * bubble helpers, picking the left or right drawable.
	 */
	public int maxLayerCount = 3;
	public int ownBubbleStyle = 0;
	public int otherBubbleStyle = 1;
	/**
	 * Returned by getViewTypeCount; the largest type getItemViewType returns is 48, so any new
	 * type number must stay below 53.
	 */
	public final int viewTypeTotal = 53;
	
	int groupIndex = 0;
	
	boolean debugFlag = false;
	
	public InfoMethod infoMethod = new InfoMethod();

	/**
	 * Screen size is read first, then clearCaches resets the static playback state left by any
	 * earlier adapter, then loadConfig loads the super-card data.
	 */
	public ChatAdapter(List<Object> items, Context context,
			FinalDBDemai chatDb, String tableName, ListView listView) {
		screenWidth = DeviceInfoUtils.getScreenWidth((Activity) context);
		screenHeight = DeviceInfoUtils.getScreenHeight((Activity) context);
		
		this.items = items;
		this.context = context;
		this.chatActivity = (BaseChatActivity) context;
		this.chatDb = chatDb;
		this.tableName = tableName;
		this.currentUid = AppContext.getInstance().getLoginInfo().getUid();
		this.inflater = LayoutInflater.from(context);
		clearCaches();
		this.listView = listView;
		loadConfig();
		Log.d("socket", "hashcode:"+items.hashCode());
	}
	
	/**
	 * Used by the auto-play runnable in mediaListener to find the on-screen row of the next voice
	 * message.
	 */
	public ListView listView;
	
	public static void pausePlayback(){
		playbackPaused = false;
	}
	
	public static void resumePlayback(){
		playbackPaused = true;
	}
	
	public boolean scrollingFlag = false;
	
	/**
	 * Static, so it is replaced by every adapter construction and shared by all instances.
	 */
	public static SuperCardFirstResult superCardResult;
	
	
	
	/**
	 * Reads the cached super-card JSON from the configured path plus ".data" and sets the shared
	 * SmileyParser font size to 18 for emoji rendering.
	 */
	private void loadConfig(){
		superCardResult = GsonUtils.fromJson(FileUtils.read(context, Constants.GFile.getSuperCardInfoPath(context)+".data"), SuperCardFirstResult.class);
		SmileyParser.getInstance(context).setFontSize(18);
	}
	
	/**
	 * Because these fields are static, this clears them for every adapter, not just this one;
	 * lastPlayedPosition is not among them and keeps its value.
	 */
	private void clearCaches() {
		sectionCache.clear();
		cachedItems.clear();
		playingPosition = 0;
		sentinelFlag = 0;
		lastAudioLayout = null;
		lastPicView = null;
	}
	
	/**
	 * For playingSlot 0, 1 or 2, bubbleStyle 0 gives self_left_pressed and any other style gives
	 * self_right_pressed; a slot outside 0..2 leaves the background unchanged. Example:
	 * ownBubbleStyle 0 with slot 0 gives the left drawable.
	 */
	public void setBubbleBackground(View view,int playingSlot,int bubbleStyle){
		if(playingSlot==0){
			if(bubbleStyle==0){
				view.setBackgroundResource(R.drawable.self_left_pressed);
			}else{
				view.setBackgroundResource(R.drawable.self_right_pressed);
			}
		}else if(playingSlot==1){
			if(bubbleStyle==0){
				view.setBackgroundResource(R.drawable.self_left_pressed);
			}else{
				view.setBackgroundResource(R.drawable.self_right_pressed);
			}
		}else if(playingSlot==2){
			if(bubbleStyle==0){
				view.setBackgroundResource(R.drawable.self_left_pressed);
			}else{
				view.setBackgroundResource(R.drawable.self_right_pressed);
			}
		}
	}
	
	/**
	 * Every branch sets the same drawable whether pressed is true or false, so the result equals
	 * setBubbleBackground for the same slot and style.
	 */
	public void setBubbleBackgroundAnimated(View view,int playingSlot,int bubbleStyle,boolean pressed){
		if(playingSlot==0){
			if(bubbleStyle==0){
				if(pressed){
					view.setBackgroundResource(R.drawable.self_left_pressed);
				}else{
					view.setBackgroundResource(R.drawable.self_left_pressed);
				}
				
			}else{
				if(pressed){
					view.setBackgroundResource(R.drawable.self_right_pressed);
				}else{
					view.setBackgroundResource(R.drawable.self_right_pressed);
				}
				
			}
		}else if(playingSlot==1){
			if(bubbleStyle==0){
				if(pressed){
					view.setBackgroundResource(R.drawable.self_left_pressed);
				}else{
					view.setBackgroundResource(R.drawable.self_left_pressed);
				}
				
			}else{
				if(pressed){
					view.setBackgroundResource(R.drawable.self_right_pressed);
				}else{
					view.setBackgroundResource(R.drawable.self_right_pressed);
				}
				
			}
		}else if(playingSlot==2){
			if(bubbleStyle==0){
				if(pressed){
					view.setBackgroundResource(R.drawable.self_left_pressed);
				}else{
					view.setBackgroundResource(R.drawable.self_left_pressed);
				}
				
			}else{
				if(pressed){
					view.setBackgroundResource(R.drawable.self_right_pressed);
				}else{
					view.setBackgroundResource(R.drawable.self_right_pressed);
				}
				
			}
		}
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}
	
	/**
	 * Hands the message back to the activity's send method for its type, passing true, the
	 * existing chat and 0; types other than text, audio, pic, recommend and location do nothing.
	 */
	public void openChatItem(DBChat chat){
		if(TextUtils.equals("text", chat.getType())){
			((BaseChatActivity) context).sendTextMessage(chat.getData(), true, chat, 0);
		}else if(TextUtils.equals("audio", chat.getType())){
			((BaseChatActivity) context).sendAudio(true, chat, 0);
		}else if(TextUtils.equals("pic", chat.getType())){
			((BaseChatActivity) context).sendPicture(chat.getData(),true, chat, 0);
		}else if(TextUtils.equals("recommend", chat.getType())){
			((BaseChatActivity) context).sendShareContent(true, chat, 0,chat.getData());
		}else if(TextUtils.equals("location", chat.getType())){
			((BaseChatActivity) context).sendLocation(true, chat, 0,chat.getData());
		}
	}

	public LinearLayout playingLayout;
	
	public int playingSlot = 0;
	
	public static AnimationDrawable playingAnimation = null;
	public static int playingPosition = 0;
	public static Integer sentinelFlag = 0;
	public static ImageView lastPicView;
	public static LinearLayout lastAudioLayout = null;
	public static DBChat playingChat = null;
	public static boolean nextAudioPending = false;
	public static boolean playbackPaused = false;
	public static ImageView pausedIcon = null;
	public static ImageView currentIcon = null;
	public static Map<Integer,List<Object>> cachedItems = new TreeMap<Integer, List<Object>>();
	public static TreeMap<Integer,List<Object>> sectionCache = new TreeMap<Integer, List<Object>>();
	public static Map<Integer,View> viewCache = new TreeMap<Integer, View>();
	
	public static int lastPlayedPosition = 0;
	
	public static int spareCounter = 0;
	
	public static boolean pendingFlag = false;
	
	/**
	 * Posts the removal to uiHandler, so it runs on the handler's thread after the current work
	 * finishes, not inside the caller's stack.
	 */
	public void showDeferredItem(final DBChat chat){
		if( context instanceof BaseChatActivity){
			uiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					((BaseChatActivity)context).removeChatMessage(true, chat);
					
				}
			});
		}
	}
	
	/**
	 * Does nothing unless the context is a BaseChatActivity; passes the context's hashCode and 10
	 * to shareFriendCard.
	 */
	public void handleChatAction(DBChat chat){
		if( context instanceof BaseChatActivity){
			ChatController.getInstance().shareFriendCard((BaseChatActivity)context, context.hashCode(), chat, 10);
		}
	}
	
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the adapter, which is the main thread when the activity builds it.
	 */
	public Handler uiHandler = new Handler(){
	};
	
	/**
	 * sourceType "point" makes openImagePreview send type 5, any other value type 6; targetId is
	 * forwarded as "target_id".
	 */
	public void setTargetInfo(String sourceType,String targetId){
		this.sourceType = sourceType;
		this.targetId = targetId;
	}
	
	/**
	 * Opens the card only when the data parses and carries a non-empty uid; otherwise the tap is
	 * ignored.
	 */
	public void openInvite(Context context, DBChat chat){
		ChatInviteShare data = GsonUtils.fromJson(chat.getData(), ChatInviteShare.class);
		if(data != null && !TextUtils.isEmpty(data.uid)){
			UIHelper.openSuperCard(context, data.uid);
		}
	}

	/**
	 * Own packets in a point chat open the detail page; in a circle chat, and for received
	 * packets, the packet itself is opened.
	 */
	public void openRedpackage(BaseActivity activity, DBChat chat){
		if(popupWindow != null && popupWindow.isShowing()){
			dismissPopup();
			return;
		}
		// Falls back to id 0 when the data has no "id" key.
		int redId = JSONUtils.getInt(chat.getData(), "id", 0);
		// Own packets in a point chat open the detail page only when sendFlag is 0; with any other
		// flag nothing happens.
		if(TextUtils.equals(currentUid, chat.getUid()) && !(activity instanceof CircleChatActivity)){
			if(chat.getSendFlag() == 0){
				NavigationUtil.startRedPocketDetail(activity, redId);
			}
		}else{
			// The tip text defaults to an empty string when the data has no "tip" key.
			PayController.openRedPackage(activity, redId, true, chat.getUid(), chat.getName(), JSONUtils.getString(chat.getData(), "tip", ""));
		}
	}

	/**
	 * Skips silently when the context, activity, message or its data is missing or empty.
	 */
	public void showEmoticon(DBChat chat){
		if(context!=null&&chatActivity!=null&&chat!=null&&!TextUtils.isEmpty(chat.getData())){
			new EmoticonController(context, chatActivity.emoticonCallback).addEmoticonByUrl(chatActivity, chat.getData());
		}
	}
	/**
	 * Writes the whole message object to its row, so other unsaved changes on it, such as audPlay
	 * set to 1 in onStopped, are stored too.
	 */
	public void updateAnimPlayFlag(DBChat chat, boolean isPlay){
		chat.setAnimPlayFlag(isPlay);
		chatDb.updateObject(tableName, "realId=?", new String[]{chat.getRealId()}, chat);
	}
	/**
	 * Plays an own voice message. Tapping a new position stops any clip and starts this one;
	 * tapping the same position again toggles: if a clip is playing it is stopped and the icon
	 * reset, otherwise it plays again. Example: tap row 5, then row 5 again while playing, and the
	 * second tap stops it.
	 */
	public void playSelfAudio(Object item,final int position,final DBChat chat,final LinearLayout layout,final ImageView imgIcon){
		
		// Only picks up the animation when the icon currently holds one; otherwise
		// playingAnimation keeps the drawable from an earlier call.
		Drawable drawable = imgIcon.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			playingAnimation = (AnimationDrawable)drawable;
		}
		// currentIcon marks an own-message icon; onStopped and the switch/stop helpers reset it
		// with the c_ voice icon.
		currentIcon = imgIcon;
		playingChat = chat;
		playingLayout = layout;
		
		if(lastPlayedPosition!=position){
			setBubbleBackground(playingLayout, playingSlot, ownBubbleStyle);
			// Stopping first keeps a single clip playing at a time.
			MediaUtils.getInstance().stopPlaying();
			MediaUtils.getInstance().play(chat.getData(), mediaListener, item);
		}else{
			if(MediaUtils.getInstance().isPlaying()){
				MediaUtils.getInstance().stopPlaying();
				if (null != playingAnimation){
					playingAnimation.stop();
				}
				imgIcon.setImageResource(R.drawable.c_voice_icon_3);
				setBubbleBackground(playingLayout, playingSlot, ownBubbleStyle);
			}else{
				setBubbleBackground(playingLayout, playingSlot, ownBubbleStyle);
				MediaUtils.getInstance().play(chat.getData(), mediaListener, item);
			}
		}
		// Recorded for the next toggle check and as the point after which onStopped looks for the
		// next voice message.
		lastPlayedPosition = position;
		
	}

	/**
	 * Same toggle as playSelfAudio for received messages, but it tracks the icon in pausedIcon,
	 * resets it with the w_ voice icon and uses otherBubbleStyle.
	 */
	public void playOtherAudio(Object item,final int position,final DBChat chat,final LinearLayout layout,final ImageView imgIcon){
		Drawable drawable = imgIcon.getDrawable();
		if (drawable instanceof AnimationDrawable) {
			playingAnimation = (AnimationDrawable)drawable;
		}
		pausedIcon = imgIcon;
		playingChat = chat;
		playingLayout = layout;
		
		if(lastPlayedPosition!=position){
			setBubbleBackground(playingLayout, playingSlot, otherBubbleStyle);
			MediaUtils.getInstance().stopPlaying();
			MediaUtils.getInstance().play(chat.getData(), mediaListener, item);
		}else{
			if(MediaUtils.getInstance().isPlaying()){
				MediaUtils.getInstance().stopPlaying();
				if (null != playingAnimation){
					playingAnimation.stop();
				}
				imgIcon.setImageResource(R.drawable.w_voice_icon_3);
				setBubbleBackground(playingLayout, playingSlot, otherBubbleStyle);
			}else{
				setBubbleBackground(playingLayout, playingSlot, otherBubbleStyle);
				MediaUtils.getInstance().play(chat.getData(), mediaListener, item);
			}
		}
		lastPlayedPosition = position;
	}

	/**
	 * Each callback casts its data to DBChat, so every caller of MediaUtils.play with this
	 * listener must pass a DBChat as the item.
	 */
	public MediaUtils.MediaListener mediaListener = new MediaUtils.MediaListener() {
		@Override
		public void onError(Object data) {
			// Clears the flag in storage and redraws the list so the row drops its playing state.
			updateAnimPlayFlag((DBChat) data,false);
			notifyDataSetChanged();
		}
		
		@Override
		public void onReady(Object data) {
			// The flag is stored as true before the animation starts, so a row rebuilt during
			// playback can read it.
			updateAnimPlayFlag((DBChat) data,true);
			if (null != playingAnimation){
				playingAnimation.start();
			}
		}
		
		@Override
		public void onStart(Object data) {
			updateAnimPlayFlag((DBChat) data,false);
		}
		
		@Override
		public void onStopped(Object data) {
			
			((DBChat) data).setAudPlay(1);
			updateAnimPlayFlag((DBChat) data,false);
			
			
			if (null != playingAnimation){
				playingAnimation.stop();
			}
			
			// Each icon is reset and then nulled, so a later stop cannot touch a view that the
			// list has since recycled for another row.
			if(currentIcon!=null){
				currentIcon.setImageResource(R.drawable.c_voice_icon_3);
				if(playingLayout!=null){
					setBubbleBackgroundAnimated(playingLayout, playingSlot, ownBubbleStyle,true);
				}
				currentIcon = null;
			}
			
			if(pausedIcon!=null){
				pausedIcon.setImageResource(R.drawable.w_voice_icon_3);
				if(playingLayout!=null){
					setBubbleBackgroundAnimated(playingLayout, playingSlot, otherBubbleStyle,true);
				}
				pausedIcon = null;
			}
			
			//找到下一条他人消息，若是未播放的语音则自动播放
			for (int i = lastPlayedPosition+1; i < items.size(); i++) {
				final Object object = items.get(i);
				if ( object instanceof ChatAdapter.HintItem){
					continue;
				}
				final DBChat chatItem = (DBChat)object;
				// Uses UIUtils.getUid, the same check getItemViewType uses, rather than
				// currentUid.
				if (TextUtils.equals(UIUtils.getUid(), chatItem.getUid()))
				{
					continue;
				}
				final int position = i;
				String type = chatItem.getType();
				
				if ("point-remind".equals(type)){
					continue;
				}
				if ("audio".equals(type)&& chatItem.getAudPlay().intValue() == 0){//语音还未播放过
					// Reset here and checked again when the runnable fires, so setting it true
					// during the 250 ms delay drops the queued play.
					nextAudioPending = false;
					if(!playbackPaused){
						uiHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								if(!nextAudioPending){
									// Checked again at run time, so a change to playbackPaused
									// during the delay still stops the play.
									if(playbackPaused){
										return;
									}
									View childView = null; 
									// A row inside the visible range is taken from the ListView
									// children; otherwise a detached row is built with getView and
									// no convertView or parent.
									int firstVisible = listView.getFirstVisiblePosition(); 
									int lastVisible = listView.getLastVisiblePosition();
									if (position < lastVisible && position >= firstVisible){ 
										childView = listView.getChildAt(position - firstVisible + 1); 
									}else{ 
										childView = getView(position, null, null); 
									}
									if (childView != null){
										LinearLayout audioLayout = (LinearLayout) childView.findViewById(R.id.aud_layout);
										ImageView animView = (ImageView) childView.findViewById(R.id.anim_icon);
										// ChatAdapterService performs the actual switch and play
										// for the found row's voice layout and animation icon.
										ChatAdapterService.switchAudioPlayback(ChatAdapter.this, object, position, chatItem,audioLayout,animView);
									}
								}
								
							}
						},250);
					}
				}
				// Reached for the first qualifying message of any type, so the scan never looks
				// past it.
				break;
			}
			
			
		}
	};

	/**
	 * Stops the animation, always resets the received-message icon, resets the own icon only when
	 * it differs from imgIcon, clears the old message's flag and marks chat as heard. With a null
	 * chat only the resets happen.
	 */
	public void switchAudioPlayback(DBChat chat,ImageView imgIcon){
		if (null != playingAnimation){
			playingAnimation.stop();
		}
		if(pausedIcon!=null){
			pausedIcon.setImageResource(R.drawable.w_voice_icon_3);
			if(playingLayout!=null){
				setBubbleBackgroundAnimated(playingLayout, playingSlot, otherBubbleStyle,true);
			}
			pausedIcon = null;
		}
		
		if(currentIcon!=null&&currentIcon!=imgIcon){
			currentIcon.setImageResource(R.drawable.c_voice_icon_3);
			if(playingLayout!=null){
				setBubbleBackgroundAnimated(playingLayout, playingSlot, ownBubbleStyle,true);
			}
		}
		
		if(playingChat!=null){
			updateAnimPlayFlag(playingChat, false);
		}
		
		if(null == chat){
			return;
		}
		chat.setAudPlay(1);
		updateAnimPlayFlag(chat, false);
	}

	/**
	 * Mirror of switchAudioPlayback: here the received icon is reset only when it differs from
	 * imgIcon, while the own icon is always reset and nulled.
	 */
	public void stopAudioPlayback(DBChat chat,ImageView imgIcon){
		if (null != playingAnimation){
			playingAnimation.stop();
		}
		if(pausedIcon!=null&&pausedIcon!=imgIcon){
			pausedIcon.setImageResource(R.drawable.w_voice_icon_3);
			if(playingLayout!=null){
				setBubbleBackgroundAnimated(playingLayout, playingSlot, otherBubbleStyle,true);
			}
		}
		
		if(currentIcon!=null){
			currentIcon.setImageResource(R.drawable.c_voice_icon_3);
			if(playingLayout!=null){
				setBubbleBackgroundAnimated(playingLayout, playingSlot, ownBubbleStyle,true);
			}
			currentIcon = null;
		}
		
		if(playingChat!=null){
			updateAnimPlayFlag(playingChat, false);
		}
		
		if(null == chat){
			return;
		}
		chat.setAudPlay(1);
		updateAnimPlayFlag(chat, false);
	}
	
	/**
	 * Unlike setBubbleBackground, playingSlot picks the side here: 0 gives
	 * other_left_white_pressed and any other slot the right drawable; bubbleStyle 0, 1 and 2
	 * behave the same and any other style leaves the background unchanged.
	 */
	public void setOtherBubbleBackground(View view,int playingSlot,int bubbleStyle){
		if(bubbleStyle==0){
			if(playingSlot==0){
				view.setBackgroundResource(R.drawable.other_left_white_pressed);
			}else {
				view.setBackgroundResource(R.drawable.other_right_white_pressed);
			}
		} else if (bubbleStyle==1){
			if(playingSlot==0){
				view.setBackgroundResource(R.drawable.other_left_white_pressed);
			}else {
				view.setBackgroundResource(R.drawable.other_right_white_pressed);
			}
		}else if (bubbleStyle==2){
			if(playingSlot==0){
				view.setBackgroundResource(R.drawable.other_left_white_pressed);
			}else {
				view.setBackgroundResource(R.drawable.other_right_white_pressed);
			}
		}
	}
	
	public void dismissPopup(){
		if(null != popupWindow && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	public PopupWindow getPopupWindow(){
		return this.popupWindow;
	}

	/**
	 * Collects the data and realId of every picture message, types 2 and 10, in list order, then
	 * opens the preview at the first URL equal to this message's data; a missing URL gives
	 * position -1. Example: pictures at rows 3, 8 and 12, tapping row 8 gives position 1.
	 */
	public void openImagePreview(final DBChat chat){
		imageUrls.clear();
		int count = this.getCount();
		ArrayList<String> msgIds = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			int type = this.getItemViewType(i);
			Object object = this.getItem(i);
			if(!(object instanceof DBChat)){
				continue;
			}
			if(type == 2||type == 10){
				DBChat item = (DBChat)object;
				imageUrls.add(item.getData());
				msgIds.add(item.getRealId());
			}
		}
		Intent intent = new Intent(context, HaveveinShowPicturePreviewActivity.class);
		intent.putExtra("uid", chat.getUid());
		if (TextUtils.equals(chat.getUid(), currentUid)) {
			intent.putExtra("position", imageUrls.indexOf(chat.getData()));
		} else {
			intent.putExtra("position", imageUrls.indexOf(chat.getData()));
		}
		intent.putExtra("imgJsonArray",GsonUtils.toJson(imageUrls));
		intent.putStringArrayListExtra("msg_ids", msgIds);
		// Type 5 for point chats and 6 otherwise, from the value last given to setTargetInfo.
		if("point".equals(sourceType)){
			intent.putExtra("type", 5);
		}else{
			intent.putExtra("type", 6);
		}
		intent.putExtra("target_id", targetId);
		intent.putExtra("from_chat", true);
		context.startActivity(intent);
	}
	
	
	/**
	 * Defaults used when setTargetInfo was never called.
	 */
	private String sourceType = "point";
	private String targetId = "0";

	/**
	 * Cleared and refilled on every openImagePreview call, so its contents reflect the list at the
	 * last preview.
	 */
	public List<String> imageUrls = new ArrayList<String>();

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	/**
	 * The id is the position itself, so ids are not stable when items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	int screenWidth;
	int screenHeight;

	/**
	 * Own and received messages get separate numbers; recommend messages go one level deeper by
	 * chatType. Example: an own recommend with chatType "demai-tag" gives 24, the same from
	 * another user 25. Unknown types, recommend data without "chatType" and parse failures fall
	 * through to -1.
	 */
	public int getItemViewType(int position) {
		Object item = this.items.get(position);
		if (item instanceof ChatAdapter.HintItem) {
			return 0;
		}
		// Anything that is not a HintItem must be a DBChat, or this cast throws.
		DBChat chat = (DBChat) item;
		JSONObject json = null;
		String type = chat.getType();
		//自己发送的消息
		if (TextUtils.equals(UIUtils.getUid(), chat.getUid())) {
			if (type.equals("text"))
				return 1;
			if (type.equals("pic"))
				return 2;
			if (type.equals("audio"))
				return 3;
			if(type.equals("location")){
				return 18;
			}
			if (type.equals("recommend")) {
				// The org.json parse only checks that a "chatType" key exists; the value itself is
				// read from the Gson-parsed RecContact below.
				try {
					json = new JSONObject(chat.getData());
				} catch (Exception localException) {
					localException.printStackTrace();
				}
				if ((null != json) && (json.has("chatType"))) {
					try {
						Object recCon = GsonUtils.fromJson(chat.getData(),
								IMessage.RecContact.class);
						if(null!=recCon){
							String chatTypeDetail = ((IMessage.RecContact)recCon).chatType;
							// Both outcomes of the uid comparison return 4, so an own contact card
							// maps to 4 whoever it describes.
							if (TextUtils.equals(chatTypeDetail, "demaicontact")) {
								if (TextUtils.equals(
										JSONUtils.getString(chat.getData(),
												"uid", ""), this.currentUid))
									return 4;
								return 4;
							}
							if (TextUtils.equals(chatTypeDetail, "demai-growth"))
								return 7;
							if (TextUtils.equals(chatTypeDetail, "demai-group"))
								return 8;
							if (TextUtils.equals(chatTypeDetail, "demai-active"))
								return 20;
							if (TextUtils.equals(chatTypeDetail, "demai-detail"))
								return 22;
							if (TextUtils.equals(chatTypeDetail, "demai-tag"))
								return 24;
							if (TextUtils.equals(chatTypeDetail, "demai-invite"))
								return 26;
							if (TextUtils.equals(chatTypeDetail, "demai-outside"))
								return 28;
							if (TextUtils.equals(chatTypeDetail, "demai-appointment"))
								return 34;
							if (TextUtils.equals(chatTypeDetail, "demai-dynamic-outside"))
								return 38;
							if(TextUtils.equals(chatTypeDetail, "meet_apply"))
								return 43;
							if(TextUtils.equals(chatTypeDetail, "sys_rev_meet"))
							{
								return 48;
							}
							if(TextUtils.equals(chatTypeDetail, "rev_meet"))
							{
								return 45;
							}
							if(TextUtils.equals(chatTypeDetail, "general_card"))
							{
								return 47;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (type.equals("redpacket")) {
				return 40;
			}
			return -1;
		}
		//他人发送的消息
		if (type.equals("text"))
			return 9;
		if (type.equals("pic"))
			return 10;
		if (type.equals("audio"))
			return 11;
		if(type.equals("location")){
			return 19;
		}
		if (type.equals("recommend")) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(chat.getData());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if ((null != jsonObj) && (jsonObj.has("chatType"))) {
				try {
					Object recCon = GsonUtils.fromJson(chat.getData(),
							IMessage.RecContact.class);
					if(null!=recCon){
						String chatTypeDetail = ((IMessage.RecContact)recCon).chatType;
						if (TextUtils.equals(chatTypeDetail, "demaicontact")){
							// Both outcomes return 12, so a received contact card maps to 12
							// whoever it describes.
							if (!TextUtils
								.equals(JSONUtils.getString(
										chat.getData(),
										"uid", ""), chat.getUid())){
								return 12;
							}
								return 12;
						}
						if (TextUtils.equals(chatTypeDetail, "demai-growth"))
							return 15;
						if (TextUtils.equals(chatTypeDetail, "demai-group"))
							return 16;
						if (TextUtils.equals(chatTypeDetail, "demai-active"))
							return 21;
						if (TextUtils.equals(chatTypeDetail, "demai-detail"))
							return 23;
						if (TextUtils.equals(chatTypeDetail, "demai-tag"))
							return 25;
						if (TextUtils.equals(chatTypeDetail, "demai-invite"))
							return 27;
						if (TextUtils.equals(chatTypeDetail, "demai-outside"))
							return 29;
						if (TextUtils.equals(chatTypeDetail, "demai-appointment"))
							return 33;
						if (TextUtils.equals(chatTypeDetail, "demai-dynamic-outside"))
							return 39;
						if(TextUtils.equals(chatTypeDetail, "meet_apply"))
							return 35;
						if(TextUtils.equals(chatTypeDetail, "jijixia_meet_apply"))
							return 37;
						if (TextUtils.equals(chatTypeDetail, "birthday_tips"))
							return 31;
						if(TextUtils.equals(chatTypeDetail, "sys_rev_meet"))
						{
							return 44;
						}
						if(TextUtils.equals(chatTypeDetail, "rev_meet"))
						{
							return 46;
						}
						// general_card maps to 47 for both senders, the one type shared by both
						// branches.
						if(TextUtils.equals(chatTypeDetail, "general_card"))
						{
							return 47;
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else if (type.equals("circlehint")) {
			return 17;
		} else if (type.equals("point-remind")) {
			return 32;
		} else if (type.equals("redpacket")) {
			return 41;
		} else if (type.equals("redpacket_tip")) {
			return 42;
		}
		return -1;
	}

	/**
	 * ListView uses this count to keep one recycling pool per type.
	 */
	public int getViewTypeCount() {
		return viewTypeTotal;
	}

	/**
	 * Every number getItemViewType can return has a case here, so the default is not reached by
	 * it. convertView is passed to each builder, which decides about reuse; type -1 always gets a
	 * new empty TextView.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		try {
			View view = convertView;
			currentItem = items.get(position);
			switch (getItemViewType(position)) {
				case -1:
					view = new TextView(context);
					break;
				case 0:
					view = ChatAdapterService.createHintTextView(context, this, inflater, convertView, currentItem);
					break;
				case 9:
					view = ChatAdapterService.createOtherTextView(context, this, inflater, convertView, currentItem);
					break;
				case 1:
					view = ChatAdapterService.createMineTextView(context, this, inflater, convertView, currentItem);
					break;
				case 2:
					view = ChatAdapterService.createMinePicView(context, this, inflater, convertView, currentItem);
					break;
				case 10:
					view = ChatAdapterService.createOtherPicView(context, this, inflater, convertView, currentItem);
					break;
				case 3:
					// The audio builders also get the position, which playback compares with
					// lastPlayedPosition.
					view = ChatAdapterService.createMineAudioView(context, this, inflater, convertView, currentItem, position);
					break;
				case 11:
					view = ChatAdapterService.createOtherAudioView(context, this, inflater, convertView, currentItem, position);
					break;
				case 4:
					view = ChatAdapterService.createMineSupercardView(context, this, inflater, convertView, currentItem);
					break;
				case 12:
					view = ChatAdapterService.createOtherSupercardView(context, this, inflater, convertView, currentItem);
					break;
				case 7:
					view = ChatAdapterService.createMineDynamicView(context, this, inflater, convertView, currentItem);
					break;
				case 15:
					view = ChatAdapterService.createOtherDynamicView(context, this, inflater, convertView, currentItem);
					break;
				case 16:
					view = ChatAdapterService.createOtherRecommendCircleView(context, this, inflater, convertView, currentItem);
					break;
				case 8:
					view = ChatAdapterService.createMineRecommendCircleView(context, this, inflater, convertView, currentItem);
					break;
				case 17:
					view = ChatAdapterService.createCircleHintView(context, this, inflater, convertView, currentItem);
					break;
				case 18:
					view = ChatAdapterService.createMineLocationView( context, this, inflater, convertView, currentItem);
					break;
				case 19:
					view = ChatAdapterService.createOtherLocationView( context, this, inflater, convertView, currentItem);
					break;
				case 20:
					view = ChatAdapterService.createMineEventView( context, this, inflater, convertView, currentItem);
					break;
				case 21:
					view = ChatAdapterService.createOtherEventView( context, this, inflater, convertView, currentItem);
					break;
				case 22:
					view = ChatAdapterService.createMineDynamicShareView( context, this, inflater, convertView, currentItem);
					break;
				case 23:
					view = ChatAdapterService.createOtherDynamicShareView( context, this, inflater, convertView, currentItem);
					break;
				case 24:
					view = ChatAdapterService.createMineTagView( context, this, inflater, convertView, currentItem);
					break;
				case 25:
					view = ChatAdapterService.createOtherTagView( context, this, inflater, convertView, currentItem);
					break;
				case 26:
					view = ChatAdapterService.createMineInviteView( context, this, inflater, convertView, currentItem);
					break;
				case 27:
					view = ChatAdapterService.createOtherInviteView( context, this, inflater, convertView, currentItem);
					break;
				case 28:
					view = ChatAdapterService.createMineOutsideView( context, this, inflater, convertView, currentItem);
					break;
				case 29:
					view = ChatAdapterService.createOtherOutsideView( context, this, inflater, convertView, currentItem);
					break;
				case 31:
					view = ChatAdapterService.createSecretaryBirthdayView( context, this, inflater, convertView, currentItem);
					break;
				case 32:
					view = ChatAdapterService.createPlainHintView( context, this, inflater, convertView, currentItem);
					break;
				case 33:
					view = ChatAdapterService.createOtherAppointmentView( context, this, inflater, convertView, currentItem);
					break;
				case 34:
					view = ChatAdapterService.createMineAppointmentView( context, this, inflater, convertView, currentItem);
					break;
				case 35:
					view = ChatAdapterService.createOtherAppointmentAgreeView( context, this, inflater, convertView, currentItem);
					break;
				case 43:
					view = ChatAdapterService.createMineAppointmentAgreeView( context, this, inflater, convertView, currentItem);
					break;
				case 37:
					view = ChatAdapterService.createOtherAppointmentNotifyView( context, this, inflater, convertView, currentItem);
					break;
				case 39:
					view = ChatAdapterService.createOtherOutsideLinkView( context, this, inflater, convertView, currentItem);
					break;
				case 38:
					view = ChatAdapterService.createMineDynamicOutsideView( context, this, inflater, convertView, currentItem);
					break;
				case 40:
					// From here the builders get chatActivity instead of context; both refer to
					// the same object set in the constructor.
					view = ChatAdapterService.createMineRedpackageView( chatActivity, this, inflater, convertView, currentItem);
					break;
				case 41:
					view = ChatAdapterService.createOtherRedpackageView( chatActivity, this, inflater, convertView, currentItem);
					break;
				case 42:
					view = ChatAdapterService.createRedpackageHintView( chatActivity, this, inflater, convertView, currentItem);
					break;
				case 45:
					view = ChatAdapterService.createMineInversionTrystInviteView( chatActivity, this, inflater, convertView, currentItem);
					break;
				case 46:
					view = ChatAdapterService.createOtherInversionTrystInviteView( chatActivity, this, inflater, convertView, currentItem);
					break;
				case 47:
					view = ChatAdapterService.createAllPowerfullCardView( chatActivity, this, inflater, convertView, currentItem);
					break;
				case 48:
					view = ChatAdapterService.createMineInversionTrystNotifyView( chatActivity, this, inflater, convertView, currentItem);
					break;	
				case 44:
					view = ChatAdapterService.createOtherInversionTrystNotifyView( chatActivity, this, inflater, convertView, currentItem);
					break;
				default:
					break;
			}
			return view;
		} catch (Exception e) {
			// Any failure while building a row is logged with the item as JSON and replaced by a
			// blank View, so one bad message cannot stop the list from drawing.
			e.printStackTrace();
			LogUtils.d("ChatAdapter", GsonUtils.toJson(currentItem) + "|"+ e);
		}
		return new View(context); 
	}
	

	/**
	 * A plain text row; getItemViewType maps every HintItem to type 0 whatever its type field
	 * holds, and toString returns its content.
	 */
	public static class HintItem implements Serializable {
		public static final int TYPE_TIME = 1;
		public String content;
		public int type = 0;
		
		public String toString() {
			return content;
		}
	}
	/**
	 * Base of every own-message holder: sender avatar and name, send-status icon and bubble.
	 */
	public static class HolderMineBase {
		public SimpleDraweeView avatarView;
		public ImageView statusImage;
		public LinearLayout mainLayout;
		public TextView nameText;
	}
	/**
	 * Base of the received-message holders: sender avatar and name, four card images and the
	 * content layout.
	 */
	public static class SuperHolderOther {
		public SimpleDraweeView avatarView;
		public TextView nameText;
		public SimpleDraweeView cardImageOne;
		public SimpleDraweeView cardImageTwo;
		public SimpleDraweeView cardImageThree;
		public SimpleDraweeView cardImageFour;
		public LinearLayout contentLayout;
	}
	/**
	 * Holder for type 47, used for both senders, so it extends neither base holder.
	 */
	public static class HolderAllPowerfullCard {
		public LinearLayout containerLayout;
		public ListViewFillHeight cardList;
	}
	/**
	 * Holder for circle hint rows, type 17.
	 */
	public static class HolderCircleHint {
		public TextView hintText;
	}
	/**
	 * Holder for HintItem rows, type 0: the hint text plus an optional button area and divider.
	 */
	public static class HolderHintText {
		public TextView hintText;
		public View buttonLayout;
		public View lineView;
	}
	/**
	 * Own appointment card, type 34.
	 */
	public static class HolderMineAppointment extends HolderMineBase {
		public SimpleDraweeView picImage;
		public TextView titleText;
		public TextView timeText;
		public TextView addressText;
	}
	/**
	 * Own meeting-apply card, type 43.
	 */
	public static class HolderMineAppointmentAgree extends HolderMineBase {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/** 自己-语音 */
	public static class HolderMineAudio extends HolderMineBase {
		public RelativeLayout timeLayout;
		public TextView timeText;
		public ImageView playImage;
	}
	/** 自己-动态 */
	public static class HolderMineDynamic extends HolderMineBase {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/**
	 * Own outside dynamic share, type 38.
	 */
	public static class HolderMineDynamicOutside extends HolderMineBase {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/**
	 * Own event card, type 20.
	 */
	public static class HolderMineEvent extends HolderMineBase {
		public SimpleDraweeView picImage;
		public TextView titleText;
		public TextView userText;
		public TextView timeText;
		public TextView addressText;
	}
	/**
	 * Own reverse-meet invitation, type 45; accept and reject buttons sit in buttonLayout, with
	 * handledLayout and tipLayout for the other states.
	 */
	public static class HolderMineInversionTrystInvite extends HolderMineBase {
		public TextView titleText;
		public SimpleDraweeView inviterAvatar;
		public TextView nicknameText;
		public TextView companyText;
		public TextView contentText;
		public TextView acceptButton;
		public TextView rejectButton;
		public LinearLayout buttonLayout;
		public LinearLayout handledLayout;
		public LinearLayout tipLayout;
		public RelativeLayout detailLayout;
		public TextView tipText;
		public View lineView;
	}
	/**
	 * Own reverse-meet notice, type 48.
	 */
	public static class HolderMineInversionTrystNotify extends HolderMineBase {
		public TextView titleText;
		public TextView contentText;
		public TextView postText;
		public TextView mobileText;
	}
	/**
	 * Own invite card, type 26.
	 */
	public static class HolderMineInvite extends HolderMineBase {
		public TextView contentText;
	}
	/**
	 * 位置
	 */
	public static class HolderMineLocation extends HolderMineBase {
		public SimpleDraweeView mapImage;
		public ImageView maskImage;
		public TextView addressText;
		public String address;
		public double[] latLng;
	}
	/**
	 * Own outside-link card, type 28.
	 */
	public static class HolderMineOutside extends HolderMineBase {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/** 自己-图片 */
	public static class HolderMinePic extends HolderMineBase {
		public RelativeLayout loadLayout;
		public SimpleDraweeView picImage;
		public ImageView maskImage;
	}
	/** 自己-圈子推荐 */
	public static class HolderMineRecommandCircle extends HolderMineBase {
		public SimpleDraweeView circleImage;
		public RelativeLayout labelLayout;
		public TextView titleText;
	}
	/** 自己的红包 */
	public static class HolderMineRedpackage extends HolderMineBase {
		public TextView tipText;
	}
	/**
	 * Own contact card, type 4, with the card avatar and up to three label images.
	 */
	public static class HolderMineSupercard extends HolderMineBase {
		public SimpleDraweeView cardAvatar;
		public SimpleDraweeView firstLabel;
		public SimpleDraweeView secondLabel;
		public SimpleDraweeView thirdLabel;
		public RelativeLayout infoLayout;
		public TextView cardNameText;
		public TextView positionText;
	}
	/**
	 * Own tag card, type 24.
	 */
	public static class HolderMineTag extends HolderMineBase {
		public TextView tagText;
	}
	/** 自己-文本 */
	public static class HolderMineText extends HolderMineBase {
		public LinearLayout textLayout;
		public SmiliesTextView contentText;
	}
	/**
	 * Received appointment card, type 33.
	 */
	public static class HolderOtherAppointment extends SuperHolderOther {
		public SimpleDraweeView picImage;
		public TextView titleText;
		public TextView timeText;
		public TextView addressText;
	}
	/**
	 * Received meeting-apply card, type 35.
	 */
	public static class HolderOtherAppointmentAgree extends SuperHolderOther {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/**
	 * Received appointment notice, type 37.
	 */
	public static class HolderOtherAppointmentNotify extends SuperHolderOther {
		public TextView titleText;
		public TextView timeText;
		public TextView addressText;
	}
	/** 他人-语音 */
	public static class HolderOtherAudio extends SuperHolderOther {
		public ImageView unreadImage;
		public RelativeLayout timeLayout;
		public TextView timeText;
		public ImageView playImage;
	}
	/** 他人-动态 */
	public static class HolderOtherDynamic extends SuperHolderOther {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/**
	 * Received event card, type 21.
	 */
	public static class HolderOtherEvent extends SuperHolderOther {
		public SimpleDraweeView picImage;
		public TextView titleText;
		public TextView userText;
		public TextView timeText;
		public TextView addressText;
	}
	/**
	 * Received reverse-meet invitation, type 46, with the same fields as the own version.
	 */
	public static class HolderOtherInversionTrystInvite extends SuperHolderOther {
		public TextView titleText;
		public SimpleDraweeView inviterAvatar;
		public TextView nicknameText;
		public TextView companyText;
		public TextView contentText;
		public TextView acceptButton;
		public TextView rejectButton;
		public LinearLayout buttonLayout;
		public LinearLayout handledLayout;
		public LinearLayout tipLayout;
		public RelativeLayout detailLayout;
		public TextView tipText;
		public View lineView;
	}
	/**
	 * Received reverse-meet notice, type 44.
	 */
	public static class HolderOtherInversionTrystNotify extends SuperHolderOther {
		public TextView titleText;
		public TextView contentText;
		public TextView postText;
		public TextView mobileText;
	}
	/**
	 * Received invite card, type 27.
	 */
	public static class HolderOtherInvite extends SuperHolderOther {
		public TextView contentText;
	}
	/**
	 * 位置
	 */
	public static class HolderOtherLocation extends SuperHolderOther {
		public SimpleDraweeView mapImage;
		public ImageView maskImage;
		public TextView addressText;
		public String address;
		public double[] latLng;
	}
	/**
	 * Received outside-link card, type 29.
	 */
	public static class HolderOtherOutside extends SuperHolderOther {
		public TextView titleText;
		public SimpleDraweeView thumbImage;
		public TextView contentText;
	}
	/**
	 * 图片
	 * 
	 */
	public static class HolderOtherPic extends SuperHolderOther {
		public RelativeLayout loadLayout;
		public SimpleDraweeView picImage;
		public ImageView maskImage;
	}
	/**
	 * Received circle recommendation, type 16; it has no circleImage field, unlike the own
	 * version.
	 */
	public static class HolderOtherRecommandCircle extends SuperHolderOther {
		public RelativeLayout labelLayout;
		public TextView titleText;
	}
	/** 他人的红包 */
	public static class HolderOtherRedpackage extends SuperHolderOther {
		public TextView tipText;
	}
	/**
	 * Received contact card, type 12.
	 */
	public static class HolderOtherSupercard extends SuperHolderOther {
		public RelativeLayout infoLayout;
		public TextView cardNameText;
		public TextView positionText;
	}
	/**
	 * Received tag card, type 25.
	 */
	public static class HolderOtherTag extends SuperHolderOther {
		public TextView tagText;
	}
	/**
	 * Received text row, type 9.
	 */
	public static class HolderOtherText extends SuperHolderOther {
		public LinearLayout textLayout;
		public SmiliesTextView contentText;
	}
	/**
	 * Birthday tip card, type 31, reached only from received recommend messages with chatType
	 * birthday_tips.
	 */
	public static class HolderSecretaryBirthday extends SuperHolderOther {
		public ImageView labelImage;
		public TextView labelText;
		public TextView nicknameText;
		public TextView infoText;
	}
}

/*
 * A list adapter that fills one shared row layout in two modes, chosen by the constructor's type.
 * Mode 1 shows an entry's text, an optional thumbnail and a content line, and routes taps to a
 * profile or a detail screen. Mode 2 shows company and post with an attention button. addp appends
 * to the backing list and updatep replaces it, and both refresh the list. A tap on the attention
 * button stores the row in mplattention, then addAttention sends the request through the activity.
 * On a reply with no error it saves a friendship record locally and repaints the button through
 * setAtten.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.MinePriaseList;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBFriendship;
import com.sollazo.business.component.NewFriendsService;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.haveveins.HaveveinsUsersDynamicDetailsActivity;
import com.sollazo.business.ui.huodong.HuodongDetailActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.ActiveDetailShortClass;
import com.sollazo.business.ui.square.VoteDetailActivity;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MinePraiseAdapter extends BaseAdapter{
	/**
	 * Backing list owned by the adapter; addp and updatep copy the given elements into it rather
	 * than keeping the caller's list.
	 */
	private List<MinePriaseList> plist = new ArrayList<MinePriaseList>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Only 1 and 2 fill the mode-specific parts of a row; any other value, including the default
	 * -1, binds just the avatar, badges, name and time.
	 */
	private int type = -1;
	/**
	 * Supplies UID for the detail intents and getDataFromServer for the attention request.
	 */
	private BaseActivity activity;
	/**
	 * Holds the row whose attention button was tapped most recently; addAttention captures it
	 * when the request is sent, so the reply updates the row tapped for that request.
	 */
	private MinePriaseList mplattention = new MinePriaseList();
	public MinePraiseAdapter(Context context,int type,BaseActivity activity){
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		this.activity = activity;
	}
	/**
	 * Appends without clearing, so rows already shown stay and the new ones follow them.
	 */
	public void addp(List<MinePriaseList> plist){
		this.plist.addAll(plist);
		notifyDataSetChanged();
	}
	/**
	 * Clears before adding, so the list then holds exactly the given elements.
	 */
	public void updatep(List<MinePriaseList> plist){
		this.plist.clear();
		this.plist.addAll(plist);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return plist.size();
	}

	@Override
	public Object getItem(int position) {
		return plist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids are not stable when updatep or addp changes the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the views only for a new row; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_friends_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.userItem_iv_icon);
			holder.id = (ImageView) convertView.findViewById(R.id.userItem_iv_id);
			holder.phone = (ImageView) convertView.findViewById(R.id.userItem_iv_phone);
			holder.icon = (ImageView) convertView.findViewById(R.id.userItem_iv_email);
			holder.name = (TextView) convertView.findViewById(R.id.userItem_tv_name);
			holder.time = (TextView) convertView.findViewById(R.id.userItem_tv_timeOrDistance);
			holder.content = (TextView) convertView.findViewById(R.id.userItem_tv_belowName);
			holder.post = (TextView) convertView.findViewById(R.id.userItem_tv_require);
			holder.attention = (TextView) convertView.findViewById(R.id.user_item_attention_icon);
			holder.imgcontent = (ImageView) convertView.findViewById(R.id.userItem_iv_img);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.search_item_right_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resets the avatar before loading, so a reused row starts from the default head image and
		// not the previous row's picture.
		holder.img.setImageResource(R.drawable.defaulthead);
		final MinePriaseList mpl = plist.get(position);
		PicassoUtils.withFace(holder.img, URLs.getPhoto(mpl.uid, "s"));
		
		// Status "1" shows the icon and any other non-null status hides it; a null status leaves
		// the visibility a recycled row already had.
		if (mpl.status!=null && mpl.status.equals("1")) {
			holder.icon.setVisibility(View.VISIBLE);
		}else if(mpl.status != null){
			holder.icon.setVisibility(View.GONE);
		}
		// flag is a bit set parsed as an int. Bit 0 marks a verified phone and bit 9 (512) a
		// verified ID: 513 gives 513%2=1 and 513/512=1, so both show; 1024 gives 1024/512=2, which
		// is even, so the ID icon hides. A non-numeric flag throws NumberFormatException, and an
		// empty one leaves both icons as they were.
		if (mpl.flag!=null&&!mpl.flag.equals("")) {
			int flag = Integer.parseInt(mpl.flag);
			if(flag > 0 && flag%2==1){
				holder.phone.setVisibility(View.VISIBLE);//已验证手机
			}else{
				holder.phone.setVisibility(View.GONE);//未验证手机
			}
			if (flag/512 > 0 && flag/512%2==1) {
				holder.id.setVisibility(View.VISIBLE);//已验证身份证
			}else{
				holder.id.setVisibility(View.GONE);//未验证身份证
			}
		}
		holder.name.setText(mpl.name);
		
		String timeString = new UserDynamicMtthod().timeShow(context, mpl.time);
		// An empty or null time string keeps whatever text a recycled row already showed.
		if (timeString!=null&&!timeString.equals("")) {
			holder.time.setText(timeString);
		}
		if (type == 1) {
			
			// In mode 1 a non-empty type must be an integer string, since it is parsed with
			// Integer.parseInt here and again below.
			if ((mpl.type!=null&&!mpl.type.equals(""))) {
				new UserDynamicMtthod().sameTextShow(mpl.text, holder.content, Integer.parseInt(mpl.type));
				holder.img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context,SuperCardActivity.class).putExtra("uid", mpl.uid));
					}
				});
				// Type 5 rows open a detail screen chosen by subtype; every other type opens the
				// user's profile, the same as tapping the avatar.
				if(Integer.parseInt(mpl.type) == 5){
					holder.layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							if (Integer.parseInt(mpl.type) == 5) {
								// With no subtype there is nothing to open, so only a toast is
								// shown.
								if (mpl.subtype == null) {
									Toast.makeText(context, context.getString(R.string.text_detail_none), Toast.LENGTH_SHORT).show();
								} else {
									// 调票
									if(mpl.subtype.equals("9003")||mpl.subtype.equals("8023")){
										// Subtypes 9003 and 8023 open the vote detail. The feed id
										// is tid converted by RepToLong, and the uid is the
										// hosting activity's UID.
										HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();
										HaveveinIndex.KVFeedDetail vk_Feeds = new HaveveinIndex.KVFeedDetail();
										vk_Feeds.uid = activity.UID;
										String id = mpl.tid;
										vk_Feeds.id = StringUtils.RepToLong(id);
										entity.mFeedDetail = vk_Feeds;
										context.startActivity(new Intent(context, VoteDetailActivity.class).putExtra("entityudynamic", entity));
									}  
									// 活动
									else if (mpl.subtype.equals("10002")){
										Intent intent;
										// For subtype 10002, the short detail screen is chosen
										// when the row's uid matches the logged-in uid; otherwise
										// the general activity detail opens.
										if(mpl.uid.equals(((AppContext) AppContext.getApplication()).getLoginInfo().getUid())){
											intent = new Intent(context,ActiveDetailShortClass.class);
										}else{
											intent = new Intent(context,HuodongDetailActivity.class);
										}
										
										context.startActivity(intent.putExtra("targetId",activity.UID).putExtra("tid",mpl.tid));
									}
									else {// 原生和分享新闻头条

										// Any other subtype opens the dynamic detail screen with
										// the same feed setup as the vote case.
										HaveveinIndex.BlockData entity = new HaveveinIndex.BlockData();

										HaveveinIndex.KVFeedDetail mFeedDetail = new HaveveinIndex.KVFeedDetail();
										mFeedDetail.uid = activity.UID;
										mFeedDetail.id = StringUtils
												.RepToLong(mpl.tid);
										entity.mFeedDetail = mFeedDetail;

										context.startActivity(new Intent(
												context,
												HaveveinsUsersDynamicDetailsActivity.class)
										.putExtra("entityudynamic", entity));
									}
								}

							}
						}
					});
				}else{
					holder.layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							context.startActivity(new Intent(context,SuperCardActivity.class).putExtra("uid", mpl.uid));
						}
					});
				}
				// Only type 3 with a non-empty image shows a thumbnail, using the "_s" size
				// suffix. Every path sets the visibility, so a recycled row never keeps an old
				// picture.
				if(StringUtils.toInt(mpl.type, 0) == 3){
					if (mpl.image!=null&&!mpl.image.equals("")) {
						holder.imgcontent.setVisibility(View.VISIBLE);
						PicassoUtils.withDefault(holder.imgcontent, StringUtils.getImgUrl(mpl.image, "_s"));
					}else{
						holder.imgcontent.setVisibility(View.GONE);
					}
				}else{
					holder.imgcontent.setVisibility(View.GONE);
				}
				
				
			}else{
				holder.imgcontent.setVisibility(View.GONE);
			}
			// The content line is limited to one line and hidden when the row has no content.
			holder.post.setMaxLines(1); 
			if (mpl.content!=null&&!mpl.content.equals("")) {
				holder.post.setVisibility(View.VISIBLE);
				holder.post.setText(mpl.content);
			}else{
				holder.post.setVisibility(View.GONE);
			}
		}else if(type == 2){
			holder.post.setVisibility(View.GONE);
			int num_text = 0;
			int num_text2 = 0;
			if((mpl.post!=null&&!mpl.post.equals(""))){
				num_text ++;
			}
			if (mpl.company!=null&&!mpl.company.equals("")) {
				num_text2 ++;
			}
			// Cleared first so that a recycled row with neither field does not keep the previous
			// row's text.
			holder.content.setText("");
			if (num_text==1&&num_text2==0) {
				holder.content.setText(mpl.post);
			}else if(num_text==0&&num_text2==1){
				holder.content.setText(mpl.company);
			}else if (num_text==1&&num_text2==1) {
				holder.content.setText(mpl.company+" "+mpl.post);
			}
			
			// 关注处理
			holder.attention.setVisibility(View.VISIBLE);
			// Repaints the button from the row's current type on every bind, because the view may
			// be reused from another row.
			setAtten(holder.attention, mpl);
			
			holder.attention.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Recorded before the check below, so even a tap that sends nothing replaces
					// the stored row.
					mplattention = mpl;
					// Types 0 and 2 already show an attention state, so taps on them send nothing;
					// a non-null type must be numeric here; a null type is treated like -1.
					double type_attention = mpl.type == null ? -1 : Double.parseDouble(mpl.type);
					if (type_attention !=0 && type_attention !=2) {
						addAttention(mpl.uid, (TextView) view);
					}
				}
			});
		}
		
		return convertView;
	}
	/**
	 * Maps a numeric type to the button background. 0 gives the my-attention icon, 2 the mutual
	 * icon, 1 and -2 the add icon, and -1 and -3 the empty add icon. Other values leave the
	 * background unchanged, and null uses the empty icon. The cast truncates, so "2.0" counts as
	 * 2, while a non-numeric type throws.
	 */
	private void setAtten(TextView holder,MinePriaseList mpl) {
		if (mpl.type!=null) {
			
			double type_attention = Double.parseDouble(mpl.type);
			switch ((int)type_attention) {
			case 0:
				holder.setBackgroundResource(R.drawable.ic_myattention_contact);
				break;
			case 2:
				holder.setBackgroundResource(R.drawable.ic_mutualattention_contact);
				break;
			case 1:
			case -2:
				holder.setText("");
				holder.setBackgroundResource(R.drawable.ic_addattention_contact);
				break;
			case -1:
			case -3:
				holder.setText("");
				holder.setBackgroundResource(R.drawable.ic_addattention_empty);
				break;
			default:
				break;
			}
		}else{
			holder.setText("");
			holder.setBackgroundResource(R.drawable.ic_addattention_empty);
		}
	}
	private void addAttention(String uid,final TextView jiaguanzhu){
		// Copies the field into a final local, so the callback updates the row tapped for this
		// request even if another tap reassigns the field before the reply.
		final MinePriaseList mplattention = this.mplattention;
		RequestVo vo = new RequestVo();
        vo.context = context;
        RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
        factory.setMethod("AddAttentionProcess");
        // Positional parameters in this order: version "6.0", app constant, device IMEI, platform
        // name, token, own uid, then the uid to follow.
        factory.setParams(new Object[] {
                "6.0", Constants.APP,
                ((AppContext) AppContext.getApplication()).getDeviceInfo().mIMEI,
                "android",
                StringUtils.getToken(context), StringUtils.getUid(context),
                uid});
        vo.requestJsonFactory = factory;
		activity.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
			
			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				// A null, empty or "no request" reply is dropped without a message; only a parsed
				// reply reaches the success or failure branch.
				if (paramObject!=null&&!paramObject.equals("")&&!paramObject.equals("no request")) {
					FirstRequest re = GsonUtils.fromJson(paramObject, FirstRequest.class);
					// The absence of an error object is the only success test; any error shows the
					// failure toast.
					if (re.error == null) {// 成功返回
						FinalDBDemai mFinalDBDemai = new FinalDBDemai(context,"demaiThree.db");
						DBFriendship friendship = new DBFriendship();
						friendship.setTime(String.valueOf(0L));
						friendship.setNoteName(""); // 备注暂时为 空
						friendship.setStatus(mplattention.status);
						friendship.setContact("0");
						friendship.setStarFlag("0");
						// The key joins own uid, "A" and the followed uid, for example own 12 and
						// target 34 give "12A34".
						friendship.setOuid(StringUtils.getUid(context)+"A"+mplattention.uid);
						friendship.setOwnerId(StringUtils.getUid(context));
						// Stores the type after following; a decimal type is truncated as in
						// setAtten.
						int type_num = PublicEntityComponent.FERecommendPeople.getAttentioned(mplattention.type == null ? 0 : (int) Double.parseDouble(mplattention.type));
						friendship.setAttention(type_num+"");
						friendship.setSequence("");
						friendship.setFlag(mplattention.flag);

						friendship.setPost(mplattention.post);

						friendship.setCompany(mplattention.company);
						friendship.setArea(""); // 地区 ，暂时为空

						friendship.setName(mplattention.name);
						friendship.setUid(mplattention.uid);
						mFinalDBDemai.insertObject(friendship, "T_FRIENDSRELATIONS");
						
						new NewFriendsService(mFinalDBDemai);
						// Writes the new type back onto the row in memory, so later binds and taps
						// see the followed state. setAtten repaints this button at once without
						// notifyDataSetChanged.
						int num = PublicEntityComponent.FERecommendPeople.getAttentioned(StringUtils.toInt(mplattention.type, 0));
						mplattention.type = num+"";
						setAtten(jiaguanzhu,mplattention);
					}else{
						Toast.makeText(context, context.getString(R.string.attenti_false), Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
	}

	/**
	 * Caches a row's child views in the row's tag so that getView skips findViewById on reuse.
	 */
	class ViewHolder {
		public ImageView img;
		public ImageView id;
		public ImageView phone;// 分别为是否验证身份证，是否验证手机号
		public ImageView imgcontent;
		public ImageView icon;
		public TextView name;
		public TextView content;// 分别为姓名，内容
		public TextView post;
		public TextView attention;
		public TextView time;// 分别为岗位,传递关系，时间
		public LinearLayout layout;
	}
}

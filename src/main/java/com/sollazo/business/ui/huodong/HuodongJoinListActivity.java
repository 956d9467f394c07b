/*
 * Lists the people who joined an event, one page at a time from the server. processLogic reads the
 * event id from the "tid" extra and calls getData. getData posts an "EventJoinList" request with
 * the current page_size and skip. Its callback appends the returned entries to mList, the same
 * list the adapter renders, and notifies the adapter. onLoadMore moves skip forward by one page
 * and fetches again until the server reports hasmore as 0. The inner adapter binds each entry to a
 * row and picks the avatar, tap action and badge icons from uid, status and flag.
 */
package com.sollazo.business.ui.huodong;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.ModeBaseAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.XListView;
import com.sina.weibo.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuodongJoinListActivity extends BaseActivity implements XListView.IXListViewListener
{
	protected static final String TAG = "HuodongJoinListActivity";
	
	private XListView mListView;
	private List<SingleInfo> mList = new ArrayList<SingleInfo>();
	private String tid;
	/**
	 * page_size and skip form the paging window; skip counts rows already requested, not pages.
	 */
	private int page_size = 20;
	private int skip = 0;
	/**
	 * Starts at 1 so load-more is allowed before any response arrives; each response overwrites it
	 * with the server's hasmore value.
	 */
	private int hasmore = 1;
	private HuodongJoinListAdater mAdapter;
	
	@Override
	protected void loadViewLayout( ) 
	{
		setContentView(R.layout.activity_huodongjoinlist);	
	}

	@Override
	protected void processLogic( ) 
	{
		setHead();
		
		tid = getIntent().getStringExtra("tid");
		
		getData();

	}
	private void setHead()
	{
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back, R.string.back,
				new View.OnClickListener(){
						public void onClick(View v) 
						{
							finish();
						}
					});
	}
	private void getData(){
		RequestVo requestVo = new RequestVo();
		requestVo.context = context;
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("EventJoinList");
		// Parameters are positional: version, app, device IMEI, platform, token, user id, then
		// event id, page size and offset, so the order must match what the server expects.
		Object[] params = new Object[] { "6.0", Constants.APP, AppContext.getInstance().getDeviceInfo().mIMEI, "android",
				StringUtils.getAppToken(context), UIUtils.getUid(),tid,page_size,skip};
		factory.setParams(params);
		requestVo.requestJsonFactory = factory;
		super.getDataFromServer(requestVo, new DataCallback<String>()
		{
			@Override
			public void processData(String paramObject, boolean paramBoolean)
			{
				try
				{
					String json = BaseParser.checkResult(paramObject);
					if(!TextUtils.isEmpty(json)){
						JSONObject jobj = new JSONObject(json);
						// getInt throws when hasmore is missing; the catch below logs it and mList
						// stays as it was.
						hasmore = jobj.getInt("hasmore");
						String data = jobj.getString("data");
						ArrayList<SingleInfo> list = GsonUtils.fromJson(data, new TypeToken<ArrayList<SingleInfo>>(){});
						// An empty page adds nothing and skips the refresh, but hasmore has
						// already been updated above.
						if(list != null && list.size()>0){
							
							mList.addAll(list);
							// mAdapter is created in initListener, and this callback needs it to
							// exist by the time the response arrives.
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				catch (JSONException e)
				{
					LogUtil.e(TAG,e.toString());
					e.printStackTrace();
				}
			}
		});
	}
	@Override
	protected void findViewById()
	{
		mListView = (XListView) this.findViewById(R.id.xlv);
	}
	
	@Override
	protected void initListener()
	{
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		// The footer starts hidden so no load-more indicator shows before the first page.
		mListView.mFooterView.setVisibility(View.GONE);
		
		mAdapter = new HuodongJoinListAdater(context, mList);
		mListView.setAdapter(mAdapter);

		mListView.setXListViewListener(this);
	}

	class SingleInfo {
		public String uid;
		public String name;
		public String flag;
		public String status;
		public String company;
		public String post;
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onLoadMore()
	{
		if(hasmore == 0){
			UIUtils.showToast(R.string.huodong_change_history_no_more);
		}else{
			// With page_size 20, the first request uses skip 0 (rows 0–19), and the first
			// load-more uses skip 20 (rows 20–39).
			skip += page_size;
			getData();
		}
	}
	
	/************************************************************************************************/
	class HuodongJoinListAdater extends ModeBaseAdapter<SingleInfo>
	{
		public HuodongJoinListAdater(Context context, List<SingleInfo> data)
		{
			super(context, data);
		}

		@SuppressWarnings("unused")
		@Override
		public View loadView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// Reads from the activity's mList, which is the list passed to this adapter's
			// constructor.
			final SingleInfo entity = mList.get(position);
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.huodong_join_list, parent, false);
				holder.all = (RelativeLayout) convertView.findViewById(R.id.all);
				holder.icon_mobile = (ImageView) convertView.findViewById(R.id.icon_mobile);
				holder.icon_card = (ImageView) convertView.findViewById(R.id.icon_card);
				holder.icon_supercard = (ImageView) convertView.findViewById(R.id.icon_supercard);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.describe = (TextView) convertView.findViewById(R.id.describe);
				holder.address = (TextView) convertView.findViewById(R.id.address);
				holder.company_postion = (TextView) convertView.findViewById(R.id.company_position);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			// A uid of "0" gets the launcher icon and no tap action. Any other uid loads its small
			// face image and opens that user's card when the row is tapped. The listener is
			// cleared because a recycled row may still carry one from another entry.
			if(entity.uid.equals("0")){
				holder.icon.setImageResource(R.drawable.ic_launcher);
				holder.all.setOnClickListener(null);
			}else{
				UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.uid, "s"), holder.icon);
				holder.all.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						UIHelper.openSuperCard(context, entity.uid);
					}});
			}
			holder.name.setText(entity.name);
			holder.company_postion.setText(entity.post+" "+entity.company);
			
			// Only a non-empty status changes the super-card icon, which is shown for any value
			// above 0 and hidden otherwise.
			if(UIUtils.isNotNull(entity.status)){
				if(Integer.parseInt(entity.status) > 0){
					holder.icon_supercard.setVisibility(View.VISIBLE);
				}else{
					holder.icon_supercard.setVisibility(View.GONE);
				}
			}
			
			if(entity.flag != null){
				int flag = Integer.parseInt(entity.flag);
				// flag is read as bits. If flag/512 is odd, the 512 bit is set and the card icon
				// shows; if flag is odd, the 1 bit is set and the mobile icon shows. For 513 both
				// icons show. For 1024, 1024/512 = 2 is even and 1024 is even, so neither shows.
				if( flag/512 > 0 && (flag/512)%2==1){
					holder.icon_card.setVisibility(View.VISIBLE);
				}else{
					holder.icon_card.setVisibility(View.GONE);
				}
				if( flag > 0 && flag % 2 == 1){
					holder.icon_mobile.setVisibility(View.VISIBLE);
				}else{
					holder.icon_mobile.setVisibility(View.GONE);
				}
			}
			
			return convertView;
		}
	}

	class ViewHolder{
		RelativeLayout all;
		ImageView icon;
		ImageView icon_card;
		ImageView icon_mobile;
		ImageView icon_supercard;
		TextView name;
		TextView describe;
		TextView address;
		TextView company_postion;
	}
}

/*
 * Lists the change log of one event page by page, using the targetId and tid extras. processLogic
 * binds an adapter to mList and requests the first page. Each reply is parsed into
 * HuodongChangeBean, its rows are appended to mList and its hasmore is stored. Pulling up for more
 * advances skip by page_size and asks again until hasmore is 0. When the first page is empty or
 * fails, setEmptyView replaces the list with the nochange text.
 */
package com.sollazo.business.ui.huodong;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.ModeBaseAdapter;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

public class HuodongChangeHistoryAcitivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mListView;
	private HuodongChangeAdapter mAdapter;

	private TextView nochange;

	private String tid;

	private String targetId;

	


	/**
	 * Offset paging: skip starts at 0 and grows by page_size on each load-more, so requests ask
	 * for offsets 0, 20, 40 and so on. hasmore starts at 1, so load-more is allowed before the
	 * first reply arrives.
	 */
	private int page_size =20;
	private int skip=0;
	private int hasmore =1;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_huodongchangehistory);
		UIHeaderUtil.setHeadLeftLayout(HuodongChangeHistoryAcitivity.this, R.drawable.super_card_back, R.string.back, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void processLogic() {
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		mListView.setXListViewListener(this);
		// mList is already non-null here, because field initializers run before any lifecycle
		// method.
		mAdapter = new  HuodongChangeAdapter(context,mList);
		mListView.setAdapter(mAdapter);
		Intent intent = getIntent();
		targetId = intent.getStringExtra("targetId");
		tid = intent.getStringExtra("tid");
		getData(true);
	}


	/**
	 * 获取数据
	 * @param isFirst 
	 */
	private void getData(final boolean isFirst) {
		RequestVo vo = new RequestVo();
		RequestVo.context = context;
		vo.requestUrl = "https://api.service.example/api";
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("GetEventChangeLog");
		factory.setParams(new Object[]{"6.0",Constants.APP,
				AppContext.getInstance().getDeviceInfo().mIMEI,"android",
				StringUtils.getAppToken(context),UIUtils.getUid(),targetId,tid,page_size,skip
		});
		vo.requestJsonFactory= factory;
		
		
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				String result = null;
				try {
					result = BaseParser.checkResult(paramObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A JSONException above leaves result null, which takes the same empty branch as
				// an empty reply.
				if(!TextUtils.isEmpty(result)){
					HuodongChangeBean changeBean = GsonUtils.fromJson(result, HuodongChangeBean.class);
					if(changeBean!= null ){
						hasmore = StringUtils.toInt(changeBean.hasmore);
						if(changeBean.data!= null && changeBean.data.size()>0){
							mList.addAll(changeBean.data);
							mAdapter.notifyDataSetChanged();
						}else{
							// Only the first page shows the empty view; an empty later page leaves
							// the rows already loaded on screen.
							if(isFirst){
								setEmptyView();
							}
						}
					}else{
						if(isFirst){
							setEmptyView();
						}
					}
				}else{
					if(isFirst){
						setEmptyView();
					}
				}
			}
		});
	}
	
	public void setEmptyView(){
		nochange.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void findViewById() {
		mListView = (XListView) findViewById(R.id.xlistView);
		nochange = (TextView) findViewById(R.id.nochange);
	}
	
	class ViewHolder{
		TextView textView;
		TextView time;
	}
	
	class HuodongChangeBean{
		public ArrayList<TextTime>  data;
		public String hasmore;
	}
	
	class TextTime{
		public String text;
		public String time;

		@Override
		public String toString() {
			return "Text [text=" + text + "]";
		}
		
	}
	
	private List<TextTime> mList = new ArrayList<TextTime>();
	
	class HuodongChangeAdapter extends ModeBaseAdapter<TextTime>{

		public HuodongChangeAdapter(Context context, List<TextTime> data) {
			super(context, data);
		}

		@Override
		public View loadView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows come straight from the activity's mList, the list getData appends to, and each
			// row view is reused through the ViewHolder stored in its tag.
			TextTime entity = mList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.huodongchange, parent, false);
				holder.textView = (TextView) convertView.findViewById(R.id.tv_record);
				holder.time= (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(entity.text);
			// A null time leaves whatever text the recycled row view showed last.
			if(entity.time != null){
				holder.time.setText(getTime(StringUtils.removePointbig10000ToLong(entity.time)));
			}
			return convertView;
		}
		
	}


	public String getTime(Long timeNow) {
		// The value is divided by ten before formatting, and its year is compared with the current
		// year, so entries from this year show MM-dd/HH:mm and older ones also show the year.
		Long time =  timeNow /10;
		String now_year = TimeUtil.format13count("yyyy", new Date());
		String send_year = TimeUtil.format13count("yyyy", time);
		if (now_year.equals(send_year)) {// 是否为今年
			return TimeUtil.format13count("MM-dd/HH:mm",time );
		} else {
			return TimeUtil.format13count("yyyy-MM-dd/HH:mm", time);
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// hasmore comes from the last reply; 0 stops paging with a toast, and any other value
		// requests the next page.
		if(hasmore ==0){
			UIUtils.showToast(R.string.huodong_change_history_no_more);
		}else{
			skip+=page_size;
			getData(false);
		}
	}
}

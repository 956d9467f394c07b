/*
 * Lists local system messages of one kind, chosen by the "from" intent extra, and pages through
 * them 20 at a time. findViewById reads the kind, opens the database and sets the header; for
 * points messages it also adds a header view and a clear action. processLogic then loads the first
 * page on a worker thread. Refresh, load more and a result returned from another screen all
 * rebuild their queries with getPageSearchSql, which appends a kind-specific filter, newest-first
 * order and a page window to a shared prefix, while the page field tracks which window was loaded
 * last.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.CircleMessageAdaptr;
import com.sollazo.business.bean.HaveveinIndex;
import com.sollazo.business.bean.MineUserResult;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.haveveins.HaveveinBannerWebViewActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class CircleMessageActivity extends BaseActivity implements XListView.IXListViewListener{
	private XListView mXListView;
	private CircleMessageAdaptr mAdapter;
	private List<DBSystemMessage> mList = new ArrayList<DBSystemMessage>();
	/**
	 * One of CIRCLE, JIFEN, HUIZHANG or OTHER; any other value makes getPageSearchSql return null.
	 */
	private int fromType;
	private static final int CIRCLE = 0;
	private static final int JIFEN = 1;
	private static final int HUIZHANG = 2;
	private static final int OTHER = 3;
	private FinalDBDemai dbDemaiDb2;
	private String uid;
	public static final int PAGE_SIZE = 20;// 分页记录数
	private String sql;
	private String sql_circleNot;
	private String sql_jifenNot;
	private String sql_huizhangNot;
	/**
	 * Ends inside an open quoted string after the type value, so every filter appended by
	 * getPageSearchSql must start with a quote to close it.
	 */
	private String sqlPrifex = "SELECT * FROM T_SYSTEMMESSAGES WHERE ownerId='"
			+ AppContext.getInstance().getLoginInfo().getUid() + "' and uid!='1374' " +
					"and type='" + "demai_system_msg" + "";
	private MineUserResult mine;

	/**
	 * Zero-based page number; the row offset is page * PAGE_SIZE.
	 */
	private int page;//分页偏移量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_circlemessage);
	}

	@Override
	protected void processLogic() {
		// Relies on findViewById having already set fromType, dbDemaiDb2 and mAdapter.
		sql = getPageSearchSql(fromType, 0);
		// The query runs off the main thread. The rows are added to mList, and the adapter is
		// notified, back on the main thread via UIUtils.post.
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				LogUtils.d("sql:"+sql);
				final List<DBSystemMessage> list = dbDemaiDb2.queryList(
						DBSystemMessage.class, sql, "T_SYSTEMMESSAGES");
				LogUtils.d("ZsxActivity", "list: " + list.toString());
				UIUtils.post(new Runnable() {
					@Override
					public void run() {
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	protected void findViewById() {
		mXListView = (XListView) findViewById(R.id.xlv_circle_msg);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		// Opened here rather than in processLogic because the adapter below and the header's clear
		// action both need it.
		dbDemaiDb2 = new FinalDBDemai(this, "demaiTwo.db");
		mAdapter = new CircleMessageAdaptr(context, mList,dbDemaiDb2);
		// Defaults to CIRCLE when the extra is missing.
		fromType = getIntent().getIntExtra("from", CIRCLE);
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back,
				R.string.back, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		switch (fromType) {
		case CIRCLE:
			UIHeaderUtil.setHeadMiddleLayout(this, R.string.circle_system);
			break;
		case JIFEN:
			UIHeaderUtil.setHeadMiddleLayout(this, R.string.jifen_system);
			UIHeaderUtil.setHeadRightLayout(this, -1, R.string.notification_jf_msg_clear, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the same rows the JIFEN query shows for this user, then empties the
					// list whether or not any were deleted; the toast appears only when at least
					// one row was removed.
					int deleteItem = dbDemaiDb2.delete("T_SYSTEMMESSAGES", "ownerId = ? and uid != ? and type = ? and subType = ?", new String[]{UIUtils.getUid(),"1374","demai_system_msg","notice_bar_msg_jifen"});
					if(deleteItem > 0) {
						UIUtils.showToast(R.string.notification_jf_msg_clear_ok);
					}
					mList.clear();
					mAdapter.notifyDataSetChanged();
				}
			});
			//---------------------------------------添加头部View------------------------------------------
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.header_jifen, mXListView, false);
			// The header is added before setAdapter, which is called at the end of this method.
			mXListView.addHeaderView(view);
			mine = BusinessUtil.getMineInfoBean();
			View rl_header_left = view.findViewById(R.id.rl_header_left);
			TextView tv_jifen_my = (TextView) view.findViewById(R.id.tv_jifen_my);
			View ll_header_right = view.findViewById(R.id.ll_header_right);
			//设置总司成信值的显示
			if(mine != null) {
				// Shows the user's resources_star value; the layout's own text stays when no user
				// info is available.
				tv_jifen_my.setText(new StringBuilder().append(mine.resources_star).toString());
			}
			//查询我的成信值
			rl_header_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both header actions open the same web view activity with a page address
					// wrapped in BlockData; FLAG_FROM_TYPE tells it which page was requested.
					Intent cpintent = new Intent(context,
							HaveveinBannerWebViewActivity.class);
					HaveveinIndex.BlockData mBlockData3 = new HaveveinIndex.BlockData();
					HaveveinIndex.KVString mKVString3 = new HaveveinIndex.KVString();
					mKVString3.valstr = "http://portal.example/index.php?r=index/pointlist&uid="+UIUtils.getUid();
					mBlockData3.mStr = mKVString3;
					cpintent.putExtra("entitywebview", mBlockData3);
					cpintent.putExtra("FLAG_FROM_TYPE", "FROM_TYPE_FOR_MY_INTEGER");
					startActivity(cpintent);
				}
			});
			//查看获取方式
			ll_header_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent cpintent = new Intent(CircleMessageActivity.this,
							HaveveinBannerWebViewActivity.class);
					HaveveinIndex.BlockData mBlockData3 = new HaveveinIndex.BlockData();
					HaveveinIndex.KVString mKVString3 = new HaveveinIndex.KVString();
					mKVString3.valstr = "http://www.portal.example/about/grow";
					mBlockData3.mStr = mKVString3;
					cpintent.putExtra("entitywebview", mBlockData3);
					cpintent.putExtra("FLAG_FROM_TYPE", "FROM_TYPE_FOR_GET_INTEGER");
					startActivity(cpintent);
				}
			});
			view.findViewById(R.id.ll_header_right);
			
			//---------------------------------------添加头部View------------------------------------------
			break;
		case HUIZHANG:
			UIHeaderUtil.setHeadMiddleLayout(this, R.string.huizhang_system);
			break;
		case OTHER:
			UIHeaderUtil.setHeadMiddleLayout(this, R.string.message_system);
			break;
		}
		// Set after the switch so that the header view, when one is added, is already in place.
		mXListView.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// Runs the first-page query on the main thread, unlike processLogic, and hands the adapter
		// the new list object because mList is replaced.
		mList.clear();
		page = 0;
		mXListView.stopLoadMore();
		mXListView.stopRefresh();
		mXListView.setFreshTime(context, "MessageMyAttentionsFrushTime");
		mList = dbDemaiDb2.queryList(
				DBSystemMessage.class, getPageSearchSql(fromType, page), "T_SYSTEMMESSAGES");
		if (mAdapter != null) {
			mAdapter.setDataList(mList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoadMore() {
		List<DBSystemMessage> nextPageList = new ArrayList<DBSystemMessage>();
		// page is raised before the query; for example, going from 0 to 1 gives LIMIT 20,20.
		nextPageList = dbDemaiDb2.queryList(
				DBSystemMessage.class, getPageSearchSql(fromType, ++page), "T_SYSTEMMESSAGES");
		if (nextPageList != null && nextPageList.size() > 0) {
			// Entries equal to those in the new page are removed first so that they are not listed
			// twice.
			mList.removeAll(nextPageList);
			mList.addAll(nextPageList);
			mAdapter.setDataList(mList);
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.text_no_more_data,
					Toast.LENGTH_SHORT).show();
			// An empty page rolls the counter back, so the next attempt asks for the same window
			// again; the floor of 0 keeps it from going negative.
			page--;
			if (page < 0) {
				page = 0;
			}
		}
	}

	/**
	 * 按消息类型拼接分页查询语句
	 */
	private String getPageSearchSql(int type,int page){
		String ret = null;
		// Each branch closes the prefix's open quote and adds its filter. For example, JIFEN with
		// page 2 ends with "subType='notice_bar_msg_jifen' ORDER BY time DESC LIMIT 40,20".
		if (type == CIRCLE) {
			StringBuilder sbWhere = new StringBuilder();
			// The parentheses keep the nine circle subtypes as one OR group under the ownerId, uid
			// and type conditions.
			sbWhere.append("' and (subType='"+"circle_invite"+"'");
			sbWhere.append(" or subType='"+"join"+"'");
			sbWhere.append(" or subType='"+"be_join"+"'");
			sbWhere.append(" or subType='"+"join_accept"+"'");
			sbWhere.append(" or subType='"+"join_refuse"+"'");
			sbWhere.append(" or subType='"+"be_manager"+"'");
			sbWhere.append(" or subType='"+"cancel_manager"+"'");
			sbWhere.append(" or subType='"+"manager_quit"+"'");
			sbWhere.append(" or subType='" + "member_quit" + "')");
			sbWhere.append(" ORDER BY time DESC");
			sbWhere.append(" LIMIT " + page * PAGE_SIZE + "," + PAGE_SIZE);
			ret = sqlPrifex + sbWhere.toString();
		}else if(type == JIFEN){
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("' and subType='"+"notice_bar_msg_jifen"+"'");
			sbWhere.append(" ORDER BY time DESC");
			sbWhere.append(" LIMIT " + page * PAGE_SIZE + "," + PAGE_SIZE);
			ret = sqlPrifex + sbWhere.toString();
		}else if(type == HUIZHANG){
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("' and subType='"+700000+"'");
			sbWhere.append(" ORDER BY time DESC");
			sbWhere.append(" LIMIT " + page * PAGE_SIZE + "," + PAGE_SIZE);
			ret = sqlPrifex + sbWhere.toString();
		}else if(type == OTHER){
			StringBuilder sbWhere = new StringBuilder();
			sbWhere.append("' and subType='"+"notice_bar_msg"+"'");
			sbWhere.append(" ORDER BY time DESC");
			sbWhere.append(" LIMIT " + page * PAGE_SIZE + "," + PAGE_SIZE);
			ret = sqlPrifex + sbWhere.toString();
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; from_server_result defaults to true when the extra is
		// absent.
		if (Activity.RESULT_OK == resultCode) {
			DBSystemMessage entity = (DBSystemMessage) data.getSerializableExtra("entity");
			boolean from_server_result = data.getBooleanExtra("from_server_result",true);
			if(from_server_result && (entity != null)) {
				// Marks the message answered and read, writes it back by rowId and ownerId, then
				// reloads the first page so the list shows the stored state.
				entity.setResult("1");
				entity.setRead("1");
				dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", new String[] {entity.getRowId()+"",entity.getOwnerId()+""}, entity);
				mList.clear();
				page = 0;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mXListView.setFreshTime(context, "MessageMyAttentionsFrushTime");
				mList = dbDemaiDb2.queryList(
						DBSystemMessage.class, getPageSearchSql(fromType, page), "T_SYSTEMMESSAGES");
				if (mAdapter != null) {
					mAdapter.setDataList(mList);
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

}

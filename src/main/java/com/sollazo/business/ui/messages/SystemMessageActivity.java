/*
 * Lists the logged-in user's demai_system_msg records from the local "demaiTwo.db" database with
 * pull-to-refresh and twenty-row paging. findViewById opens the database, loads page zero and
 * binds the adapter. onRefresh and onLoadMore rebuild or extend msgList through getPageSearchSql
 * and hand the list back to the adapter. When a result arrives with RESULT_OK and an entity,
 * onActivityResult marks that message handled and read in the database and reloads from the first
 * page. Leaving the screen sends the quit-system-message broadcast.
 */
package com.sollazo.business.ui.messages;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.config.Constants;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SystemMessageAdapter;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener  {

	public static final int PAGE_SIZE = 20;
	private XListView _mListView;
	private SystemMessageAdapter _sysAdpater;
	private List<DBSystemMessage> msgList = new ArrayList<DBSystemMessage>();
	private FinalDBDemai dbDemaiDb2;
    private java.lang.String curUid = "";
    /**
     * Zero-based index of the last page loaded; reset by onRefresh and onActivityResult, advanced
     * by onLoadMore and stepped back when a page comes back empty.
     */
    private int page = 0;
    
    private RelativeLayout _mRelativeLayoutLeft = null;

    public ImageView _mMainHeadSupercard;
	public TextView _mMainHeadTitleSupercard;
	public TextView _mMain_head_title_text;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_system_message);
	}

	@Override
	protected void processLogic() {
		_mListView.setAdapter(_sysAdpater);
	}

	@Override
	protected void findViewById() {
		dbDemaiDb2 = new FinalDBDemai(this, "demaiTwo.db");
    	curUid = AppContext.getInstance().getLoginInfo().getUid();
    	// Needs curUid, set just above, because the query filters on it.
    	msgList = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(0), "T_SYSTEMMESSAGES");
    
    	for (DBSystemMessage dbSystemMessage : msgList) {
    		
    	}
		_mListView = (XListView) findViewById(R.id.xlv_sys_msg);
		_mListView.setPullRefreshEnable(true);
		_mListView.setPullLoadEnable(true);
		_mListView.setXListViewListener(this);

		// The adapter receives msgList and the database handle; later loads pass new lists through
		// setMsgList.
		_sysAdpater = new SystemMessageAdapter(this, msgList,dbDemaiDb2);
		_mListView.setAdapter(_sysAdpater);
		
		_mRelativeLayoutLeft = (RelativeLayout)findViewById(R.id.main_head_title_ll_left);
	 
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		_mMain_head_title_text.setVisibility(View.VISIBLE);
		
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
	 	_mMainHeadTitleSupercard.setText(R.string.back);
	 	_mMain_head_title_text.setText(R.string.message_system);
		// Only the left header area gets a listener, so onClick handles just that id.
		_mRelativeLayoutLeft.setOnClickListener(this);
		
	}
	private java.lang.String getPageSearchSql(int page) {
    	// Uses the same filter as the secretary screen but with type demai_system_msg: current
    	// owner, uid not 1374, newest first; page 1 gives LIMIT 20,20, which gives rows 21 to 40.
    	java.lang.String sql = "SELECT * FROM T_SYSTEMMESSAGES WHERE ownerId='" + curUid + "' and " +  // 用户
        		"uid!='1374' and type='demai_system_msg' " + 
    			"ORDER BY time DESC" + " LIMIT " + page * PAGE_SIZE + "," + PAGE_SIZE;
    	return sql;
    }
	@Override
	public void onRefresh() {
		msgList.clear();
		page = 0;
		_mListView.stopLoadMore();
        _mListView.stopRefresh();
        _mListView.setFreshTime(context, "MessageMyAttentionsFrushTime");
        // A new list object replaces msgList, so the adapter must be given it below before it can
        // show the reload.
        msgList = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(page), "T_SYSTEMMESSAGES");
        
        if (_sysAdpater != null) {
        	_sysAdpater.setMsgList(msgList);
        	_sysAdpater.notifyDataSetChanged();
        }
	}
	
	@Override
	protected void onDestroy() {
		quitSystemMessage();
		super.onDestroy();
	}
    
	
	@Override
	public void onLoadMore() {
		List<DBSystemMessage> tempDatas = new ArrayList<DBSystemMessage>();
    	// Increments page before the query, so the first load-more after page 0 reads rows 21 to
    	// 40.
    	tempDatas = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(++page), "T_SYSTEMMESSAGES");
    	_mListView.stopLoadMore();
    	if (null != tempDatas&&tempDatas.size()>0) {
    		// Removing entries equal to the incoming ones first keeps a row from appearing twice
    		// when the table has shifted between loads.
    		msgList.removeAll(tempDatas);
    		msgList.addAll(tempDatas);
    		_sysAdpater.setMsgList(msgList);
        	_sysAdpater.notifyDataSetChanged();
    	}else {
    		Toast.makeText(this, R.string.text_no_more_data, Toast.LENGTH_SHORT).show();
    		// Restores page after an empty result so the next attempt asks for the same offset;
    		// the value is clamped at zero.
    		page--;
    		if (page < 0) {
    			page = 0;
    		}
    	}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			DBSystemMessage entity = (DBSystemMessage) data.getSerializableExtra("entity");
			// A missing extra counts as true, so only an explicit false skips the update.
			boolean from_server_result = data.getBooleanExtra("from_server_result", true);
			if (from_server_result && null != entity) {
				entity.setResult("1");//显示已处理
				entity.setRead("1");
			 
				// Rewrites the stored row matched by both rowId and ownerId, so only this user's
				// copy of the message changes.
				dbDemaiDb2.updateObject("T_SYSTEMMESSAGES", "rowId=? and ownerId=?", new java.lang.String[]{"" + entity.getRowId(), "" + entity.getOwnerId()}, entity);
			
				
				// Repeats the onRefresh steps so the list shows the updated result and read flags,
				// starting again from page zero.
				msgList.clear();
				page = 0;
				_mListView.stopLoadMore();
		        _mListView.stopRefresh();
		        _mListView.setFreshTime(context,"MessageMyAttentionsFrushTime");
		        msgList = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(page), "T_SYSTEMMESSAGES");
		        
		        if (_sysAdpater != null) {
		        	_sysAdpater.setMsgList(msgList);
		        	_sysAdpater.notifyDataSetChanged();
		        }
			}
		}
	}   
	
	private void quitSystemMessage(){
		// Sends a broadcast with the quit-system-message action; onDestroy calls this before the
		// base class cleanup.
		Intent i = new Intent();
		i.setAction(Constants.BroadcastType.quitSystemMessageAction);
		sendBroadcast(i);
	}
}

/*
 * Shows the logged-in user's secretary-type system messages from the local "demaiTwo.db" database
 * in a pull-to-refresh list, twenty rows per page. findViewById opens the database, reads the
 * first page and builds the adapter. onRefresh reloads page zero and onLoadMore appends the next
 * page; both build their query with getPageSearchSql, which reads the shared curUid and page
 * fields. The header's left area closes the screen, the right area opens a chat, and onDestroy
 * sends the quit-secretary broadcast.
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
import com.sollazo.business.adapter.SecretaryAdapter;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.widget.XListView;

import java.util.ArrayList;
import java.util.List;

public class SecretaryMessagActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener {

	/**
	 * Rows per query; getPageSearchSql uses it both as the LIMIT count and to compute the offset.
	 */
	public static final int PAGE_SIZE = 20;
	private XListView _mListView;
	private SecretaryAdapter _sysAdpater;
	private List<DBSystemMessage> msgList = new ArrayList<DBSystemMessage>();
	private FinalDBDemai dbDemaiDb2;
    private java.lang.String curUid = "";
    /**
     * Zero-based index of the last page loaded; onRefresh resets it, onLoadMore advances it and
     * steps it back when the next page is empty.
     */
    private int page = 0;
	public TextView	_mMain_head_title_text;
	public ImageView main_head_publish;
	public TextView main_head_title_publish;

	public ImageView _mMainHeadSupercard;
	public TextView _mMainHeadTitleSupercard;
	
	private RelativeLayout _mRelativeLayoutLeft = null;
	private RelativeLayout _mRelativeLayoutRight = null;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_secretary_message);
	}

	@Override
	protected void processLogic() {
		// Relies on findViewById having already created _sysAdpater.
		_mListView.setAdapter(_sysAdpater);
	}

	@Override
	protected void findViewById() {
		dbDemaiDb2 = new FinalDBDemai(this, "demaiTwo.db");
    	// Must be set before getPageSearchSql is first called on the next line, since the query
    	// filters rows by this owner id.
    	curUid = AppContext.getInstance().getLoginInfo().getUid();
    	
    	msgList = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(0), "T_SYSTEMMESSAGES");
		_mListView = (XListView) findViewById(R.id.xlv_secretary_msg);
		_mListView.setPullRefreshEnable(true);
		_mListView.setPullLoadEnable(true);
		_mListView.setXListViewListener(this);

		// The adapter is built with this list object; later reloads hand it new lists through
		// setMsgList.
		_sysAdpater = new SecretaryAdapter(this, msgList,dbDemaiDb2);
		_mListView.setAdapter(_sysAdpater);
		
		_mRelativeLayoutLeft = (RelativeLayout)findViewById(R.id.main_head_title_ll_left);
		_mRelativeLayoutRight = (RelativeLayout)findViewById(R.id.main_head_title_ll_right);
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mRelativeLayoutRight.setOnClickListener(this);
		main_head_publish =  (ImageView) findViewById(R.id.main_head_publish);

		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		main_head_title_publish = (TextView) findViewById(R.id.main_head_title_publish);
		
		main_head_title_publish.setVisibility(View.VISIBLE);
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		main_head_publish.setVisibility(View.VISIBLE);
		
	 	_mMain_head_title_text.setVisibility(View.VISIBLE);
	 	
	 	_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
	 	_mMainHeadTitleSupercard.setText(R.string.back);
	 	_mMain_head_title_text.setText(R.string.message_secretary);
	 	main_head_title_publish.setText(R.string.text_chat);
	 	main_head_publish.setImageResource(R.drawable.send_essage_notxt);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			this.finish();
			break;
		case R.id.main_head_title_ll_right:
			// Opens a chat with uid 1374, the same uid that the message query excludes.
			mIntent = new Intent(this,PointChatActivity.class);
			mIntent.putExtra("name", "机遇小秘书");
			mIntent.putExtra("uid", 1374);
			startActivity(mIntent);
			break;
		default:
			break;
		}
		
	}


	@Override
	public void onRefresh() {
		// Empties the old list before the fresh query result below replaces it.
		msgList.clear();
		page = 0;
		_mListView.stopLoadMore();
        _mListView.stopRefresh();
        // Stores the refresh time under the same key that SystemMessageActivity uses.
        _mListView.setFreshTime(context,"MessageMyAttentionsFrushTime");
        msgList = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(page), "T_SYSTEMMESSAGES");
        
        if (_sysAdpater != null) {
        	// The adapter still refers to the list from the earlier load, so the new list object
        	// must be handed over before notifying.
        	_sysAdpater.setMsgList(msgList);
        	_sysAdpater.notifyDataSetChanged();
        }
	}

	@Override
	public void onLoadMore() {
		List<DBSystemMessage> tempDatas = new ArrayList<DBSystemMessage>();
    	// Pre-increments page, so the first load-more after page 0 asks for page 1, which is LIMIT
    	// 20,20.
    	tempDatas = dbDemaiDb2.queryList(DBSystemMessage.class, getPageSearchSql(++page), "T_SYSTEMMESSAGES");
    	_mListView.stopLoadMore();
    	if (null != tempDatas&&tempDatas.size()>0) {
    		// Drops entries equal to ones in the new page before appending, so a row already shown
    		// ends up once, at the end.
    		msgList.removeAll(tempDatas);
    		msgList.addAll(tempDatas);
    		_sysAdpater.setMsgList(msgList);
        	_sysAdpater.notifyDataSetChanged();
    	}else {
    		Toast.makeText(this, R.string.text_no_more_data, Toast.LENGTH_SHORT).show();
    		// Undoes the increment so the next pull retries the same page; the clamp keeps page at
    		// zero or above.
    		page--;
    		if (page < 0) {
    			page = 0;
    		}
    	}
	}
	
	private java.lang.String getPageSearchSql(int page) {
    	// Selects rows owned by the current user, not from uid 1374, with type
    	// secretary_system_msg, newest first; for page 2 the clause is LIMIT 40,20, which gives
    	// rows 41 to 60.
    	java.lang.String sql = "SELECT * FROM T_SYSTEMMESSAGES WHERE ownerId='" + curUid + "' and " +  // 用户
        		"uid!='1374' and type='secretary_system_msg' " + 
    			"ORDER BY time DESC" + " LIMIT " + page * PAGE_SIZE + "," + PAGE_SIZE;
    	return sql;
    }
	
	private void quitSecrataryMessage(){
		// Sends a broadcast with the quit-secretary action so any receiver registered for it
		// learns that this screen has closed; onDestroy sends it before the base cleanup.
		Intent i = new Intent();
		i.setAction(Constants.BroadcastType.quitSecretaryAction);
		sendBroadcast(i);
	}
	
	@Override
	protected void onDestroy() {
		quitSecrataryMessage();
		super.onDestroy();
	}
}

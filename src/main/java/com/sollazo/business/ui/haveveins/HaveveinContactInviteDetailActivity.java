/*
 * Shows the name and formatted mobile number of a contact passed in by the launching Intent, and
 * lets the user go back or send that contact an invitation by SMS. The contact arrives as a
 * serialized DBMobileListinfo under CONTACT_INVITE_DETAIL_ENTITY. onCreate reads it before
 * initViewData, which depends on it. The view fields are only assigned in findViewById, so the
 * listener and data setup in onCreate expects the base class to have built the views during
 * super.onCreate. A missing network connection only shows a toast, and the screen still opens.
 */
package com.sollazo.business.ui.haveveins;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.db.DBMobileListinfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.main.BaseActivity;

/*
 *类名称:HaveveinContactInviteDetailActivity.java
 *类描述: 内部联系人邀请详情
 */

public class HaveveinContactInviteDetailActivity extends BaseActivity implements android.view.View.OnClickListener {
	
	/**
	 * Key for the Intent extra that carries the contact; senders should use this constant rather
	 * than a literal string.
	 */
	public static final String CONTACT_INVITE_DETAIL_ENTITY = "CONTACT_INVITE_CONFIRM_ENTITY";
	
	private RelativeLayout _mRelativeLayoutLeft;
	
	public ImageView _mMainHeadSupercard ;
	
	public TextView _mMainHeadTitleSupercard ;
	
	public TextView _mMain_head_title_text ;
	
	private TextView _mTvName;
	private TextView _mTvTel;
	private Button _mBtSubmit;

	private DBMobileListinfo _mEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!this.appContext.isNetworkConnected()) {
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		
		// Must be read before initViewData, which dereferences it for the name and mobile number.
		_mEntity = (DBMobileListinfo)getIntent().getSerializableExtra(HaveveinContactInviteDetailActivity.CONTACT_INVITE_DETAIL_ENTITY);

		initViewListener();
		initViewData();
		
	}


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevein_contact_invite_comfirm);
	}
	
	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
		 _mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		 _mMainHeadTitleSupercard = (TextView)findViewById(R.id.main_head_title_supercard) ;
		 _mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		 // The back icon and its label in the shared header are turned visible here, then given
		 // their image and text in initViewData.
		 _mMainHeadSupercard.setVisibility(View.VISIBLE);
		 _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		 _mTvName = (TextView) findViewById(R.id.tv_contact_invite_name);
		 _mTvTel = (TextView) findViewById(R.id.tv_contact_invite_tel);
		 _mBtSubmit = (Button)findViewById(R.id.btn_contact_invite_submit);
	}
	
	
	/**
	 * 初始化事件
	 */
	private void initViewListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
		_mBtSubmit.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initViewData(){
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.havevein_invite_contacts_detail);
		_mTvName.setText(_mEntity.getName());
		// The resource string is a format pattern whose placeholder receives the contact's mobile
		// number through String.format.
		String telephone = this.getResources().getString(R.string.mine_contact_invite_tel);
		_mTvTel.setText(String.format(telephone, _mEntity.getMobile()));
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_head_title_ll_left:
			// Records a log event for the back action before the activity closes.
			addWriteLog("contact_invite_comfirm_back");
			finish();
			break;
		case R.id.btn_contact_invite_submit:
			// Hands the whole contact to UIHelper.sendSms; this activity does not finish
			// afterwards.
			UIHelper.sendSms(context, _mEntity);
		default:
			break;
		}
	}
}

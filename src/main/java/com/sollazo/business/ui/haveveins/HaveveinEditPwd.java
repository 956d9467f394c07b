/*
 * Lets the user set a new password. The two entered values are checked for presence, minimum
 * length and equality, then sent with the "setPwd" method. processLogic loads stored super-card
 * information through FileUtils and, when it parses, shows its sequence number. The view fields
 * are assigned in findViewById, which the base class is expected to run during super.onCreate,
 * because onCreate then shows the header, attaches the back listener and sets the header texts. On
 * success the screen sends a refresh action and closes; on failure it shows the server's message.
 */
package com.sollazo.business.ui.haveveins;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.widget.AlertToast;

public class HaveveinEditPwd extends BaseActivity implements View.OnClickListener {
	
	
	   private AutoCompleteTextView mActPwd;
	   private AutoCompleteTextView mActRePwd;
	   private Button mBtnSave;
	   /**
	    * Raw JSON of the stored super-card information, parsed into first below.
	    */
	   protected String firstSupercardStr;
	   protected SuperCardFirstResult first;
	   private TextView mTvSeq;
	   private RelativeLayout _mRelativeLayoutLeft = null ; 
		
		public ImageView _mMainHeadSupercard ;
		
		public TextView _mMainHeadTitleSupercard ;
		
		public TextView _mMain_head_title_text ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initVisibility();
		initOnClickListener();
		initViewData();
		
	}

	
	private void initViewData(){
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMain_head_title_text.setText(R.string.h_hb_set_pwd);
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_haveveineditpwd);
	}

	@Override
	protected void processLogic() {
		// When nothing is stored, or parsing gives null, the sequence view keeps the text from its
		// layout.
		firstSupercardStr = FileUtils.getSuperCardInfo(this);
		if (!TextUtils.isEmpty(this.firstSupercardStr)) {

			this.first = GsonUtils.fromJson(this.firstSupercardStr,
					SuperCardFirstResult.class);
			if (this.first != null) {
				this.mTvSeq.setText(String.valueOf(this.first.sequence));
			}
		}

		
	}

	@Override
	protected void findViewById() {
		mTvSeq=  (TextView)this.findViewById(R.id.tv_seq);
		mActPwd= (AutoCompleteTextView)this.findViewById(R.id.act_pwd);
		mActRePwd= (AutoCompleteTextView)this.findViewById(R.id.act_repwd);
		mBtnSave= (Button)this.findViewById(R.id.btn_save);
		// The save button gets its listener here, while the header's back area gets its listener
		// later in initOnClickListener.
		mBtnSave.setOnClickListener(this);
		_mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left) ;
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView)findViewById(R.id.main_head_title_supercard) ;
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			
			submitPwdChange();
			
			break;
			
		case R.id.main_head_title_ll_left:
			finish();
			break;
		default:
			break;
		}

		
	}
	
	private void initVisibility() {
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}
	
	private void initOnClickListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
	}
	
	private void submitPwdChange(){
		final String now = mActPwd.getText().toString();
		String renow = mActRePwd.getText().toString();
		// Sent as the last request parameter.
		String type = "1";
		// Both fields must pass StrTxt; otherwise the msg_login_pwd_null toast is shown and
		// nothing is sent.
		if (StringUtils.StrTxt(now) && StringUtils.StrTxt(renow)) {
			
			
			
			// Passwords of five characters or fewer are rejected: "12345" fails here, while
			// "123456" goes on to the equality check.
			if (now.length() <= 5) {
				AlertToast.makeText(this,
						getString(R.string.login_repwdlength)).show();
			} else if (!now.equals(renow)) {
				AlertToast.makeText(this,
						getString(R.string.login_reeditpwd)).show();
			} else {
				RequestVo vo = new RequestVo() ;
				vo.context = context;
				vo.requestUrl = "http://api.example/api";
	       		RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
	       		jsonFactory.setMethod("setPwd");
	       		
	       		// Positional parameters: version "6.0", app id, IMEI, platform, token, user id, an
	       		// empty string, the new password and the type.
	       		Object[] params = new Object[]{"6.0",Constants.APP,
	    				getDeviceInfo().mIMEI,"android",appContext.getLoginInfo().getToken(),appContext.getLoginInfo().getUid(),"",now,type};
	       		jsonFactory.setParams(params) ;
	       		vo.requestJsonFactory = jsonFactory ;
	       		  
	       		getDataFromServer(vo, new DataCallback<String>() {
	   				@Override
	   				public void processData(String paramObject, boolean paramBoolean) {
	   					
	   					// A response that fails StrTxt is ignored: no toast, and the screen stays
	   					// open.
	   					if(StringUtils.StrTxt(paramObject)){
	   						boolean isjson = JSONUtils.getBoolean(paramObject, "result", false);
	   						if(isjson){
	   							AlertToast.makeText(context, getString(R.string.login_repwdsuc)).show();
	   							// Sends the "com.sollazo.data.Refresh" action through IntentHelper
	   							// before this screen closes.
	   							IntentHelper.sendAction(context, "com.sollazo.data.Refresh");
	   							finish();
	   						}else{
	   							 //数据请求错误返回
	   							String[] msgjson = StringUtils.getErrorMsg(paramObject);
	   							AlertToast.makeText(context, msgjson[1]).show();
	   						}
	   						
	   					}
	   				}
	   			});
				
			}
		} else {

			AlertToast.makeText(this,
					getString(R.string.msg_login_pwd_null))
					.show();
			
		}
		
		
	}

	
	
}

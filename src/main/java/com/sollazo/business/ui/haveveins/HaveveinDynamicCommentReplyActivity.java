/*
 * Collects the text of a reply to a comment on a dynamic post, submits it with the
 * "replybussinesscomment" method and returns the created reply to the caller. The caller passes a
 * String array under "params" whose first four entries go to the server unchanged, so the array
 * needs at least four elements. findViewById assigns the views and fills the title and hint,
 * processLogic reads the parameters, and onCreate wires the listeners after super.onCreate.
 * submitData swaps the form for a loading view until the server callback either finishes with
 * RESULT_OK or restores the form. The share checkbox from the shared dialog layout is hidden here.
 */
package com.sollazo.business.ui.haveveins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sollazo.business.R;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONException;

/*
 *类名称:HaveveinDynamicCommentReplyActivity.java
 *类描述: 动态评论回复组件
 */

public class HaveveinDynamicCommentReplyActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "HaveveinDynamicCommentReplyActivity"; 
	
	/**
	 * 标题
	 */
	public TextView _mComments_forwarding_title ;
	/**
	 * 内容
	 */
	public EditText _mHavevein_dynamic_user_details_comments_et ;
	/**
	 * 内容
	 */
	public String _mContent ="" ;
	/**
	 * 提交按钮
	 */
	public Button _mUser_details_comments_btn_submit ;
	/**
	 * 取消按钮
	 */
	public ImageButton _mHavevein_close_button ;
	/**
	 * 分享
	 */
	public CheckBox _mCb_meanwhile_share ;
	public boolean _mIsChecked ; 
	
	private InputMethodManager imm;
	/**
	 * 参数集合
	 */
	public String[] vStrings ;
	
	private View _mLoginLoading ;
	private ViewSwitcher _mViewSwitcher ;
	
	private AnimationDrawable _mLoadingAnimation;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initOnClickListener();
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.havevein_user_comments_forwarding_dialog);
	}

	@Override
	protected void processLogic() {
		// Must be non-null and non-empty, because the log line below reads its length and first
		// element; submitData later reads indexes 0 to 3.
		vStrings = this.getIntent().getStringArrayExtra("params");
		LogUtils.d(TAG,"vStrings:"+vStrings.length+","+vStrings[0]);
	}

	@Override
	protected void findViewById() {
		// Kept as a field so the focus listener can show and hide the keyboard.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
		_mComments_forwarding_title = (TextView) findViewById(R.id.comments_forwarding_title) ;
		_mHavevein_dynamic_user_details_comments_et = (EditText) findViewById(R.id.havevein_dynamic_user_details_comments_et) ;
		_mUser_details_comments_btn_submit = (Button) findViewById(R.id.user_details_comments_btn_submit);
		_mHavevein_close_button = (ImageButton) findViewById(R.id.havevein_close_button);
		_mCb_meanwhile_share = (CheckBox) findViewById(R.id.cb_meanwhile_share);
		_mViewSwitcher = (ViewSwitcher) this.findViewById(R.id.comments_forwarding_dialog_view_switcher);
		_mLoginLoading = findViewById(R.id.comments_forwarding_loading);
		
		// Called here rather than from onCreate because it needs the views looked up just above.
		initViewData();
	}
	
	private void initOnClickListener(){
		_mHavevein_close_button.setOnClickListener(this);
		_mUser_details_comments_btn_submit.setOnClickListener(this);		  
		// Gaining focus shows the soft keyboard for the edit field; losing focus hides it using
		// the field's window token.
		_mHavevein_dynamic_user_details_comments_et.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            
            // 获得焦点时弹出软键盘,失去焦点时收起
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){

                 imm.showSoftInput(v, 0);
             }else{
            	 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
             }
            }
        });
	}
	
	
	/**
	 * 初始化数据
	 */
	private void initViewData(){
	   _mComments_forwarding_title.setText(R.string.operating_reply_comment);
	   _mHavevein_dynamic_user_details_comments_et.setHint(R.string.operating_reply_comment);
	   _mCb_meanwhile_share.setVisibility(View.GONE);
	}
	
	
	/**
	 * 评论
	 */
	private void submitData(){
		 // Content that StringUtils.isEmpty rejects only produces a toast: nothing is sent and the
		 // form stays as it is.
		 _mContent = _mHavevein_dynamic_user_details_comments_et.getText().toString();
		   if(StringUtils.isEmpty(_mContent)){
			   UIHelper.showToast(context, getString(R.string.havevein_comments_can_not_empty));
		   }else{
			   // Hiding the close button and advancing the ViewSwitcher to the loading view stop
			   // the user from closing or resubmitting while the request runs; the failure path
			   // below reverses both steps.
			   _mHavevein_close_button.setVisibility(View.GONE);
			   // The loading view's background must be an AnimationDrawable, or this cast throws.
			   _mLoadingAnimation = (AnimationDrawable) _mLoginLoading.getBackground();
			   _mLoadingAnimation.start();
			   _mViewSwitcher.showNext();
			   
			   RequestVo vo = new RequestVo() ;
			   vo.context = context;
			   vo.requestUrl = "http://api.example/api";
       		   RequestVo.RequestJsonFactory jsonFactory = new RequestVo.RequestJsonFactory();
       		   jsonFactory.setMethod("replybussinesscomment");
       		   // The parameters are positional: version "6.0", app id, device IMEI, platform,
       		   // login token, user id, the four caller-supplied strings, then the reply text, and
       		   // their order must match what the server method expects.
       		   Object[] params = new Object[]{"6.0",Constants.APP,
 		                getDeviceInfo().mIMEI,"android",appContext.getLoginInfo().getToken(),appContext.getLoginInfo().getUid(),vStrings[0],vStrings[1],vStrings[2],vStrings[3],
 		                _mContent};
       		   
       		   jsonFactory.setParams(params) ;
       		   vo.requestJsonFactory = jsonFactory ;
       		   
       		   super.getDataFromServer(vo, new BaseActivity.DataCallback<String>() {
					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						try {
							// Success needs both a passing result check and a "result" field that
							// Gson turns into a non-null Reviews; anything else falls through to
							// the restore-and-error path.
							if(BaseParser.checkRresult(paramObject)){
			    				String res= JSONUtils.getString(paramObject, "result", "");
			    				PublicEntityComponent.UsersDynamicDeltails.Reviews mReviews = GsonUtils.fromJson(res, PublicEntityComponent.UsersDynamicDeltails.Reviews.class) ;
			    				if(mReviews != null){
			    					String cString = context.getString(R.string.havevein_comments_sub_reply)+context.getString(R.string.havevein_comments_sub_success);
			    					UIHelper.showToast(context, cString);
			    					Intent intent = new Intent();
									// The parsed reply is handed back to the caller in the result
									// Intent under "mReviews".
									intent.putExtra("mReviews", mReviews);
			    		    		setResult(RESULT_OK, intent);
			    		    		UIHelper.finishActivity((Activity) context);
			    		    		return ;
			    				}
			    			}
							
							// Goes back to the edit form with the typed text still in place and
							// shows the close button again, so the user can retry or leave.
							_mViewSwitcher.showPrevious() ;
							_mHavevein_close_button.setVisibility(View.VISIBLE);
							String cString = context.getString(R.string.havevein_comments_sub_reply)+context.getString(R.string.havevein_comments_sub_error);
							UIHelper.showToast(context, cString);
						} catch (JSONException e) {
							// A JSON error is only logged, without a toast and without changing
							// the views.
							LogUtils.d(TAG,e.getMessage());
						}
					}
			   });
		   }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.havevein_close_button: // 取消按钮
			// Closing this way sets no result for the caller.
			UIHelper.finishActivity((Activity) context);
			break;
		case R.id.user_details_comments_btn_submit: // 提交按钮
			submitData();
			break;
		default:
			break;
		}
		
	}

}

/*
 * Lets a user bind a mobile number by entering it, requesting an SMS code, and submitting the
 * number together with that code to the backend. findViewById reads the mobile and thirdBean that
 * loadViewLayout loads, so it needs loadViewLayout to have run first; a non-empty mobile extra
 * switches the screen to login binding (tag "1"). processLogic wires the clicks and registers an
 * SMS receiver, which passes a matching code through the handler into the code field. getCaptcha
 * starts a 60-second countdown and calls SetAddressState. sendVerification calls ChangeMobileNo or
 * ReportMobileCode, depending on tag; on success it updates the locally cached card data and
 * closes the screen.
 */
package com.sollazo.business.ui.haveveins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ValidUtils;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.json.JSONException;

/**
 * 绑定手机
 * 
 */
@SuppressLint("HandlerLeak")
public class HaveveinVerifyBindMobileActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Log tag used by every LogUtils call in this class that passes a tag.
     */
    protected static final String TAG = "HaveveinVerifyBindMobileActivity";
    /** UI */
    public TextView _mMainHeadTitleSupercard;
    public ImageView _mMainHeadSupercard;
    public TextView _mMainHeadTitleText;
  
    /** 手机号码 */
    public EditText _mBinding_phone_number_etext;
    /** 发送验证 */
    public TextView _mBinding_phone_number_btn;
    /** 获取验证码 */
    public TextView _mBinding_get_captcha;
    /** 手机短信verification code */
    public EditText _mBinding_v_m_verification_code_et;
    /** 获取验证码倒计时 */
    public TextView _mBinding_captcha_countdown;
    
    /**发送短信等待进度条*/
    public ImageView _mBinding_phone_progressbars;
    /**发送短信*/
    public TextView _mBinding_phone_messages_issued;
    
    /** 获取验证码倒计时 */
	protected CaptchaCountdown cCount;
    
    /** Data */
    private RelativeLayout _mRelativeLayoutLeft = null;
    //手机号码
    private String mobile;
    /**
     * Assigned only in findViewById. It selects the server method in sendVerification and whether
     * the number field gets locked after a code is sent.
     */
    private String tag="0";//0 后台绑定 1登录绑定
    /**
     * Parsed from the cached card info in loadViewLayout and checked for null before use.
     * sendVerification sets its mobile and writes it back to the SuperCard file.
     */
    private SuperCardFirstResult thirdBean;
    /**
     * Must equal the case label 1 in handler, or codes taken from an SMS are no longer put into
     * the input field.
     */
    public int SMSCODE_OK=1;
    /**实时监听短信*/
	public BroadcastReceiver realTimeMonitoringSMS=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter registered in initReceiverListener matches only this action; the check
			// keeps other intents out of the parsing.
			if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
				LogUtils.v(TAG, ">>>>>>>onReceive start");
	        	StringBuilder body=new StringBuilder();//短信内容
	        	StringBuilder number=new StringBuilder();//手机号码
	        	 Bundle bundle = intent.getExtras();
	        	 
	             // A broadcast without extras is ignored, apart from the end log line.
	             if(bundle != null){
	                 //pdus :比较重要的标识符
	                 Object[] myOBJpdus = (Object[])bundle.get("pdus");
	                //存放电话号码和短信内容等信息
	                 SmsMessage[] message = new SmsMessage[myOBJpdus.length]; 
	                 // A long SMS arrives as several PDUs; each one is decoded in order so its
	                 // parts can be joined.
	                 for (int i = 0; i < myOBJpdus.length; i++){
	                    message[i] = SmsMessage.createFromPdu((byte[])myOBJpdus[i]);
	                    
	                 }
	                 // Bodies are appended in PDU order, so the parts of a split message form one
	                 // text. The sender is appended only when it differs from the text built so
	                 // far: parts from sender "X" give "X", not "XX".
	                 for (SmsMessage currentMessage : message) { 
		                    body.append(currentMessage.getDisplayMessageBody());
		                    String curNumber = number.toString();
		                    if (!curNumber.equals(currentMessage
		                            .getDisplayOriginatingAddress())) // 发件号码与已记录的不同时追加
		                    {
		                    	number.append(currentMessage
		                                .getDisplayOriginatingAddress());
		                    }
		               
		                }
	            	
	            	 String strbody=body.toString();
	            	 // Only texts that contain this marker are treated as a verification SMS;
	            	 // everything else is ignored.
	            	 if(strbody.indexOf("(机遇验证码)")!=-1){
	            		 // Whatever digits StringUtils.getStringNum pulls from the whole joined
	            		 // body become the code.
	            		 String smsCode = StringUtils.getStringNum(strbody);// 短信验证码
	            		// 输入到验证码输入框中
	                    	 Message msg=new Message();
	                    	 msg.what=SMSCODE_OK;
	                    	 msg.obj=smsCode;
	                    	// The code reaches the EditText through handler rather than being set
	                    	// directly in onReceive.
	                    	handler.sendMessage(msg);
	                     }
	             }
			
			LogUtils.v(TAG, ">>>>>>>onReceive end");
			}
			
		}
	
	};
	
	/**
	 * Created during construction with no Looper argument, so it handles messages on the main
	 * thread.
	 */
	private  Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					String str = (String) msg.obj;
					// 输入到验证码输入框中
					LogUtils.d("截取到短信验证码");
					// A null or empty code leaves whatever the user already typed untouched.
					if (str != null && !str.equals("")) {
						_mBinding_v_m_verification_code_et.setText(str);
					}
					break;
				}
				
			}
		
        };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void loadViewLayout() {
        // Sets the layout here so the view lookups in findViewById have something to find.
        setContentView(R.layout.havevein_verify_bind_m);

		// A valid value here makes findViewById switch to login binding.
		mobile=getIntent().getStringExtra("mobile");//绑定手机号码参数.-----会话绑定
		// May be null when no usable card info is cached; later code checks for null before using
		// it.
		thirdBean=GsonUtils.fromJson(FileUtils.getSuperCardInfo(this), SuperCardFirstResult.class);//网络绑定手机号码参数
		
    }
    
    @Override
    protected void processLogic() {
        
            initControlData();
            initOnClickListener();
            initVisibility();
            
            initReceiverListener();
    }

    @Override
    protected void findViewById() {
    	
        // When InfoMethod.isValidString(mobile) holds, the screen switches to login binding (tag "1").
        // That mode decides the request method and the success handling in sendVerification.
        if(new InfoMethod().isValidString(mobile))
        {
        	tag="1";//登录绑定手机号码
        	
        	
		    if(thirdBean!=null)
			{
		    	
				// Any exception while building the hint is only logged, and the screen goes on
				// without it.
				try 
				{
					// Only positive odd values show the hint: 3 % 2 is 1, but -3 % 2 is -1 in
					// Java.
					int flag=thirdBean.flag;   
					if(((flag%2) == 1))
					{
						((TextView)this.findViewById(R.id.binding_m_e_n_mobi_have)).setVisibility(View.VISIBLE);
						((TextView)this.findViewById(R.id.binding_m_e_n_mobi_have)).setText(String.format(getString(R.string.havevein_enter_phone_have), mobile));
					}
					
				} catch (Exception e) 
				{
					
					LogUtils.e(TAG, e.toString());
				}
				
			}
		
        }
    	
        
        // The header and form lookups happen in both modes, after the mode check.
        _mRelativeLayoutLeft = (RelativeLayout) findViewById(R.id.main_head_title_ll_left);
        
        _mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
        _mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
        _mMainHeadTitleText  = (TextView) findViewById(R.id.main_head_title_text);
        _mMainHeadTitleText.setVisibility(View.VISIBLE);
        _mMainHeadTitleText.setText(R.string.mine_bind_mobile);
        
        _mBinding_phone_number_etext=(EditText) findViewById(R.id.binding_phone_number_etext);
        _mBinding_phone_number_btn=(TextView) findViewById(R.id.binding_phone_number_btn);
        
        _mBinding_phone_messages_issued=(TextView) findViewById(R.id.binding_phone_messages_issued);
        _mBinding_phone_progressbars=(ImageView) findViewById(R.id.binding_phone_progressbars);
        
        _mBinding_get_captcha=(TextView) findViewById(R.id.binding_get_captcha);
        _mBinding_v_m_verification_code_et=(EditText) findViewById(R.id.binding_v_m_verification_code_et);
        _mBinding_captcha_countdown=(TextView) findViewById(R.id.binding_captcha_countdown);
    }

    /**
     * Turns the header's supercard slot into a back button with the back label.
     */
    private void initControlData() {
         _mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
         _mMainHeadTitleSupercard.setText(R.string.back);
    }
    
    private void initOnClickListener() {
    	//返回上一页
        _mRelativeLayoutLeft.setOnClickListener(this);
      //发送验证
        _mBinding_phone_number_btn.setOnClickListener(this);
        
      //获取验证码
        _mBinding_get_captcha.setOnClickListener(this);
       
    }
    
    /**
	 * 监听短信
	 * */
	private void initReceiverListener() {
		 // The priority of 1000 places this receiver early among ordered receivers for incoming
		 // SMS.
		 IntentFilter locIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		 locIntentFilter.setPriority(1000);
		 // Registered on context; onDestroy unregisters the same receiver object.
		 context.registerReceiver(realTimeMonitoringSMS, locIntentFilter);
	
	}

    private void initVisibility(){
        _mMainHeadSupercard.setVisibility(View.VISIBLE);
        _mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
    	// Each click is logged, and each handled id also records its own addWriteLog event before
    	// acting.
    	LogUtils.d(TAG, "v.getId():"+v.getId());
        switch (v.getId())
        {
        	case R.id.binding_phone_number_btn://发送验证
        		
        		addWriteLog("verifymobile_submit");
        		sendVerification();
        		break;
        	case R.id.binding_get_captcha://获取验证码
        		
        		addWriteLog("verifymobile_getcaptcha");
        		getCaptcha();
        		break;
        	case R.id.main_head_title_ll_left://返回上一页
    	            addWriteLog("verifymobile_back");
    	            UIHelper.finishActivity((Activity) context);
    	        break;
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here pairs with initReceiverListener, so the receiver does not outlive the
		// screen.
		if(realTimeMonitoringSMS!=null){
			context.unregisterReceiver(realTimeMonitoringSMS);
		}
	}
    /**获取验证码*/
    public void getCaptcha() {
    	
    	// Without a network, only a toast is shown: no timer starts and no request is sent.
    	if(!appContext.isNetworkConnected()) {
        	UIHelper.showToastRes(this, R.string.network_not_connected);
        	return;
        }
    	
		String phoneNumberEtext = _mBinding_phone_number_etext.getText()
				.toString();
		// Empty input is reported before the format check, so each tap shows one message.
		if(StringUtils.isEmpty(phoneNumberEtext))
		{
			UIHelper.showToast(context,getString(R.string.havevein_v_m_enter_your_phone_number_null));
			
		}
		else if(!ValidUtils.isValidMobiNumber(phoneNumberEtext))
		{
			UIHelper.showToast(context,getString(R.string.havevein_v_m_enter_your_phone_number_format));
		}
		else
		{
				// Cancelling the earlier timer keeps two countdowns from writing into the same
				// TextView when the button is tapped again.
				if(cCount!=null){
					cCount.cancel();
				}
				// 60000 ms counted in 1000 ms steps; onTick shows the remaining whole seconds, for
				// example 59, 58 and so on down to 1.
				cCount=new CaptchaCountdown(60000, 1000);
				
				// The countdown starts before the server answers. Only results -1 and 0 hide it
				// again.
				cCount.start();
				
				_mBinding_phone_progressbars.setVisibility(View.VISIBLE);
				_mBinding_captcha_countdown.setVisibility(View.VISIBLE);
				
				// Sent as the seventh request parameter of SetAddressState.
				int state = 1;
				// 请求接口得到数据
				RequestVo requestVo = new RequestVo();
				RequestVo.context = context;
				requestVo.requestUrl = "https://api.backend.example/appapi";
				RequestVo.RequestJsonFactory requestJsonFactory = new RequestVo.RequestJsonFactory();
				requestJsonFactory.setMethod("SetAddressState");// 方法
			
				 // Positional parameters: the version string, the app constant, the IMEI, the
				 // platform name, the token, the uid, state and the phone number.
				 Object[] paramsInfo = new Object[]{"6.0",Constants.APP,
						 		getDeviceInfo().mIMEI,"android",
						 		appContext.getLoginInfo().getToken(),
								appContext.getLoginInfo().getUid(),
								state,
								phoneNumberEtext};
			
				requestJsonFactory.setParams(paramsInfo);// param
				
				requestVo.requestJsonFactory = requestJsonFactory;
				super.getDataFromServer(requestVo, new BaseActivity.DataCallback<String>() {
					
					@Override
					public void processData(String paramObject, boolean paramBoolean) {
						try {
							
							_mBinding_phone_progressbars.setVisibility(View.GONE);
							
							// Result -1 shows a dialog, 0 shows an error toast, 1 means the SMS
							// was sent and 2 finishes as bound. Any other result, or a failed
							// check, only hides the progress bar.
							if(BaseParser.checkRresult(paramObject))
							{	
				                int value= JSONUtils.getInt(paramObject, "result", 0);
								if(value==-1)//号码已被他人绑定
								{
									AlertDialog.Builder builder = new AlertDialog.Builder(context);
					       			builder.setTitle(getString(R.string.update_o_one_prompted));
					       			builder.setMessage(getString(R.string.havevein_v_m_num_others_bound));
					       			builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
					       				
					       				@Override
					       				public void onClick(DialogInterface dialog, int which) {
					       					
					       					dialog.dismiss();
					       				}
					       			});
					       		
					       			builder.create().show();
					       			
					       			_mBinding_phone_progressbars.setVisibility(View.GONE);
					       			_mBinding_captcha_countdown.setVisibility(View.GONE);
								}
								else if(value==0){
									
									_mBinding_phone_progressbars.setVisibility(View.GONE);
				       			_mBinding_captcha_countdown.setVisibility(View.GONE);
									UIHelper.showToast(context,getString(R.string.havevein_v_m_num_bound_error));
								
								}
								else if(value==1){
									// In login binding the number field is locked after the code
									// is sent, so the number that is submitted stays the one the
									// code was sent to.
									if(tag.equals("1"))
					       			{
					       				_mBinding_phone_number_etext.setEnabled(false);
					       			}
									UIHelper.showToast(context,getString(R.string.havevein_v_m_messages_issued));
								}
								else if(value==2){
									
									// A result of 2 counts as a completed binding, so the screen
									// closes without a code being submitted.
									UIHelper.showToast(context,getString(R.string.havevein_v_m_num_bound_success));
									UIHelper.showVerifBindMobileSuccess(context);
									HaveveinVerifyBindMobileActivity.this.finish();
								}
							}
							
						} catch (JSONException e) {

							// Parse errors are only logged; the progress bar was already hidden at
							// the top of this callback.
							LogUtils.d(TAG,e.getMessage());
						}
					}
				});
		}
	
	}
    
    /**发送验证*/
	public void sendVerification() {
		// Same network guard as getCaptcha: a toast and return, with no request sent.
		if(!appContext.isNetworkConnected()) {
        	UIHelper.showToastRes(this, R.string.network_not_connected);
        	return;
        }
		String phoneNumberEtext = _mBinding_phone_number_etext.getText()
				.toString();
		
		String vMverificationCodeEt = _mBinding_v_m_verification_code_et.getText().toString();
		if(StringUtils.isEmpty(phoneNumberEtext))
		{
			UIHelper.showToast(context,getString(R.string.havevein_v_m_enter_your_phone_number_null));
			
		}
		else if(StringUtils.isEmpty(vMverificationCodeEt))
		{
			UIHelper.showToast(context,getString(R.string.havevein_v_m_verification_code));
			
		}
		else if(!ValidUtils.isValidMobiNumber(phoneNumberEtext))
		{
			UIHelper.showToast(context,getString(R.string.havevein_v_m_enter_your_phone_number_format));
		}
		else
		{
			
			// Hidden again only in the error branch; the success paths close the screen instead.
			_mBinding_phone_progressbars.setVisibility(View.VISIBLE);
			
			// 请求接口得到数据
			RequestVo requestVo = new RequestVo();
			RequestVo.context = context;
			requestVo.requestUrl = "https://api.backend.example/appapi";
			RequestVo.RequestJsonFactory requestJsonFactory = new RequestVo.RequestJsonFactory();
			// Login binding calls ChangeMobileNo; background binding calls ReportMobileCode with
			// the same parameter list.
			if(tag.equals("1"))//命令 绑定用户输入手机号码
            {
			requestJsonFactory.setMethod("ChangeMobileNo");// 方法
            }else
            {
            	requestJsonFactory.setMethod("ReportMobileCode");// 方法
            }
			 // Same leading parameters as in getCaptcha, followed by the phone number and the code
			 // the user typed or the one auto-filled from the SMS.
			 Object[] paramsInfo = new Object[]{"6.0",Constants.APP,
					 		getDeviceInfo().mIMEI,"android",
					 		appContext.getLoginInfo().getToken(),
							appContext.getLoginInfo().getUid(),
							phoneNumberEtext,
							vMverificationCodeEt};
		
			requestJsonFactory.setParams(paramsInfo);// param
			
			requestVo.requestJsonFactory = requestJsonFactory;
			super.getDataFromServer(requestVo, new BaseActivity.DataCallback<String>() {
				
				@Override
				public void processData(String paramObject, boolean paramBoolean) {
					
					//传入参数成功
					if(HaveveinVerifyBindMobileActivity.this.tag.equals("1") && new InfoMethod().isValidString(paramObject))
                    {
                        // In login binding, the answer is read as a FirstRequest. Only a result
                        // that is the Boolean true counts as accepted; a number or a string with
                        // the same meaning does not.
                        FirstRequest firstRequest=GsonUtils.fromJson(paramObject, FirstRequest.class);
						if(firstRequest.result!=null && firstRequest.result instanceof Boolean && (Boolean) firstRequest.result)
                    	{
                    		 
                    		 	// Reads the cached own card. The cached copy is changed only
                    		 	// when it parses to a non-null object.
                    		 	String para= FileUtils.getSuperCardInfo(HaveveinVerifyBindMobileActivity.this);
				    			if(new InfoMethod().isValidString(para))
				    			{
				    				SuperCardFirstResult superCardFirstResult=GsonUtils.fromJson(para, SuperCardFirstResult.class);
				    				if(superCardFirstResult!=null)
				    			    {
				    			    	superCardFirstResult.mobile=phoneNumberEtext;
				    			    	// The cached card keeps its other fields, and only mobile
				    			    	// is replaced by the number that was submitted.
				    			    	writeLocal(GsonUtils.toJson(superCardFirstResult),Constants.GFile.getSuperCardInfoPath(HaveveinVerifyBindMobileActivity.this),true);
				    			    	
				    			    }
				    			}
					    			
				    			// finish() does not return, so the same answer is still passed
				    			// through the checkRresult branch below.
				    			HaveveinVerifyBindMobileActivity.this.finish();
                    	}
                  
                    }
					try {
						if(BaseParser.checkRresult(paramObject)){
							 
								// In this branch the server's result field carries the bound
								// number. Only a value that passes ValidUtils.isValidMobiNumber
								// leads to success; anything else leaves the screen open with the
								// progress bar showing.
								String mobile= JSONUtils.getString(paramObject, "result", "");
								if(ValidUtils.isValidMobiNumber(mobile))
								{
					    			
					    			UIHelper.showToast(context,getString(R.string.havevein_v_m_num_bound_success));
					    			UIHelper.showVerifBindMobileSuccess(context);
					    			if(HaveveinVerifyBindMobileActivity.this.thirdBean!=null)
					    			{
					    			HaveveinVerifyBindMobileActivity.
									this.thirdBean.mobile=mobile;

				    				// Stores the updated thirdBean as JSON through write(), in the
				    				// SuperCard file named after UID.
				    				write(GsonUtils.toJson(HaveveinVerifyBindMobileActivity.this.thirdBean));
					    			}
					    			HaveveinVerifyBindMobileActivity.this.finish();
								}
						    
						}
						else{//错误
							// The error object's message is shown when present. For example,
							// {"error":{"message":"x"}} shows "x"; without it, the bound-error
							// resource text is used.
							String tmp= JSONUtils.getString(paramObject, "error", "");
							String message= JSONUtils.getString(tmp, "message", getString(R.string.havevein_v_m_num_bound_error));
	                    	UIHelper.showToast(context,message);
	                    	_mBinding_phone_progressbars.setVisibility(View.GONE);
						}
					}
					
					catch (JSONException e) {
						// Parse errors are only logged, and the progress bar stays as it was.
						LogUtils.d(TAG, e.getMessage());
					} 
				}
				
			});
		}
		
    }
    
    /**
	 * 将数据写入本地SuperCard文件
	 * 
	 * @param paramString
	 */
	
	private void write(String paramString) {
		// Both references start as null so the finally block closes only what was actually opened.
		FileOutputStream localFileOutputStream = null;
		BufferedWriter localBufferedWriter = null;
		try {

			// MODE_PRIVATE replaces any earlier content of the file instead of appending to it.
			localFileOutputStream = openFileOutput(
					"SuperCard" + UID
							+ ".data", MODE_PRIVATE);
			localBufferedWriter = new BufferedWriter(new OutputStreamWriter(
					localFileOutputStream));
			localBufferedWriter.write(paramString);
			// Flushing before the finally block pushes the buffered JSON to the stream while
			// errors still reach the IOException handler.
			localBufferedWriter.flush();

		} catch (FileNotFoundException localFileNotFoundException) {
			localFileNotFoundException.printStackTrace();
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		} finally {
			if (localBufferedWriter != null)
				try {
					// Closing the writer also closes the wrapped stream; the separate stream close
					// below also runs when no writer was created.
					localBufferedWriter.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
			if (localFileOutputStream != null)
				try {
					localFileOutputStream.close();
				} catch (IOException localIOException) {
					localIOException.printStackTrace();
				}
		}
	}

    /**
	 * 发送短信等待倒计时
	 * 
	 */
	public class CaptchaCountdown extends CountDownTimer {

		/**
		 * millisInFuture is the total length and countDownInterval the tick spacing, both in
		 * milliseconds; getCaptcha passes 60000 and 1000.
		 */
		public CaptchaCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears the countdown text when time runs out but leaves the view visible.
			_mBinding_captcha_countdown.setText("");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fractional second: 45300 ms left shows "45" followed by
			// the countdown suffix string.
			_mBinding_captcha_countdown.setText(millisUntilFinished / 1000
					+ getString(R.string.havevein_v_m_captcha_countdown));
		}

	}

}

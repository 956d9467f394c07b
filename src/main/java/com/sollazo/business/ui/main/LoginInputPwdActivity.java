/*
 * Drives the second step of sign-in, where the user types a password or an SMS verification code
 * for the account passed in the intent; it also offers WeChat and Sina Weibo sign-in. The
 * "islogin" extra becomes loginType, which picks the layout in onResume, the submit rule in
 * onClick, and the endpoint and fields in submitCredentials: 0 registers, 1 logs in with a
 * password, 3 logs in with a code, and handleThirdPartyLogin sets 2. initData must run before
 * initView, which needs its layout and loginType. Each successful login ends in onLoginSuccess,
 * which opens the next screen, sets RESULT_OK and finishes.
 */
package com.sollazo.business.ui.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.parser.UserParser;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginInputPwdActivity extends BaseActivity implements View.OnClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
    
    private IWXAPI wxApi;
    
    /**
     * 0 registers with a password, 1 logs in with a password, 2 follows a third-party login
     * (changemobile endpoint), and 3 logs in with a code. submitCredentials treats any other value
     * like 1.
     */
    public int loginType;
    
    private Button submitButton;

    private TextView subtitleView;

    private TextView titleView;

    /**
     * Replaced after every successful code request; the old one is cancelled first so that only
     * one countdown drives the resend text.
     */
    LoginActivity.CaptchaCountdown countdown;
    
    private InputMethodManager inputMethodManager;
    
    /**
     * Created on the first showRetryDialog call and reused afterwards; its close and retry buttons
     * dismiss it.
     */
    Dialog captchaDialog;
    
    EditText codeInput;

    TextView countdownView;

    private Dialog confirmDialog;

    String account;

    /**
     * Filled from the password box on submit. Its empty start value means saveRememberedAccount
     * and the MD5 step never get null from this field.
     */
    String password = "";
    
    /**
     * Comes from the intent's "code" extra, or from the typed code in loginType 3. It is sent as
     * pwd in loginType 3 and as code in loginTypes 0 and 2.
     */
    private String code;
    
    /**
     * initData overwrites this with the "foreign" extra, so it can be null. requestVerifyMobile
     * sends countrycode only for non-null values other than "86", and the voice-code link is shown
     * only for "86".
     */
    private String countryCode = "86";
    
    private CheckBox showPasswordCheck;
    
    EditText passwordInput;
    
    private TextView voiceCodeView;
    
    /**
     * The exact length a code must have. It caps the code field's length filter, lets the watcher
     * enable submit, and gates submitting in loginType 3.
     */
    int codeLength = 4;

    //接收短信handle
    Handler smsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // smsReceiver sends messages with what 1 and the extracted code as obj. The Handler is
            // created with the activity on the main thread, so this setText runs on the UI thread
            // and re-runs the code field's watcher.
            switch (msg.what) {
                case 1:
                    String messageText = (String)msg.obj;
                    LogUtils.d("截取到短信验证码");
                    if (messageText != null && !messageText.equals("")) {
                    	codeInput.setText(messageText);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Clickability is the real gate: taps on the submit button reach onClick only while it is
     * clickable. The text colour and background only mirror that state.
     */
    void updateSubmitButton(boolean b) {
        
        submitButton.setClickable(b);
        
        if (b) {
            
            submitButton.setTextColor(getResources().getColor(R.color.white));
            
            submitButton.setBackgroundResource(R.drawable.card_button_blue);
            
        } else {
        
            submitButton.setBackgroundResource(R.drawable.card_button_grey);
            
            submitButton.setTextColor(getResources().getColor(R.color.default_color_text_gray_gray));
            
        }
        
    }
    
    /**
     * Used for both inputs; the code-field watcher also calls it on passwordInput to check the
     * password length.
     */
    String getTrimmedText(EditText editText) {

        String ret = editText.getText().toString().trim();

        if (ret == null)
            ret = "";

        return ret;
    }
    
    @Override
    protected void initData() {
        // The layout is set here because initView looks up its views. initView also needs the
        // loginType, account, countryCode and code read below.
        setContentView(R.layout.find_pwd_input_pwd);
        if (getIntent() != null) {
            
            // A missing extra defaults to 1, password login.
            loginType = getIntent().getIntExtra("islogin", 1);
            
            account = getIntent().getStringExtra("account");
            
            countryCode = getIntent().getStringExtra("foreign");
            
            code = getIntent().getStringExtra("code");
            
        }
    }

    /**
     * Asks the server to deliver the code by voice call. The voice link gets a click listener only
     * in loginType 3 with country code "86", and onClick always passes type 3.
     */
    public void requestAudioCode(int type) {
        
        RequestVo requestVo = new RequestVo();

        requestVo.requestUrl = URLs.tempBase + "audioverify";

        HashMap<String, Object> requestMap = new HashMap<>();

        requestMap.put("mobile", account);
        requestMap.put("type", type);
        requestMap.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = requestMap;

        // onResult ignores a null or empty reply.
        requestData(requestVo, new BaseActivity.DataCallback<String>() {

            @Override
            public void onResult(String data, boolean isRefreshCache) {
                   
                if (data != null && !data.equals("")) {
                    
                    // Success is detected by the raw substring "success":1, not by parsing. Any
                    // other reply is parsed as JSON whose error object supplies a code (default 1)
                    // and a message.
                    if (data != null && data.contains("\"success\":1")) {
                            
                        findViewById(R.id.voice_code_feedback).setVisibility(View.VISIBLE);
                        
                    } else {
                        
                        try {
                            
                            JSONObject jsonObject = new JSONObject(data);
                            
                            if (jsonObject.has("error") && StringUtils.isNotEmpty(jsonObject.getString("error"))) {

                                int errorCode = JSONUtils.getInt(jsonObject.getString("error"), "code", 1);
                                
                                // Error code -6019 opens the retry dialog; any other code shows
                                // the server's message as a toast.
                                if (errorCode == -6019) {
                                    
                                    showRetryDialog(LoginInputPwdActivity.this);

                                } else {
                                    
                                    String errormsg = JSONUtils.getString(jsonObject.getString("error"), "message", "");
                                    
                                    UIHelper.showToast(LoginInputPwdActivity.this, errormsg);
                                    
                                }
                                
                            }
                            
                        } catch (JSONException e) {
                            
                            e.printStackTrace();
                            
                        }
                        
                    }
                    
                }
                
            }
            
        });
        
    }

    /**
     * The dialog is built only on the first call. Later calls inflate a new view and attach
     * listeners to it, but they show the dialog that holds the first view, whose buttons do the
     * same things.
     */
    public void showRetryDialog(final Context context) {
        
        View dlgView = LayoutInflater.from(context).inflate(R.layout.common_get_trust_alert_dialog, null);
        
        dlgView.findViewById(R.id.dlg_close).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                captchaDialog.dismiss();
            }
        });
        
        dlgView.findViewById(R.id.retry_captchat).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Retry restarts the first step in password-login mode (islogin 1), sets RESULT_OK
                // for the caller, and closes this screen.
                context.startActivity(new Intent(context, LoginActivity.class).putExtra("islogin", 1));
                
                setResult(RESULT_OK);
                
                captchaDialog.dismiss();
                
                finish();
                
            }
        });
        
        if (captchaDialog == null) {
            
            captchaDialog = new Dialog(context, R.style.captcha_dialog);
            
            captchaDialog.setContentView(dlgView);
            
        }
        
        captchaDialog.show();
        
    }
    
    /**
     * Routes a logged-in user. If any of name, company, post or face fails
     * InfoMethod.isValidString, the user goes to LoginCollectInfoActivity with the current values
     * and loginType; otherwise to MainActivity. Either way RESULT_OK is set and this screen
     * finishes.
     */
    public void onLoginSuccess(User u) {

        String.valueOf(appContext.getLoginUid());

        appContext.getLoginInfo().getCompany();
        
        if (!(InfoMethod.isValidString(u.getName())
                && InfoMethod.isValidString(u.getCompany())
                && InfoMethod.isValidString(u.getPost()) && InfoMethod.isValidString(u.getFace()))) {
            startActivity(new Intent(this, LoginCollectInfoActivity.class)
                    .putExtra("islogin", loginType).putExtra("main", false)
                    .putExtra("face", u.getFace())
                    .putExtra("name", u.getName())
                    .putExtra("com", u.getCompany())
                    .putExtra("post", u.getPost()));
            
        } else {
            
            startActivity(new Intent(this, MainActivity.class));
            
        }

        setResult(RESULT_OK);
        
        finish();
    }

    /**
     * Starts WeChat authorisation. Without the WeChat app installed it only shows a toast;
     * otherwise it sends a SendAuth request for the snsapi_userinfo scope with a fixed state
     * value. The reply is not handled here; initListener handles an "access_reskey" extra when the
     * activity is started with one.
     */
    public void loginWithWechat(IWXAPI wxApi) {
        
        if (!wxApi.isWXAppInstalled()) {
            
            CollectionsController.getInstance().showToast(this, "未安装微信！");
            
            return;
            
        }
        
        SendAuth.Req req = new SendAuth.Req();
        
        req.scope = "snsapi_userinfo";
        
        req.state = "wechat_sdk_demai_wxlogin";
        
        wxApi.sendReq(req);
        
    }
    
    /**
     * Reads openid, access_token and expires_in from the JSON string, each defaulting to "" if
     * missing. It posts them to loginopenplat as the wechat platform and passes any non-empty
     * reply to handleThirdPartyLogin. Malformed JSON shows a toast with the parse error, and
     * nothing is sent.
     */
    public void handleWechatLoginJson(String weixinCode) {
        try {
            JSONObject json = new JSONObject(weixinCode);
            final String openId = JSONUtils.getString(json, "openid","");
            final String access_token = JSONUtils.getString(json, "access_token","");
            final String expires_in =JSONUtils.getString(json, "expires_in","");
            
            RequestVo requestVo = new RequestVo();

            requestVo.requestUrl = URLs.tempBase + "loginopenplat";

            HashMap<String, Object> requestMap = new HashMap<>();

            //用户的唯一ID
            requestMap.put("otherid", openId);

            requestMap.put("access_token", access_token);

            //平台来源，wechat表示微信 sina表示微博 qq表示QQ
            requestMap.put("openplat", "wechat");
            
            requestMap.put("expires_in", expires_in);
            
            requestMap.put("client_info", RequestVo.getClientInfos());

            requestVo.requestDataMap = requestMap;

            requestData(requestVo, new BaseActivity.DataCallback<String>(){

                @Override
                public void onResult(String data, boolean isRefreshCache) {
                    
                    if (!TextUtils.isEmpty(data)){
                        handleThirdPartyLogin(data, "wechat", openId, access_token, expires_in);
                    }
                    
                }
                
            });
            
        } catch (JSONException e) {
            UIHelper.showToast(context, "错误：" + e.getMessage());
            LogUtils.e("WXLoginCallback:" + e);
        }
    }

    /**
     * Stores the account under remember.account. remember.pwd is always written as an empty
     * string, so the pwd argument is never saved.
     */
    public void saveRememberedAccount(String username, String pwd) {
        
        Map<String, String> kvpairs = new HashMap<>();
        
        kvpairs.put("remember.account", username);
        kvpairs.put("remember.pwd", "");
        
        new SharedPreferencesUtil(context).save(kvpairs);
        
    }
    
    /**
     * Parses the login reply into a User and saves the session. If parseLoginBean gives null,
     * u.getUid() throws; the callback in submitCredentials catches this and shows login_failed.
     */
    public User saveLoginUser(String json, String account, String password) {
        
        UserParser userParser = new UserParser();
        
        User u = userParser.parseLoginBean(json);
        
        // The first-use time is written only while the stored value is the default 0. It therefore
        // records the first login for each uid, and later logins keep that value.
        Long isFirstUse = (Long) FileUtils.SharePrefrenceUtil.get(this, "firstuse"+u.getUid(), new Long(0));
        
        if (isFirstUse == 0) {
            FileUtils.SharePrefrenceUtil.put(this, "firstuse"+u.getUid(), System.currentTimeMillis());
        }
        
        FileUtils.SharePrefrenceUtil.put(this, "login_uid", u.getUid());
        
        FileUtils.SharePrefrenceUtil.put(this, "login_token", u.getToken());
        
        // The old session is cleared before the new user is saved, the same order
        // handleThirdPartyLogin uses.
        AppContext.getInstance().cleanLoginInfo();
        
        AppContext.getInstance().saveLoginInfo(u);
        
        return u;
    }
    
    @Override
    protected void initView() {
        
        titleView = (TextView) findViewById(R.id.appbar_title);

        inputMethodManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        
        findViewById(R.id.appbar_back2).setVisibility(View.VISIBLE);
        
        findViewById(R.id.appbar_back2).setOnClickListener(this);
        
        subtitleView = (TextView)findViewById(R.id.rg_code_subtitle);
        
        countdownView = (TextView) findViewById(R.id.verify_resend);

        countdownView.setOnClickListener(this);
        
        voiceCodeView = (TextView) findViewById(R.id.verify_voice_code);
        
        String voiceText = getString(R.string.obtain_voice_code);
        
        Spannable getVoicePinStr = new SpannableStringBuilder(voiceText);
        
        // Colours five characters, starting where the marker substring occurs in the
        // obtain_voice_code string, with default_color_text_gray.
        int voicef = voiceText.indexOf("语音");
        
        getVoicePinStr.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.default_color_text_gray)), voicef, voicef + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        voiceCodeView.setMovementMethod(LinkMovementMethod.getInstance());
        
        voiceCodeView.setText(getVoicePinStr);
        
        passwordInput = (EditText) findViewById(R.id.u_password_input_box);
        
        codeInput = (EditText) findViewById(R.id.u_code_input_box);
        
        // Because of this filter, typed or SMS-filled codes cannot go past codeLength (4)
        // characters; the watcher then needs exactly that length.
        codeInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(codeLength) });
        
        // One watcher class serves both fields: type 0 for the password and type 1 for the code.
        // The password box is also capped at 16 characters, the upper bound onClick checks.
        passwordInput.addTextChangedListener(new LoginInputPwdActivity$MyTextWatcher(this, 0, passwordInput));
        
        passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        
        codeInput.addTextChangedListener(new LoginInputPwdActivity$MyTextWatcher(this, 1, codeInput));
        
        findViewById(R.id.login_wechat).setOnClickListener(this);
        
        findViewById(R.id.login_sina).setOnClickListener(this);
        
        showPasswordCheck = (CheckBox) findViewById(R.id.u_show_password);
        
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    
                    int inputType;
                    if (isChecked) {
                        inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
                    } else {
                        inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    }
                    
                    // Changing the input type can move the cursor, so its position is read first
                    // and restored afterwards. A position of 0 is left as it is.
                    int pos = passwordInput.getSelectionStart();
                    
                    passwordInput.setInputType(inputType);
                    
                    if (pos > 0) {
                        
                        passwordInput.setSelection(pos);
                        
                    }
                    
                }
            
        });
        
        TextView troubleView = (TextView) findViewById(R.id.f_user_name_tip);
        
        String registerText = getString(R.string.user_register_text);
        
        SpannableString registerStr = new SpannableString(registerText);
        
        // Colours and links everything after the first full-width question mark. If there is none,
        // indexOf gives -1, i becomes 0, and the whole string is styled. Taps on this text go to
        // the f_user_name_tip case in onClick.
        int i = registerText.indexOf("？") + 1;

        registerStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.default_color_text)), i, registerText.length(), 0);
        
        registerStr.setSpan(
                // 设置超链接
                new URLSpan(registerText.substring(i)) {
                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        //着色
                        ds.setColor(getResources().getColor(R.color.default_color_text));
                    }
                }, i, registerText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        troubleView.setText(registerStr);
        
        troubleView.setOnClickListener(this);
        
        submitButton = (Button) findViewById(R.id.rg_last_btn);
        
        submitButton.setOnClickListener(this);

        // This must come after setOnClickListener, which makes the view clickable again. The
        // watchers turn it back on once the input qualifies.
        submitButton.setClickable(false);

        // In code login an SMS code is requested as soon as the screen is built, using type 3, the
        // same type the resend link uses outside registration.
        if (loginType == 3) {
            
            requestVerifyMobile(3);
            
        }
        
    }
    
    /**
     * Requests an SMS code for account, with type 1 for registration and 3 otherwise, as onClick
     * chooses. On success it shows a toast and restarts a 60000 ms countdown that ticks every 1000
     * ms. countdownView is read when the reply arrives, and onResume points it at send_code in
     * loginType 3.
     */
    public void requestVerifyMobile(int type) {

        RequestVo requestVo = new RequestVo();
        
        requestVo.requestUrl = URLs.tempBase + "verifymobile";
        
        HashMap<String, Object> requestMap = new HashMap<>();
        
        requestMap.put("mobile", account);
        
        if (countryCode != null && !countryCode.equals("86"))
            
            requestMap.put("countrycode", countryCode);
        
        requestMap.put("type", type);
        
        requestMap.put("client_info", RequestVo.getClientInfos());

        requestVo.requestDataMap = requestMap;

        requestData(requestVo, new BaseActivity.DataCallback<String>() {

            @Override
            public void onResult(String data, boolean isRefreshCache) {
                
                if (data != null && !data.equals("")) {
                    
                    if (data != null && data.contains("\"success\":1")) {
                        
                        showCodeSentToast();
                        
                        //倒计时
                        if (countdown != null) {
                            countdown.cancel();
                        }
                        
                        countdown = new LoginActivity().new CaptchaCountdown(60000, 1000, countdownView, LoginInputPwdActivity.this);
                        
                        countdown.start();
                        
                    } else {
                        
                        try {
                            
                            JSONObject jsonObject = new JSONObject(data);
                            
                            // The same error handling as requestAudioCode: code -6019 opens the
                            // retry dialog, and any other code shows the message.
                            if (jsonObject.has("error") && StringUtils.isNotEmpty(jsonObject.getString("error"))) {

                                int errorCode = JSONUtils.getInt(jsonObject.getString("error"), "code", 1);
                                
                                if (errorCode == -6019) {
                                    
                                    showRetryDialog(LoginInputPwdActivity.this);

                                } else {
                                    
                                    String errormsg = JSONUtils.getString(jsonObject.getString("error"), "message", "");
                                    
                                    UIHelper.showToast(LoginInputPwdActivity.this, errormsg);
                                    
                                }
                                
                            }
                            
                        } catch (JSONException e) {
                            
                            e.printStackTrace();
                            
                        }
                        
                    }
                    
                }
                
            }
            
        });
        
    }
    
    /**
     * Finishes a WeChat or Weibo login from the server's reply. It logs a platform registration
     * event when the reply's login flag is 0, and saves the platform id, token and expiry as JSON
     * on the user (sina or wechat only). It then stores uid and token, replaces the session, and
     * hands over to onLoginSuccess. It returns true in every case, so the Sina dialog's success
     * branch depends only on having a non-empty reply.
     */
    public boolean handleThirdPartyLogin(String result, String type, String openId, String accessToken, String expiresIn) {
        
        // From here on, submitCredentials would post to changemobile with newpwd.
        loginType = 2;
        
        UserParser userParser = new UserParser();
        
        User u;
        
        u = userParser.parseLoginBean(result);
        
        if (u != null) {
            
            if (String.valueOf(u.getLogin()).equals("0")) {
                
                if (type.equals("sina")) {
                    StatService.onEvent(context, "register_weibo", "pass",1);
                    
                } else if (type.equals("qq")) {
                    StatService.onEvent(context, "register_qq", "pass",1);
                    
                } else if (type.equals("wechat")) {
                    StatService.onEvent(context, "register_wx", "pass",1);
                    
                }
                
            }
            
            String.valueOf(u.getLogin()).equals("1");
            
            Map<String, Object> dicThree = new HashMap<>();
            
            dicThree.put("platId", openId);
            
            dicThree.put("platToken", accessToken);
            
            dicThree.put("platExpiresIn", expiresIn);

            if (type.equals("sina")) {
                u.setSinaJson(GsonUtils.toJson(dicThree));
            } else if (type.equals("wechat")) {
                u.setWxJson(GsonUtils.toJson(dicThree));
            }
            
            // An extra loginopen event is logged for accounts that have no mobile number.
            if (TextUtils.isEmpty(u.getMobile())) {
                
                StatService.onEvent(context, "loginopen", "pass",1);
                
            }
            
            FileUtils.SharePrefrenceUtil.put(this, "login_uid", u.getUid());
            
            FileUtils.SharePrefrenceUtil.put(this, "login_token", u.getToken());
            
            AppContext.getInstance().cleanLoginInfo();
            
            AppContext.getInstance().saveLoginInfo(u);
            
            updateSuperCard(u);
            
            onLoginSuccess(u);
            
        }
        
        return true;
        
    }

    /**
     * Only triggers a card-info request through SuperCardController; the user argument is not
     * read.
     */
    public void updateSuperCard(final User user) {
        SuperCardController.getInstance().requestCardInfo(this);
    }
    
    @Override
    protected void initListener() {
        
        // Creates the WeChat API handle that the login_wechat click passes to loginWithWechat.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        
        //注册短信监听
        IntentFilter smsIntentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The receiver is registered with priority 1000 so that the code can be filled in
        // automatically; onDestroy unregisters it.
        smsIntentFilter.setPriority(1000);
        registerReceiver(smsReceiver, smsIntentFilter);

        Intent intent = getIntent();
        
        // When the activity is started with an "access_reskey" extra, its value is treated as
        // WeChat login JSON. The WXDialog gives visual feedback while handleWechatLoginJson makes
        // the actual login request.
        if (intent.hasExtra("access_reskey")) {
            
            LoginInputPwdActivity$WXDialog wxLoadingDialog = new LoginInputPwdActivity$WXDialog(this, this, R.string.common_alert_dialog_tip, R.string.login_failed);
            wxLoadingDialog.execute(new String[]{""});
            
            String authCode = intent.getStringExtra("access_reskey");
            handleWechatLoginJson(authCode);
            
        }
        
    }
    
    /**
     * Rebuilds each incoming SMS from its PDUs. When the body carries the expected tag, it posts
     * the extracted code to smsHandler instead of touching views here.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {//过滤条件
                StringBuilder smsContentSB = new StringBuilder();
                StringBuilder smsSenderSB = new StringBuilder();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Object[] pdus = (Object[])bundle.get("pdus");
                    SmsMessage[] mSmsMessage = new SmsMessage[pdus.length];
                    for (int i = 0; i < pdus.length; i++) {
                        mSmsMessage[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                    }
                    // Message parts are joined in order. The sender is appended only when it
                    // differs from what is already collected, so two parts from one sender give
                    // that sender once.
                    for (SmsMessage mAllSmsMessage : mSmsMessage) {
                        smsContentSB.append(mAllSmsMessage.getDisplayMessageBody());
                        if (!smsSenderSB.toString().equals(mAllSmsMessage.getDisplayOriginatingAddress())) {
                            smsSenderSB.append(mAllSmsMessage.getDisplayOriginatingAddress());
                        }
                    }

                    String smsContentStr = smsContentSB.toString();
                    
                    // only the verification SMS carries this tag
                    if (smsContentStr.indexOf("(示例验证码)") != -1){

                        // StringUtils.getStringNum pulls the code out of the full text. It goes
                        // out as message 1, which smsHandler writes into codeInput.
                        String messageText = StringUtils.getStringNum(smsContentStr);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = messageText;
                        smsHandler.sendMessage(msg);
                        
                    }
                }
            }
        }
    };

    //新浪微博授权回调
    @Override
    public void onAuthSuccess() {
        
        // After Weibo authorisation succeeds, this dialog reads the saved token and performs the
        // server login.
        LoginInputPwdActivity$SinaLoginLoadingDialog loadingDialog = new LoginInputPwdActivity$SinaLoginLoadingDialog(this, this, R.string.authenticating_tip, R.string.login_failed);
        loadingDialog.execute(new String[]{""});
        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two independent checks follow: the first forwards the result to SinaWeiboHelper, and the
        // second finishes this screen when request 11 returns RESULT_OK.
        super.onActivityResult(requestCode, resultCode, data);
        
        LogUtils.i("sina login", "weibo onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
          
        //sina weibo SSO authorize callback
        if (requestCode == 32973) {
        
            SinaWeiboHelper.onActivityResult(LoginInputPwdActivity.this, requestCode, resultCode, data);
              
        } 
        
        if (resultCode == RESULT_OK && requestCode == 11) {
            
            //关闭登录界面
            finish();
        }
        
    }
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            
            case R.id.login_wechat:
            
                loginWithWechat(wxApi);
                
                break;
            
            case R.id.login_sina:
                
                SinaWeiboHelper.login(this, this);
                
                break;
            
            case R.id.appbar_back2:
                
                finish();
                
                break;
                
            case R.id.dialog_cancel_btn:
                
                confirmDialog.dismiss();
                
                break;
                
            case R.id.verify_resend:
                
                // Registration asks for a type 1 code; every other mode, including code login,
                // asks for type 3.
                if (loginType == 0) {
                    
                    requestVerifyMobile(1);
                    
                } else {
                    
                    requestVerifyMobile(3);
                    
                }
                
                break;
                
            case R.id.verify_voice_code:
                
                requestAudioCode(3);
                
                break;
                
            case R.id.f_user_name_tip://忘记密码
                
                // Restarts the first step in code-login mode (islogin 3) and finishes this screen
                // with RESULT_OK.
                startActivity(new Intent(this, LoginActivity.class).putExtra("islogin", 3));
                
                setResult(RESULT_OK);
            
                finish();
                
                break;
                
            case R.id.rg_last_btn:
                
                String text;
                
                // Code login submits only at exactly codeLength characters and otherwise ignores
                // the tap. The typed code replaces the one from the intent.
                if (loginType == 3) {

                    text = getTrimmedText(codeInput);
                    
                    code = text;
                    
                    if (text.length() == codeLength) {
                        
                        submitCredentials();
                        
                    }
                    
                } else {

                    text = getTrimmedText(passwordInput);

                    password = text;
                    
                    // Passwords of 6 to 16 characters are submitted; otherwise a toast says why.
                    // For example, "abc" gives password_short and "" gives error_empty_password.
                    // The length filter already stops typing past 16.
                    if (password.length() <= 16 && password.length() >= 6) {
                        
                        if (loginType == 1) {

                            submitCredentials();
                            
                        } else {
                            
                            submitCredentials();
                            
                        }
                        
                    } else if (password.length() > 16) {
                        
                        UIUtils.showToast(R.string.password_long);
                    
                    } else if (password.length() < 6) {
                        
                        if (password.length() == 0) {
                            
                            UIUtils.showToast(R.string.error_empty_password);
                            
                        } else {
                        
                            UIUtils.showToast(R.string.password_short);
                        
                        }
                    
                    }
                    
                }
                
                break;
                
        }
    }

    /**
     * Sends the final request chosen by loginType: 0 posts to register, 2 to changemobile, and any
     * other value to login. On a reply containing "success":1 it saves the user and opens the next
     * screen; otherwise it reports the server error.
     */
    private void submitCredentials() {

        showProgressDialog();
        
        RequestVo requestVo = new RequestVo();

        if (loginType == 0) {
            
            requestVo.requestUrl = URLs.tempBase + "register";
            
        } else if (loginType == 2){
            
            requestVo.requestUrl = URLs.tempBase + "changemobile";
            
        }else{
            
            requestVo.requestUrl = URLs.tempBase + "login";
        }
        
        HashMap<String, Object> requestMap = new HashMap<>();

        // Code login sends the raw code with pwdtype 2. Mode 2 sends the password as plain text in
        // newpwd. All other modes send the MD5 of the password followed by a fixed suffix string.
        if (loginType == 3) {
            requestMap.put("pwdtype", 2);
            //短信验证码
            requestMap.put("pwd", code);
        } else if(loginType == 2){
            requestMap.put("newpwd", password);
        } else {
            requestMap.put("pwd", MD5.encode(password + "YOUR_PASSWORD_SALT"));
        }

        // Registration and mode 2 identify the user by mobile and also send the code; other modes
        // send account.
        if (loginType == 0 || loginType == 2) {
            
            requestMap.put("code", code);
            
            requestMap.put("mobile", account);

        } else {
            
            requestMap.put("account", account);
            
        }

        requestMap.put("client_info", RequestVo.getClientInfos());
        
        requestVo.requestDataMap = requestMap;
        
        showProgressDialog();
        
        requestData(requestVo, new BaseActivity.DataCallback<String>() {

            @Override
            public void onResult(String data, boolean isRefreshCache) {

                // The progress dialog is dismissed before any check, so it also closes on empty or
                // failed replies.
                dismissProgressDialog();
                
                if (data != null && !data.equals("")) {
                    
                    if (data != null && data.contains("\"success\":1")) {
                        
                        // The account is remembered in password modes only, not in code login.
                        if(loginType!=3){
                            saveRememberedAccount(account, password);
                        }
                        
                        try {
                            
                            User u = saveLoginUser(data, account, password);
                            
                            // Registration shows register_succ; every other mode logs a
                            // register_dm event and shows login_success_order_tip.
                            if (loginType == 0) {

                                UIHelper.showToastRes(LoginInputPwdActivity.this, R.string.register_succ);
                            
                            } else {
                                
                                StatService.onEvent(context, "register_dm", "pass",1);

                                UIHelper.showToastRes(context, R.string.login_success_order_tip);
                                
                            }
                            
                            updateSuperCard(u);
                            
                            new LoginActivity().requestGeneralInfo(LoginInputPwdActivity.this);
                            
                            onLoginSuccess(u);
                            
                        } catch (Exception e) {

                            e.printStackTrace();

                            UIHelper.showToast(context, getString(R.string.login_failed));

                            LogUtils.d("loginactivity","Exception:" + e);
                            
                        }
                        
                    } else {
                        
                        try {
                            
                            JSONObject r = new JSONObject(data);
                            
                            // Server errors are recognised by the "error": substring. The error
                            // code defaults to 0 here, and -6019 again opens the retry dialog. A
                            // reply that is not JSON throws JSONException, which is only printed,
                            // so the user sees no toast.
                            if (data.contains("\"error\":")) {
                                
                                String errormsg = JSONUtils.getString(r.getString("error"), "message", "");

                                int errorCode = JSONUtils.getInt(r.getString("error"), "code", 0);
                                
                                if (errorCode == -6019) {
                                    
                                    showRetryDialog(LoginInputPwdActivity.this);
                                    
                                } else {

                                    UIHelper.showToast(LoginInputPwdActivity.this, errormsg);
                                    
                                }                                
                                
                            } else {
                                
                                // Without an error object, registration shows login_failed and the
                                // other modes show third_login_failed.
                                if (loginType == 0) {
                                
                                    UIHelper.showToast(LoginInputPwdActivity.this, getString(R.string.login_failed));
                                    
                                } else {
                                    
                                    UIHelper.showToast(LoginInputPwdActivity.this, getString(R.string.third_login_failed));
                                    
                                }
                                
                            }
                            
                        } catch (JSONException e) {
                            
                            e.printStackTrace();
                            
                        }
                        
                    }
                    
                }
                
            }
                
            });
            
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initListener.
        if (smsReceiver != null){
            unregisterReceiver(smsReceiver);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after this, so the new loginType reshapes the layout straight away.
        loginType = intent.getIntExtra("islogin", 1);
        account = getIntent().getStringExtra("account");
        code = getIntent().getStringExtra("code");
    }
    
    /**
     * Sets up the layout for loginType each time the screen resumes: titles, tips, and the
     * third-party box, shown only in password login. In code login it also shows a large centred
     * code field with a hint, hides the resend link, and offers the voice option only for country
     * code "86".
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (loginType == 0) {

            codeInput.setCursorVisible(true);
            
            titleView.setText(getString(R.string.complete_account_info));
            
            subtitleView.setVisibility(View.GONE);
            
            findViewById(R.id.set_password_tip).setVisibility(View.VISIBLE);
            
        } else if (loginType == 1) {
            
            subtitleView.setVisibility(View.VISIBLE);
            
            findViewById(R.id.set_password_tip).setVisibility(View.GONE);
            
            titleView.setText(getString(R.string.login));
            
        } else {
            
            findViewById(R.id.set_password_tip).setVisibility(View.GONE);
            
            subtitleView.setVisibility(View.VISIBLE);
            
            titleView.setText(getString(R.string.login));
            
        }
        
        if (loginType == 1) {
            
            // Setting the same text again re-runs the password watcher, which brings the submit
            // button in line with the current content.
            passwordInput.setText(passwordInput.getText().toString());
            
            findViewById(R.id.f_user_name_tip).setVisibility(View.VISIBLE);
            
            findViewById(R.id.rg_normal_device_tip).setVisibility(View.GONE);
            
            findViewById(R.id.login_other_box).setVisibility(View.VISIBLE);
            
        } else {
            
            findViewById(R.id.login_other_box).setVisibility(View.GONE);
            
        }
        
        if (loginType == 3) {
            
            findViewById(R.id.verify_code_input).setVisibility(View.VISIBLE);
            
            codeInput.setCursorVisible(false);
            
            titleView.setText(getString(R.string.reset_password));
            
            subtitleView.setText(getString(R.string.input_code_reset_password));
            
            findViewById(R.id.set_login_password_tip).setVisibility(View.GONE);
            
            findViewById(R.id.f_user_name_tip).setVisibility(View.GONE);
            
            findViewById(R.id.set_login_password_btn_tip).setVisibility(View.VISIBLE);
            
            findViewById(R.id.verify_resend).setVisibility(View.GONE);
            
            // From here on, countdowns started by requestVerifyMobile update send_code instead of
            // verify_resend.
            countdownView = (TextView) findViewById(R.id.send_code);
            
            codeInput.setTextSize(60);
            
            codeInput.setHint("• • • •");
            
            codeInput.setTextColor(getResources().getColor(R.color.default_color_text_gray));
            
            codeInput.setGravity(Gravity.CENTER_HORIZONTAL);
            
            if (countryCode != null && countryCode.equals("86")) {
                
                voiceCodeView.setVisibility(View.VISIBLE);
                
                voiceCodeView.setOnClickListener(this);
                
            }
        
        } else {
            
            voiceCodeView.setVisibility(View.GONE);
            
            findViewById(R.id.set_login_password_tip).setVisibility(View.VISIBLE);
            
            findViewById(R.id.set_login_password_btn_tip).setVisibility(View.GONE);
            
        }
        
    }
    
    /**
     * Called after each successful SMS code request.
     */
    final void showCodeSentToast() {

        UIUtils.showToast(R.string.captcha_sent);
        
    }
}

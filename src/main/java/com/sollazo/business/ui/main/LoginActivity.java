/*
 * Drives a login screen whose layout and button rules change with loginMode, and sends phone
 * logins on to LoginInputPwdActivity. WeChat and Sina Weibo sign-ins are finished here.
 * MyTextWatcher enables the login button from the account and code fields. requestVerifyCode
 * starts a CaptchaCountdown on captchaText, and server error -6019 opens the voice dialog.
 * Third-party replies from loginopenplat go to loginWithPlatform, which saves the user, requests
 * card and privacy data, and hands off to navigateAfterLogin. The fields loginMode, countryCode
 * and account are shared by all handlers, and several click paths overwrite account before using
 * it.
 */
package com.sollazo.business.ui.main;

import android.graphics.Paint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.PrivacyBean;
import com.sollazo.business.bean.PrivacyStatusResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.CollectionsController;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.parser.UserParser;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.PhoneBindActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.SharedPreferencesUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.ThreadUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.ValidUtils;
import com.sollazo.business.widget.WebViewActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen that works in four modes picked by the "islogin" extra (0, 1, 2 or 3, default 1)
 * and also handles the WeChat and Sina Weibo sign-ins. updateViewsForLoginMode() shows and hides the views for
 * each mode.
 */
public class LoginActivity extends BaseActivity implements
		View.OnClickListener, SinaWeiboHelper.WeiboSinaAuthCallBackLisener {
	/**
	 * Starts unclickable (see initView) and changes state only through updateLoginButton, which
	 * MyTextWatcher calls.
	 */
	private Button loginButton;
	private InputMethodManager inputMethodManager;
	EditText accountInput;
	EditText codeInput;
	private TextView agreementText;
	private TextView switchText;
	/**
	 * Read by updateViewsForLoginMode, the text watchers and onClick. onNewIntent replaces it, and
	 * the voice dialog's cancel button resets it to 1.
	 */
	int loginMode = 1;
	/**
	 * Voice dialog, created on the first showVoiceDialog call and reused after that.
	 */
	Dialog dialog;
	private TextView voiceText;
	TextView captchaText;
	private IWXAPI wxApi;
	/**
	 * Overwritten with the trimmed input by btn_login, tv_voice, tv_captcha and requestVerifyCode.
	 * It may gain a "countryCode " prefix before it is passed to LoginInputPwdActivity.
	 */
	private String account;
	private TextView countryCodeText;
	/**
	 * Dialing code without "+". With "86" no prefix is added to the account, no countrycode
	 * parameter is sent, and the voice option stays visible.
	 */
	String countryCode = "86";
	/**
	 * Set from the "main" extra; when true, the back button opens GuideLeadActivity before
	 * finishing.
	 */
	private boolean openedFromMain = false;
	/**
	 * Current resend timer; requestVerifyCode cancels it before starting a new one, so two timers
	 * never write captchaText at once.
	 */
	CaptchaCountdown captchaCountdown;

	/**
	 * One class serves both inputs: id 0 watches accountInput and id 1 watches codeInput, and the
	 * id picks the enabling rule.
	 */
	class MyTextWatcher implements TextWatcher {

		private int id = -1;

		public MyTextWatcher(int i) {
			this.id = i;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Removes every newline and space, so a pasted "138 0000 0000" becomes "13800000000".
			String content = s.toString().replaceAll("\n", "").replaceAll(" ",
					"").trim();
			// Writing the cleaned text back fires this watcher again with text that already
			// matches, so the rewrite happens only once. The caret is then moved to the end.
			if (!s.toString().equals(content)) {
				if (id == 0) {
					LoginActivity.this.accountInput.setText(content);
					LoginActivity.this.accountInput.setSelection(content
							.length());
				}
				if (id == 1) {
					LoginActivity.this.codeInput.setText(content);
					LoginActivity.this.codeInput.setSelection(content.length());
				}
			}
			// Empty content leaves the button in whatever state it already had.
			if (content != null && content.length() != 0) {
				boolean flag = false;
				if (id == 0) {
					// In mode 1 any non-empty account enables the button. Other modes need a
					// number that is valid for countryCode, and mode 0 also needs the code field
					// to be exactly codeLength characters. For example, in mode 0 with a valid
					// number, code "123" disables the button and "1234" enables it.
					if (loginMode == 1 && content.length() > 0 || loginMode != 1 && InfoMethod.isValidPhoneNumber(countryCode, content) && (getTrimmedText(codeInput).length() == codeLength && loginMode == 0 || loginMode != 0)) {
						flag = true;
					} else {
						flag = false;
					}
				} else if (id == 1) {
					// Edits to the code field enable the button only when the code has exactly
					// codeLength characters and the account is valid, in every mode, mode 1
					// included.
					if (content.length() == codeLength
							&& InfoMethod.isValidPhoneNumber(countryCode,
									getTrimmedText(accountInput))) {
						flag = true;
					} else {
						flag = false;
					}
				}
				if (flag) {
					updateLoginButton(true);
				} else {
					updateLoginButton(false);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

	}

	@Override
	protected void initData() {
		this.setContentView(R.layout.activity_new_login);
		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra means mode 1, and account may be null; updateViewsForLoginMode later
			// branches on both.
			this.loginMode = intent.getIntExtra("islogin", 1);
			this.account = intent.getStringExtra("account");
			this.openedFromMain = this.getIntent().getBooleanExtra("main",
					false);
		}
	}

	/**
	 * 初始化界面控件
	 */
	@Override
	protected void initView() {
		this.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.iv_back).setOnClickListener(this);
		this.accountInput = ((EditText) this
				.findViewById(R.id.edt_phone));
		this.codeInput = ((EditText) this
				.findViewById(R.id.edt_code));
		this.loginButton = ((Button) this.findViewById(R.id.btn_login));
		this.accountInput.addTextChangedListener(new MyTextWatcher(0));
		this.codeInput.addTextChangedListener(new MyTextWatcher(1));
		this.agreementText = ((TextView) this
				.findViewById(R.id.tv_agreement));

		this.loginButton.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling the button must come after it;
		// MyTextWatcher enables it later.
		this.loginButton.setClickable(false);
		this.findViewById(R.id.tv_goon).setOnClickListener(this);
		this
				.findViewById(R.id.img_wxlogin).setOnClickListener(this);
		this
				.findViewById(R.id.img_weibologin).setOnClickListener(this);
		this.switchText = ((TextView) this
				.findViewById(R.id.tv_switch));
		// This replaces all other paint flags with just the underline.
		this.switchText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		this.switchText.setOnClickListener(this);
		this.captchaText = ((TextView) this
				.findViewById(R.id.tv_captcha));
		this.captchaText.setOnClickListener(this);
		this.voiceText = ((TextView) this
				.findViewById(R.id.tv_voice));
		this.countryCodeText = ((TextView) this
				.findViewById(R.id.tv_country_code));
		this.countryCodeText.setOnClickListener(this);
		this.findViewById(R.id.tv_foreign).setOnClickListener(this);
		// updateViewsForLoginMode uses agreementText, switchText, voiceText and countryCodeText,
		// so every lookup above must run before it.
		this.initVoiceText();
		this.updateViewsForLoginMode();
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initListener() {
		// "input_method" is the value of Context.INPUT_METHOD_SERVICE; the tv_switch click uses
		// this manager to hide the keyboard.
		this.inputMethodManager = (InputMethodManager) this
				.getSystemService("input_method");
		// The handle sendWechatAuth uses when img_wxlogin is tapped.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		Intent intent = this.getIntent();
		// An "access_reskey" extra carries WeChat token JSON. WXDialog does not depend on the
		// request: it waits a second and shows the success toast whatever handleWechatJson gets
		// back.
		if (intent.hasExtra("access_reskey")) {
			new WXDialog(this, R.string.please_wait,
					R.string.app_name).execute(new String[] { "" });
			handleWechatJson(intent.getStringExtra("access_reskey"));
		}

	}

	public class WXDialog extends BaseLoadingDialog {

		@Override
		public Object doInBackground(Object... params) {
			return waitForWechat((String[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			showWechatToast((String) result);
		}

		public WXDialog(Activity activity, int message, int types) {
			super(activity, message, types);
		}

		/**
		 * Sleeps one second and returns the fixed "succ"; it makes no network or WeChat call.
		 */
		public String waitForWechat(String... param) {
			ThreadUtils.sleep(1000L);
			return "succ";
		}

		/**
		 * Ignores result and always shows the login-success string.
		 */
		public void showWechatToast(String result) {
			UIHelper.showToastRes(activity, R.string.login_success);
		}

	}

	/**
	 * Loading dialog for the Sina server login; onAuthSuccess creates and runs it.
	 */
	public class SinaLoginLoadingDialog extends BaseLoadingDialog {
		/**
		 * Set by requestSinaLogin and read again by onSinaLoginResult, so the result handler
		 * depends on the request step having stored it.
		 */
		Oauth2AccessToken accessToken;

		@Override
		public Object doInBackground(Object... params) {
			return requestSinaLogin((String[]) params);
		}

		@Override
		public void doStuffWithResult(Object result) {
			onSinaLoginResult((String) result);
		}

		public SinaLoginLoadingDialog(Activity activity, int message,
				int types) {
			super(activity, message, types);
			accessToken = null;
		}

		public String requestSinaLogin(String... param) {
			Boolean isOk = true;
			String sinaJson = null;
			try {
				// Reads the token the Weibo auth saved and writes it back keyed by its uid. Any
				// exception in these steps reaches the outer catch and leaves sinaJson null.
				this.accessToken = AccessTokenKeeper
						.readAccessToken(LoginActivity.this);
				LogUtils.i("sina login", "onSinaWeiboAuthComplete platid:"
						+ this.accessToken.getUid());
				AccessTokenKeeper.writeAccessToken(
						LoginActivity.this, this.accessToken,
						this.accessToken.getUid());

				try {
					RequestVo requestVo = new RequestVo();
					// Same endpoint and parameter names as handleWechatJson; only openplat
					// differs.
					requestVo.requestUrl = URLs.tempBase + "loginopenplat";

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("otherid", this.accessToken.getUid());
					params.put("access_token", this.accessToken.getToken());
					params.put("openplat", "sina");
					params.put("expires_in", this.accessToken.getExpiresTime());
					params.put("client_info",
							RequestVo.getClientInfos());

					requestVo.requestDataMap = params;
					// If the post throws, the error is logged and sinaJson stays null, which
					// onSinaLoginResult treats as nothing to do.
					sinaJson = (String) HttpUtil.postMapDefault(requestVo);

				} catch (Exception e) {
					LogUtils.e("sina login", e.getMessage());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return sinaJson;
		}

		public void onSinaLoginResult(String sinaJson) {
			// A null or empty reply skips the login with no message.
			if (!TextUtils.isEmpty(sinaJson)) {

				// The expiry time is turned into text by appending "".
				if (LoginActivity.this.loginWithPlatform(sinaJson, "sina",
						this.accessToken.getUid(),
						this.accessToken.getToken(),
						this.accessToken.getExpiresTime() + "")) {

					try {

						User user = LoginActivity.this.appContext.getLoginInfo();
						if (user.getUid() != null) {
							int uid = Integer.valueOf(user.getUid());
						}
					} catch (Exception e) {
					}
				}

			}
		}
	}

	/**
	 * Chooses the screen after a successful third-party login and finishes this activity on both
	 * paths.
	 */
	private void navigateAfterLogin(User user) {
		String.valueOf(appContext.getLoginUid());
		appContext.isLogin();

		// All four profile fields must be valid to go straight to MainActivity. Any missing one
		// opens LoginCollectInfoActivity with the current values, so the user can fill in the
		// gaps.
		if (InfoMethod.isValidString(user.getName())
				&& InfoMethod.isValidString(user.getCompany())
				&& InfoMethod.isValidString(user.getPost())
				&& InfoMethod.isValidString(user.getFace())) {

			this.startActivity(new Intent(this, MainActivity.class));
		} else {

			Intent intent = new Intent(this, LoginCollectInfoActivity.class);
			intent.putExtra("islogin", this.loginMode);
			intent.putExtra("main", false);
			intent.putExtra("face", user.getFace());
			intent.putExtra("name", user.getName());
			intent.putExtra("com", user.getCompany());
			intent.putExtra("post", user.getPost());
			this.startActivity(intent);
		}

		this.finish();
	}

	/**
	 * 按登录模式更新界面
	 */
	final void updateViewsForLoginMode() {
		// The blocks below are separate ifs, not one switch, so several of them can apply to one
		// mode. For example, mode 2 takes the not-1 branch, the not-0 else, and then its own
		// block. Views a mode never touches keep the state an earlier call left, which matters
		// when onNewIntent or the voice dialog runs this again.
		TextView textView;
		if (this.loginMode == 1) {
			((TextView) this.findViewById(R.id.tv_title))
					.setText(this.getString(R.string.login));
			this.findViewById(R.id.tv_skip).setVisibility(View.INVISIBLE);
			this.agreementText.setVisibility(View.GONE);
			// Mode 1 fills the account field from the remembered account in shared preferences.
			SharedPreferencesUtil sp = new SharedPreferencesUtil(context);
			this.account = sp.getString("remember.account", "");
			this.accountInput.setText(this.account);
			String string = sp.getString("remember.pwd", "");
			// A stored "remember.pwd" is deleted when present, so password mode never keeps it.
			if (InfoMethod.isValidString(string)) {
				sp.remove("remember.pwd");
			}
			((TextView) this.findViewById(R.id.tv_code))
					.setText(this.getString(R.string.login_password));

			this.accountInput.setHint(this.getString(R.string.login_input_phone));
			this.switchText.setVisibility(View.INVISIBLE);
			this.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
			this.findViewById(R.id.ll_login_more).setVisibility(View.VISIBLE);
			this.countryCodeText.setVisibility(View.GONE);
			this.findViewById(R.id.tv_add).setVisibility(View.GONE);

		} else {
			this.countryCodeText.setVisibility(View.VISIBLE);
			this.findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
			textView = (TextView) this.findViewById(R.id.tv_code);
			textView.setText(getString(R.string.login_captcha));

		}

		if (this.loginMode == 0) {
			this.findViewById(R.id.rl_code).setVisibility(View.VISIBLE);
			TextView titleView = (TextView) this.findViewById(R.id.tv_title);
			titleView.setText(this.getString(R.string.version_login));
			this.findViewById(R.id.tv_skip).setVisibility(View.VISIBLE);
			this.agreementText.setVisibility(View.VISIBLE);
			String text = this.getString(R.string.active_agreement);
			Spannable spannable = new SpannableStringBuilder(text);
			// The clickable span runs from the first "《" to the end, so the agreement string must
			// contain it; indexOf would return -1, and setSpan throws for a negative start.
			int index = text.indexOf("《");
			BackgroundColorSpan color = new BackgroundColorSpan(this
					.getResources().getColor(R.color.transparent));
			spannable.setSpan(color, index, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// onClick is overridden to open the agreement in WebViewActivity, so the span's empty
			// url is never used.
			URLSpan urlSpan = new URLSpan("") {

				@Override
				public void onClick(View arg0) {
					WebViewActivity.openWebPage(LoginActivity.this,
							"http://www.app.example/about/active");
				}

				@Override
				public CharacterStyle getUnderlying() {
					return new BackgroundColorSpan(0);
				}

				// Draws the link orange and without an underline instead of the default link
				// style.
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(LoginActivity.this.getResources().getColor(
							R.color.orange));
					ds.setUnderlineText(false);
				}
			};

			spannable.setSpan(urlSpan, index, text.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// LinkMovementMethod is what routes taps on the text to the span's onClick.
			this.agreementText.setMovementMethod(LinkMovementMethod
					.getInstance());
			this.agreementText.setText(spannable);
			this.switchText.setVisibility(View.VISIBLE);
			this.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
			this.voiceText.setVisibility(View.VISIBLE);
			this.voiceText.setOnClickListener(this);
		} else {
			// Outside mode 0 the voice option and the code row are hidden.
			this.voiceText.setVisibility(View.GONE);
			this.findViewById(R.id.rl_code).setVisibility(View.GONE);
		}

		if (this.loginMode == 2) {
			((TextView) this.findViewById(R.id.tv_title))
					.setText(this.getString(R.string.login));
			((TextView) this.findViewById(R.id.tv_goon))
					.setText(this.getString(R.string.pwd_direct));
			this.findViewById(R.id.tv_goon).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tv_skip).setVisibility(View.INVISIBLE);
			this.agreementText.setVisibility(View.GONE);
		}

		if (this.loginMode == 3) {
			this.findViewById(R.id.iv_add).setVisibility(View.GONE);
			this.accountInput.setHint(this.getString(R.string.login_input_newphone));
			this.findViewById(R.id.tv_code).setVisibility(View.INVISIBLE);
			((TextView) this.findViewById(R.id.tv_title))
					.setText(this.getString(R.string.login_bind_phone));
			this.findViewById(R.id.tv_goon).setVisibility(View.GONE);
			this.findViewById(R.id.tv_skip).setVisibility(View.INVISIBLE);
			this.agreementText.setVisibility(View.GONE);
			this.switchText.setVisibility(View.INVISIBLE);
		} else {
			this.findViewById(R.id.tv_code).setVisibility(View.VISIBLE);
		}

		// Replaces the hint for modes 0 and 2. Mode 3 keeps the new-phone hint set above, and mode
		// 1 keeps its phone hint.
		if (this.loginMode == 0 || this.loginMode == 2) {
			textView = (TextView) this.accountInput;
			textView.setHint(this.getString(R.string.activity_new_login_phone_hint));
		}

		// Replaces only text the field already holds; an empty field stays empty even when account
		// is set.
		if (InfoMethod.isValidString(this.account)
				&& InfoMethod.isValidString(this.accountInput.getText()
						.toString().trim())) {
			this.accountInput.setText(this.account);
		}

	}

	private void initVoiceText() {
		String text = this.getString(R.string.phone_receive_voice);
		Spannable spannable = new SpannableStringBuilder(text);
		// Colours five characters starting at the first "语音". The string must contain it, with at
		// least five characters from that point, or setSpan throws.
		int start = text.indexOf("语音");
		spannable.setSpan(new ForegroundColorSpan(this.getResources().getColor(
				R.color.primary)), start, start + 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		this.voiceText.setMovementMethod(LinkMovementMethod.getInstance());
		this.voiceText.setText(spannable);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新浪微博授权回调
		if (requestCode == 32973) {
			SinaWeiboHelper.onActivityResult(this, requestCode,
					resultCode, data);
		}
		// 11 is the request code used when opening LoginInputPwdActivity; a successful result
		// there also closes this screen.
		if (resultCode == RESULT_OK && requestCode == 11) {
			this.finish();
		}
		// 110 is the country picker's request code; data is read with no null check, so an OK
		// result must carry an intent.
		if (resultCode == RESULT_OK && requestCode == 110) {
			String code = data.getStringExtra("SelectForeignCountryActivity_DATA");
			if (InfoMethod.isValidString(code)) {
				this.countryCode = code;
				this.countryCodeText.setText("+" + code);
				// The voice code is offered only for "86", which matches requestAudioVerify
				// sending no country code.
				if (code.equals("86")) {
					this.voiceText.setVisibility(View.VISIBLE);
				} else {
					this.voiceText.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.tv_goon:
			this.startActivity(new Intent(this, MainActivity.class));
			this.finish();
			break;
		case R.id.iv_back:
			// Back goes to GuideLeadActivity only when this screen was opened with main=true;
			// otherwise it just finishes.
			if (this.openedFromMain) {
				this.startActivity(new Intent(this, GuideLeadActivity.class));
			}
			this.finish();
			break;
		case  R.id.tv_switch:
			// Hides the keyboard, then shows the other login options and hides the foreign and
			// switch links.
			this.inputMethodManager.hideSoftInputFromWindow(
					this.accountInput.getWindowToken(), 0);
			this.findViewById(R.id.ll_login_more).setVisibility(View.VISIBLE);
			this.findViewById(R.id.tv_foreign).setVisibility(View.GONE);
			this.findViewById(R.id.tv_switch).setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_login:
			this.account = this.getTrimmedText(this.accountInput);
			// An empty account does nothing and shows no toast.
			if (!TextUtils.isEmpty(this.account)) {
				// Passes for any text in mode 1, and in other modes only with a number valid for
				// countryCode; otherwise it falls through to the ValidUtils check below.
				if (InfoMethod.isValidPhoneNumber(this.countryCode,
						this.account) && this.loginMode != 1
						|| this.loginMode == 1) {

					if (this.loginMode == 0) {
						// Mode 0 prefixes accounts that are not "86", so "852" and "91234567"
						// become "852 91234567". It then requires a captcha of exactly codeLength
						// characters before passing account and code to LoginInputPwdActivity.
						if (!this.countryCode.equals("86")) {
							this.account = this.countryCode + " " + this.account;
						}
						String captcha = this.getTrimmedText(this.codeInput);
						if (TextUtils.isEmpty(captcha)
								|| captcha.length() != this.codeLength) {
							UIUtils.showToast("请输入正确的验证码");
							return;
						}

						Intent intent = new Intent(this,
								LoginInputPwdActivity.class);
						intent.putExtra("islogin", this.loginMode);
						intent.putExtra("account", this.account);
						intent.putExtra("code", captcha);
						startActivityForResult(intent, 11);
						return;
					}

					// Modes 1 to 3: with "86" the bare number is kept; other codes add the prefix
					// if the number is valid for that code, or show a toast and stop. Mode 1
					// skipped the phone check above, so this is where its foreign numbers are
					// first checked. The "foreign" extra carries countryCode even when it is "86".
					if (this.countryCode.equals("86")) {
					} else if (InfoMethod.isValidPhoneNumber(this.countryCode,
							this.account)) {
						this.account = this.countryCode + " " + this.account;
					} else {
						UIUtils.showToast(R.string.verify_phone_format);
						return;
					}

					Intent intent = new Intent(this,
							LoginInputPwdActivity.class);
					intent.putExtra("islogin", this.loginMode);
					intent.putExtra("account", this.account);
					intent.putExtra("foreign", this.countryCode);
					startActivityForResult(intent, 11);
					return;

				}

				// Reached only outside mode 1 when the number fails the countryCode check. A
				// number ValidUtils accepts returns with no toast; anything else shows the format
				// toast.
				boolean result = ValidUtils.isValidMobiNumber(this.account);
				if (result) {
					return;
				}

				UIUtils.showToast(R.string.verify_phone_format);
			}
			break;
		case R.id.img_wxlogin:
			sendWechatAuth(this.wxApi);
			break;
		case R.id.img_weibologin:
			SinaWeiboHelper.login(this, this);
			break;

		case R.id.tv_voice:
			// The voice code needs at least 11 characters, and this check ignores countryCode.
			this.account = this.getTrimmedText(this.accountInput);
			if (!InfoMethod.isValidString(this.account)
					|| this.account.length() < 11) {
				UIUtils.showToast("请输入正确的手机号码");
				return;
			}

			this.requestAudioVerify(1);
			break;
		case R.id.tv_captcha:
			this.account = this.getTrimmedText(this.accountInput);
			this.codeInput.requestFocus();

			if (!TextUtils.isEmpty(this.account)) {
				if (InfoMethod.isValidPhoneNumber(this.countryCode,
						this.account)) {
					// Type 1 in mode 0 and type 3 otherwise, the same rule the CaptchaCountdown
					// resend uses.
					if (this.loginMode == 0) {
						this.requestVerifyCode(1);
					} else {
						this.requestVerifyCode(3);
					}
				} else {
					UIUtils.showToast(R.string.verify_phone_format);
				}
			} else {
				System.out.println("erron");
				UIUtils.showToast(R.string.verify_phone_format);
			}
			break;
		case R.id.tv_foreign:
			// Shows the country-code views and relabels the code row, without changing loginMode
			// or countryCode.
			this.findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
			this.countryCodeText.setVisibility(View.VISIBLE);
			((TextView) this.findViewById(R.id.tv_code))
					.setText(this.getString(R.string.login_add));
			break;
		case R.id.tv_country_code:
			this.startActivityForResult(new Intent(this,
					SelectForeignCountryActivity.class), 110);
			break;
		}
	}

	private String getTrimmedText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/**
	 * Sets clickability together with the active or inactive background and text colour, so the
	 * look always matches the state.
	 */
	private void updateLoginButton(boolean flag) {
		this.loginButton.setClickable(flag);
		if (flag) {
			this.loginButton.setTextColor(this.getResources().getColor(
					R.color.normal_button_textcolor));
			this.loginButton
					.setBackgroundResource(R.drawable.login_btn_active_bg);
		} else {
			this.loginButton
					.setBackgroundResource(R.drawable.login_btn_deactive_bg);
			this.loginButton.setTextColor(this.getResources().getColor(
					R.color.login_deactive_text));
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// getIntent still returns the first intent afterwards, since setIntent is not called.
		// openedFromMain is not read again, and the access_reskey check in initListener does not
		// run again.
		this.loginMode = intent.getIntExtra("islogin", 1);
		this.account = intent.getStringExtra("account");
		LoginActivity.this.updateViewsForLoginMode();
	}

	@Override
	public void onAuthSuccess() {
		SinaLoginLoadingDialog sinaDialog = this.new SinaLoginLoadingDialog(
				this, R.string.logining, R.string.app_name);
		sinaDialog.execute(new String[] { "" });
	}

	/**
	 * Fetches the user's general settings and copies the privacy options into per-user
	 * preferences.
	 */
	public void requestGeneralInfo(BaseActivity activity) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "generalget";
		Map<String, Object> params = new HashMap<String, Object>();
		String token = StringUtils.getAppToken(activity);
		params.put("apptoken", token);
		params.put("uid", StringUtils.getUid(activity));
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		activity.requestData(requestVo,
				new BaseActivity.DataCallback<String>() {
					@Override
					public void onResult(String result, boolean isOk) {
						// Success is detected by the exact substring "\"success\":1", so a reply
						// with a space after the colon counts as failure. Failed replies are
						// ignored without feedback.
						if ((result != null) && (result.contains("\"success\":1"))) {
							PrivacyStatusResult privacyStatusResult = GsonUtils
									.fromJson(result, PrivacyStatusResult.class);
							if (privacyStatusResult.options != null) {
								PrivacyBean privacyBean = privacyStatusResult.options;
								// Privacy prefs are keyed per user by prefixing the login uid, as SocketIO reads them.
								// "newtag" is always stored as true, whatever the server sent.
								FileUtils.SharePrefrenceUtil.put(activity, StringUtils.getUid(activity) + "pref_mine_privacy_vibrant", privacyBean.vibrant_notice);
								FileUtils.SharePrefrenceUtil.put(activity, StringUtils.getUid(activity) + "pref_mine_privacy_voice", privacyBean.audio_notice);
								FileUtils.SharePrefrenceUtil.put(activity, StringUtils.getUid(activity) + "pref_mine_privacy_new", privacyBean.new_msg_notice);
								FileUtils.SharePrefrenceUtil.put(activity, StringUtils.getUid(activity) + "pref_mine_privacy_newtag", Boolean.valueOf(true));
								FileUtils.SharePrefrenceUtil.put(activity, StringUtils.getUid(activity) + "pref_mine_around_newtag", privacyBean.show_search_around);
							}
						}
					}
				});
	}

	public void sendWechatAuth(IWXAPI api) {
		// Without WeChat installed, shows a toast and sends nothing; otherwise it sends an auth
		// request for the user-info scope.
		if (!api.isWXAppInstalled()) {
			CollectionsController.getInstance().showToast(this,
					"未安装微信！");
		} else {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_sample_wxlogin";
			api.sendReq(req);
		}
	}

	public void handleWechatJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Missing keys fall back to "", and "" is still sent to the server.
			final String openId = JSONUtils.getString(json, "openid", "");
			final String openToken = JSONUtils.getString(json, "access_token", "");
			final String expiresIn = JSONUtils.getString(json, "expires_in", "");
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = URLs.tempBase + "loginopenplat";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("otherid", openId);
			params.put("access_token", openToken);
			params.put("openplat", "wechat");
			params.put("expires_in", expiresIn);
			params.put("client_info", RequestVo.getClientInfos());
			requestVo.requestDataMap = params;
			requestData(requestVo, new BaseActivity.DataCallback<String>() {

				@Override
				public void onResult(String data, boolean isStart) {
					// An empty reply ends quietly, and loginWithPlatform's return value is not
					// used.
					if (TextUtils.isEmpty(data)) {
						return;
					} else {
						loginWithPlatform(data, "wechat", openId, openToken,
								expiresIn);
					}
				}
			});
		} catch (JSONException e) {
			// Only parsing the incoming JSON is caught here; request results arrive through the
			// requestData callback.
			UIHelper.showToast(context, "错误：" + e.getMessage());
			LogUtils.e("WXLoginCallback:" + e);
		}
	}

	/**
	 * Parses the server login reply into a User, records events, saves the session and moves on. A
	 * null user does nothing.
	 */
	public boolean loginWithPlatform(String json, String platform,
			String openId, String openToken, String expiresIn) {
		UserParser localUserParser = new UserParser();
		User user = null;
		try {
			user = localUserParser.parseLoginBean(json);
			if (user != null) {
				String userStatus = String.valueOf(user.getLogin());
				// Status "0" records a register event for the platform; the "qq" branch is never
				// reached from this class, which passes only "sina" and "wechat".
				if (userStatus.equals("0")) {
					if (platform.equals("sina")) {
						StatService.onEvent(context, "register_weibo",
								"pass", 1);
					} else if (platform.equals("qq")) {
						StatService.onEvent(context, "register_qq", "pass",
								1);
					} else if (platform.equals("wechat")) {
						StatService.onEvent(context, "register_wx", "pass",
								1);
					}
				}
				if (userStatus.equals("1")) {
				}
				// The platform credentials are stored on the user as JSON with platId, platToken
				// and platExpiresIn, only for sina and wechat.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("platId", openId);
				params.put("platToken", openToken);
				params.put("platExpiresIn", expiresIn);
				if (platform.equals("sina")) {
					user.setSinaJson(GsonUtils.toJson(params));
				} else if (platform.equals("wechat")) {
					user.setWxJson(GsonUtils.toJson(params));
				}
				if (TextUtils.isEmpty(user.getMobile())) {
					StatService.onEvent(context, "loginopen", "pass", 1);
				}

				// Saves uid and token to preferences, then clears the stored login info before
				// saving the new user in AppContext.
				FileUtils.SharePrefrenceUtil.put(this, "login_uid", user.getUid());
				FileUtils.SharePrefrenceUtil.put(this, "login_token", user.getToken());
				AppContext.getInstance().cleanLoginInfo();
				AppContext.getInstance().saveLoginInfo(user);
				// Card info and privacy settings are requested before navigateAfterLogin finishes
				// the activity.
				initSuperCard(user);
				requestGeneralInfo(this);
				navigateAfterLogin(user);
			}
		} catch (Exception e) {
			LogUtils.e("DISANFANG", e.getMessage());
		}
		// Returns true on every path, including when parsing throws or gives null.
		return true;
	}

	/**
	 * The user argument is not passed on; the card request takes only this activity.
	 */
	private void initSuperCard(User user) {
		SuperCardController.getInstance().requestCardInfo(
				LoginActivity.this);

	}


	/**
	 * Required captcha length, checked by both watcher rules and by btn_login in mode 0.
	 */
	int codeLength = 4;

	/**
	 * Requests an SMS code for the trimmed account; type is 1 for mode 0 and 3 otherwise at every
	 * call site.
	 */
	private void requestVerifyCode(int type) {
		this.account = this.getTrimmedText(this.accountInput);
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "verifymobile";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", this.account);
		// The bare number is sent as mobile, and countrycode is sent only for codes other than
		// "86".
		if (!this.countryCode.equals("86")) {
			params.put("countrycode", this.countryCode);
		}
		params.put("type", Integer.valueOf(type));
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		this.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isOk) {
				if (result != null && !result.equals("")) {
					JSONObject jsonObject;
					if (result.contains("\"success\":1")) {
						if (LoginActivity.this.captchaCountdown != null) {
							LoginActivity.this.captchaCountdown.cancel();
						}
						// Starts a 60-second countdown that ticks once a second on captchaText.
						LoginActivity.this.captchaCountdown = LoginActivity.this.new CaptchaCountdown(
								60000, 1000);
						LoginActivity.this.captchaCountdown.start();
						UIUtils.showToast(R.string.code_sended);
						return;
					}

					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.has("error")
								&& StringUtils
										.isNotEmpty(jsonObject.getString("error"))) {
							// The "error" value is read as a string, and JSONUtils parses code
							// (default 1) and message (default "") from it.
							int errorCode = JSONUtils.getInt(
									jsonObject.getString("error"), "code", 1);
							String errorMsg = JSONUtils.getString(
									jsonObject.getString("error"), "message", "");
							// Error -6019 opens the voice dialog instead of showing the server
							// message.
							if (errorCode == -6019) {
								LoginActivity.this
										.showVoiceDialog(LoginActivity.this);
							} else {
								UIHelper.showToast(LoginActivity.this,
										errorMsg);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Requests a voice code for account as last set by the tv_voice click; no country code is
	 * sent, and type is 1 at the only call.
	 */
	public void requestAudioVerify(int type) {
		RequestVo requestVo = new RequestVo();
		requestVo.requestUrl = URLs.tempBase + "audioverify";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", this.account);
		params.put("type", Integer.valueOf(type));
		params.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = params;
		this.requestData(requestVo, new BaseActivity.DataCallback<String>() {
			@Override
			public void onResult(String result, boolean isOk) {
				if (result == null || result.equals("")) {
					return;
				} else {
					JSONObject jsonObject;
					// Success shows rl_video and starts no countdown; errors are handled as in
					// requestVerifyCode.
					if (result.contains("\"success\":1")) {
						LoginActivity.this.findViewById(R.id.rl_video)
								.setVisibility(View.VISIBLE);
					} else {
						try {
							jsonObject = new JSONObject(result);
							if (jsonObject.has("error")
									&& StringUtils.isNotEmpty(jsonObject
											.getString("error"))) {
								int errorCode = JSONUtils.getInt(
										jsonObject.getString("error"), "code",
										1);
								if (errorCode == -6019) {
									LoginActivity.this
											.showVoiceDialog(LoginActivity.this);
								} else {
									String errorMsg = JSONUtils.getString(
											jsonObject.getString("error"),
											"message", "");
									UIHelper.showToast(LoginActivity.this,
											errorMsg);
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

	public class DataBean implements Serializable {
		public List<SuperCardFirstResult.PhotoInfo> photos;
		public int success;

		public DataBean() {
		}
	}

	/**
	 * Each call inflates a new view, but the dialog is built once, so only the view from the first
	 * call becomes its content.
	 */
	public void showVoiceDialog(Context voiceBuilder) {
		View voiceView = LayoutInflater.from(voiceBuilder).inflate(
				R.layout.activity_new_login_voice_dialog, null);
		View cancel = voiceView
				.findViewById(R.id.tv_voice_cancel);
		View haveAString = voiceView
				.findViewById(R.id.tv_have_a_string);
		haveAString.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.this.dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel switches to password mode 1 and rebuilds the views before closing.
				LoginActivity.this.loginMode = 1;
				LoginActivity.this.updateViewsForLoginMode();
				LoginActivity.this.dialog.dismiss();
			}
		});
		if (this.dialog == null) {
			this.dialog = new Dialog(
					voiceBuilder, R.style.Test_Dialog_Base);
			this.dialog.setContentView(voiceView);
		}
		this.dialog.show();
	}

	/**
	 * Counts down on a TextView and turns it into a resend link when time runs out.
	 */
	public class CaptchaCountdown extends CountDownTimer {
		private TextView countdownText;
		Activity hostActivity;
		final LoginActivity activity;

		/**
		 * Binds to this activity's captchaText, which requestVerifyCode uses.
		 */
		public CaptchaCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.activity = LoginActivity.this;
			this.hostActivity = LoginActivity.this;
			this.countdownText = activity.captchaText;
		}

		/**
		 * Lets another screen supply its own text view and host; activity still refers to the
		 * enclosing LoginActivity.
		 */
		public CaptchaCountdown(long millisInFuture, long countDownInterval,
				TextView countdownText, Activity context) {
			this(millisInFuture, countDownInterval);
			this.countdownText = countdownText;
			this.hostActivity = context;
		}

		@Override
		public void onFinish() {
			this.countdownText.setText(this.hostActivity.getResources()
					.getString(R.string.again_captcha));
			this.countdownText.setTextColor(this.hostActivity.getResources()
					.getColor(R.color.orange));
			// From here on, taps on captchaText reach this listener instead of onClick's
			// tv_captcha case, so resends skip that phone-number check.
			this.countdownText.setClickable(true);
			// Replaces the view's click listener with a resend that picks the request by host
			// type. For a login screen that is type 1 in mode 0, else 3, as for the first send.
			this.countdownText
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CaptchaCountdown.this.hostActivity instanceof LoginInputPwdActivity) {
								LoginInputPwdActivity pwdActivity = (LoginInputPwdActivity) CaptchaCountdown.this.hostActivity;
								if (pwdActivity.loginType == 0) {
									pwdActivity.requestVerifyMobile(1);
								} else {
									pwdActivity.requestVerifyMobile(3);
								}
							} else if (CaptchaCountdown.this.hostActivity instanceof PhoneBindActivity) {
								((PhoneBindActivity) CaptchaCountdown.this.hostActivity)
										.resendCode();
							} else if (CaptchaCountdown.this.hostActivity instanceof LoginActivity) {
								CaptchaCountdown.this.activity
										.requestVerifyCode(CaptchaCountdown.this.activity.loginMode == 0 ? 1 : 3);
							}
						}
					});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds remaining, so 42800 ms shows "42". It keeps the view unclickable
			// while running, so no second request can be sent.
			this.countdownText.setText(millisUntilFinished / 1000L + "");
			this.countdownText.setClickable(false);
		}
	}

}

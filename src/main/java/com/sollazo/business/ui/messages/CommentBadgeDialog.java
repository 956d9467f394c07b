/*
 * Screen where the user types a comment for the system-message entity passed in the "entity" extra
 * and sends it as a CreateUserbadge request. loadViewLayout sets the layout and reads the entity,
 * and findViewById then wires the buttons. The right button runs submitData, which swaps to a
 * loading view and posts the request. The callback swaps back and returns the entity and a success
 * flag to the caller.
 */
package com.sollazo.business.ui.messages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.db.DBSystemMessage;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.StringUtils;

import org.json.JSONObject;

/**
 * 提交评议
 * 
 */
public class CommentBadgeDialog extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the launching intent; submitData sends its uid and sysId, and the callback hands
	 * it back in the result intent.
	 */
	public DBSystemMessage entity;
	public Button tv_btn_left, tv_btn_right; // 返回，提交

	private ViewSwitcher _mViewSwitcher; // 用于提交时的加载动画

	private InputMethodManager imm;
	private View _mLoginLoading; // 加载状态view
	private AnimationDrawable _mLoadingAnimation; // 加载动画

	public EditText _mHavevein_dynamic_user_details_comments_et;// 评论Edit
	public ImageButton _mHavevein_close_button;// 关闭按钮

	public java.lang.String _mContent = "";

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.bage_give_comments);
		entity = (DBSystemMessage) getIntent().getSerializableExtra("entity");
	}

	@Override
	protected void findViewById() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		_mHavevein_dynamic_user_details_comments_et = (EditText) this.findViewById(R.id.havevein_dynamic_user_details_comments_et);

		tv_btn_left = (Button) this.findViewById(R.id.tv_btn_left);
		tv_btn_right = (Button) this.findViewById(R.id.tv_btn_right);
		_mHavevein_close_button = (ImageButton) this.findViewById(R.id.havevein_close_button);

		// submitData calls showNext to show the loading view, and the callback calls showPrevious
		// to return to the form.
		_mViewSwitcher = (ViewSwitcher) findViewById(R.id.comments_forwarding_dialog_view_switcher);
		_mLoginLoading = findViewById(R.id.comments_forwarding_loading);

		tv_btn_left.setOnClickListener(this);
		tv_btn_right.setOnClickListener(this);
		_mHavevein_close_button.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.havevein_close_button:
			this.finish();
			break;
		// Both the back button and the close button finish without calling setResult.
		case R.id.tv_btn_left:
			this.finish();
			break;
		case R.id.tv_btn_right:
			submitData();
			break;
		}
	}

	private void submitData() {
		_mContent = _mHavevein_dynamic_user_details_comments_et.getText().toString();
		// Empty input only shows a toast; no request is sent and the form stays as it is.
		if (StringUtils.isEmpty(_mContent)) {
			UIHelper.showToast(context, getString(R.string.havevein_comments_can_not_empty));
		} else {
			// The close button stays hidden while the request is pending and is shown again in the
			// callback.
			_mHavevein_close_button.setVisibility(View.GONE);
			// The cast needs the loading view's background to be an AnimationDrawable.
			_mLoadingAnimation = (AnimationDrawable) _mLoginLoading.getBackground();
			_mLoadingAnimation.start();
			_mViewSwitcher.showNext();

			// 调用接口
			RequestVo requestVo = new RequestVo();
			// context is assigned through the class, so it is static and shared by every
			// RequestVo.
			RequestVo.context = this.context;
			requestVo.requestUrl = "https://api.service.example/api";

			RequestVo.RequestJsonFactory requestJsonFactory = new RequestVo.RequestJsonFactory();
			requestJsonFactory.setMethod("CreateUserbadge");

			// Positional params: fixed strings, device IMEI, platform, the logged-in user's token
			// and uid, then the entity's uid and sysId, and last the comment text.
			Object[] params = new Object[] { "6.0", Constants.APP, DeviceInfoUtils.getPhoneInfo(this).mIMEI, "android",
					AppContext.getInstance().getLoginInfo().getToken(), AppContext.getInstance().getLoginInfo().getUid(),
					entity.getUid(), entity.getSysId(), _mContent, };
			requestJsonFactory.setParams(params);

			requestVo.requestJsonFactory = requestJsonFactory;
			super.getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
				@Override
				public void processData(java.lang.String paramObject, boolean paramBoolean) {
					// If the response is not JSON or has no "error" key, the exception skips
					// setResult and finish, and the dialog stays open on the form.
					try {
						_mViewSwitcher.showPrevious();
						_mHavevein_close_button.setVisibility(View.VISIBLE);
						Intent intent = new Intent();
						intent.putExtra("entity", entity);
						// {"error":""} gives true; {"error":null} also gives true, because
						// getString returns "null"; {"error":"bad token"} gives false, and so does
						// a null response.
						boolean from_server_result = false;
						if (paramObject != null) {
							JSONObject jsonObject = new JSONObject(paramObject);
							java.lang.String result_str = jsonObject.getString("error");
							if (TextUtils.isEmpty(result_str) || result_str.contains("null")) {
								from_server_result = true;
							}
						}
						intent.putExtra("from_server_result", from_server_result);
						// RESULT_OK is set whatever the server answered, so the caller must read
						// from_server_result.
						setResult(Activity.RESULT_OK, intent);
						CommentBadgeDialog.this.finish();
					} catch (Exception e) {
					}
				}
			});
		}
	}

}

/*
 * Collects avatar, name, company and post after login, prefilled from intent extras, and submits
 * them through InfoMethod.editCardFieldsWithMode. The avatar arrives through the photo chooser and
 * crop results in onActivityResult and is sent to PhotoUploadService. The service's broadcasts
 * come back to ProfileBroadcastReceiver, which updates avatarPath and either refreshes the button
 * or continues a submit that started an upload. When the info-changed broadcast arrives, the
 * receiver opens LoginAddTagsActivity and closes this screen. Text fields begin non-focusable and
 * become editable only when tapped. The receiver is registered in initData and unregistered in
 * onDestroy.
 */
package com.sollazo.business.ui.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.config.Constants;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.ZoomPhotoActivity;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import android.content.Context;

public class LoginCollectInfoActivity extends BaseActivity implements View.OnClickListener {
    private int loginMode;
    /**
     * Passed on to LoginActivity when the user goes back.
     */
    private boolean fromMain = false;
    private FrescoImageView avatarView;
    private EditText nameInput;
    private EditText companyInput;
    private EditText postInput;
    private Button submitButton;
    private String avatarUrl;
    private String initialName;
    private String initialCompany;
    private String initialPost;
    private InputMethodManager inputMethodManager;
    String avatarPath;
    /**
     * Set when the face-changed broadcast arrives.
     */
    boolean uploadFinished = false;
    private BroadcastReceiver resultReceiver = new ProfileBroadcastReceiver(this);
    InfoMethod infoMethod = new InfoMethod();
    /**
     * Set only when the submit button starts an upload, so that upload's photo broadcast continues
     * straight into submitCardInfo.
     */
    boolean uploading = false;

    @Override
    protected void initData() {
        setContentView(R.layout.login_collect_layout);
        if (getIntent() != null) {
            // Defaults to 1 when the extra is absent.
            loginMode = getIntent().getIntExtra("islogin", 1);
            fromMain = getIntent().getBooleanExtra("main", false);
            avatarUrl = getIntent().getStringExtra("face");
            initialName = getIntent().getStringExtra("name");
            initialCompany = getIntent().getStringExtra("com");
            initialPost = getIntent().getStringExtra("post");
        }
        //接收不同类型广播
        IntentFilter filter = new IntentFilter();
        // Each action gets the same suffix that ProfileBroadcastReceiver appends when it compares
        // actions, so both sides must build names the same way.
        filter.addAction(Constants.BroadcastType.changePhotoAction + StringUtils.getActionSuffix(this));
        filter.addAction(Constants.BroadcastType.changeFaceAction + StringUtils.getActionSuffix(this));
        filter.addAction(Constants.BroadcastType.changeInfoAction + StringUtils.getActionSuffix(this));
        registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void initView() {
        // Must be obtained before the disableEditing calls below, which use it to hide the
        // keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        /////////////////////////////////////top title////////////////////////////////////////////
        findViewById(R.id.action_left).setVisibility(View.VISIBLE);
        findViewById(R.id.action_left2).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.login_collect_title));
        //////////////////////////////////////////////////////////////////////////////////////////
        avatarView = (FrescoImageView) findViewById(R.id.avatarView);
        nameInput = (EditText) findViewById(R.id.nameInput);
        companyInput = (EditText) findViewById(R.id.companyInput);
        postInput = (EditText) findViewById(R.id.postInput);
        submitButton = (Button) findViewById(R.id.submitButton);
        /**
         * 提交个人信息
         */
        findViewById(R.id.submitButton).setOnClickListener(this);
        /**
         * 上传头像
         */
        findViewById(R.id.avatarUpload).setOnClickListener(this);
        // Limits are 10 for name, 32 for company and 16 for post. Only the name (type 0) gets the
        // leading-character filter.
        nameInput.addTextChangedListener(new LoginCollectInfoActivity$nameTextWatcher(this, nameInput, 0, 10));
        companyInput.addTextChangedListener(new LoginCollectInfoActivity$nameTextWatcher(this, companyInput, 1, 32));
        postInput.addTextChangedListener(new LoginCollectInfoActivity$nameTextWatcher(this, postInput, 2, 16));
        // The watchers are already attached, so prefilled text passes through their rules. The
        // explicit updateSubmitState covers the case where no field was prefilled.
        fillFields();
        updateSubmitState();

        // Fields stay non-focusable until tapped; a tap reaches onClick, which calls
        // focusAndShowKeyboard.
        disableEditing(nameInput);
        disableEditing(companyInput);
        disableEditing(postInput);
    }

    /**
     * 默认文本框不可编辑
     */
    private void disableEditing(EditText text) {
        text.setFocusableInTouchMode(false);
        inputMethodManager.hideSoftInputFromWindow(text.getWindowToken(), 0);
        text.setOnClickListener(this);
    }

    /**
     * 文本框被点击获取焦点
     */
    private void focusAndShowKeyboard(EditText text) {
        text.setFocusableInTouchMode(true);
        text.requestFocus();
        inputMethodManager.showSoftInput(text, 0);
    }

    /**
     * Returns the trimmed text, so validation and submission ignore surrounding spaces.
     */
    private String textOf(EditText text) {
        String v = text.getText().toString().trim();
        if (v == null) return "";
        return v;
    }

    /**
     * 上传信息
     */
    final void submitCardInfo() {
        showProgressDialog();
        List<SuperCardFirstResult.Companys> lists = new ArrayList<>();
        // The company and post are sent as one company entry pairing the two values.
        lists.add(new SuperCardFirstResult().new Companys(textOf(companyInput), textOf(postInput)));
        // Keys and values are matched by position, so the three keys and three values must stay in
        // the same order.
        infoMethod.editCardFieldsWithMode(LoginCollectInfoActivity.this, LoginCollectInfoActivity.this, Arrays.asList("face", "name", "company_post"),
                Arrays.asList(avatarPath, textOf(nameInput).trim(), lists), 1);
    }

    private void fillFields() {
        if (InfoMethod.isValidString(avatarUrl)) {
            // The tag marks that an avatar is shown. onClick reads it to choose between the
            // avatar-failure and generic toasts.
            avatarView.setTag(avatarUrl);
            FrescoImageHelper.getAvatar(avatarUrl, avatarView);
            // Only an http URL is taken as avatarPath here. Any other prefilled avatar is
            // displayed, but the form stays invalid until a new photo is chosen.
            if (avatarUrl.startsWith("http")) {
                avatarPath = avatarUrl;
            }
        }
        if (InfoMethod.isValidString(initialName)) {
            nameInput.setText(initialName);
        }
        if (InfoMethod.isValidString(initialCompany)) {
            companyInput.setText(initialCompany);
        }
        if (InfoMethod.isValidString(initialPost)) {
            postInput.setText(initialPost);
        }
    }

    private boolean isFormValid() {
        // All four values must pass isValidString; any one failing keeps the submit button
        // disabled.
        boolean panel1validate = InfoMethod.isValidString(avatarPath) && InfoMethod.isValidString(textOf(nameInput))
                && InfoMethod.isValidString(textOf(companyInput)) && InfoMethod.isValidString(textOf(postInput));
        return panel1validate;
    }

    final void updateSubmitState() {
        // Styling errors are logged and swallowed, so a watcher callback never fails because of
        // them.
        try {
            if (isFormValid()) {
                submitButton.setBackgroundResource(R.drawable.chen2_green_button);
                submitButton.setTextColor(getResources().getColor(R.color.button_enabled_text));
                submitButton.setEnabled(true);
            } else {
                submitButton.setBackgroundResource(R.drawable.chen2_gray_btn);
                submitButton.setTextColor(getResources().getColor(R.color.submit_disabled_text));
                submitButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and avatarPath is left as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 8:
                case 10:
                    // Cases 8 (the crop screen opened from case 9) and 10 return a path in "data".
                    // A value of "finish" reopens the photo chooser instead of uploading.
                    avatarPath = data.getStringExtra("data");
                    if (avatarPath != null) {
                        if (avatarPath.equals("finish")) {
                            new InfoMethod().showPhotoChoiceDialog(LoginCollectInfoActivity.this, 9, 1);
                        } else {
                            if (!avatarPath.equals("")) {
                                Intent intent = new Intent();
                                intent.setClass(LoginCollectInfoActivity.this, PhotoUploadService.class);
                                intent.putExtra("up", true);
                                intent.putExtra("type", 11);
                                intent.putExtra("uri", avatarPath);
                                // The upload starts as soon as a photo is picked, while uploading
                                // is still false. Its broadcast therefore only replaces avatarPath
                                // and refreshes the button.
                                startService(intent);
                                if (avatarPath.startsWith("/storage/") || avatarPath.startsWith("/system") || avatarPath.startsWith("/mnt")) {
                                    avatarPath = "file://" + avatarPath;
                                }
                                ((TextView) findViewById(R.id.uploadTitle)).setTextColor(getResources().getColor(R.color.text_dark));
                                avatarView.setTag(avatarPath);
                                FrescoImageHelper.getAvatar(avatarPath, avatarView);
                                // The new local path already passes the avatar check, so the
                                // button can turn green before the upload finishes.
                                updateSubmitState();
                            } else
                                UIUtils.showToast("选取失败，请重新选取");
                        }
                    } else {
                        UIUtils.showToast("选取失败，请重新选取");
                    }
                    break;
                case 9:
                    try {
                        // 拍照后载入到截图页面
                        if (new InfoMethod().getSavedCameraUri(this) != null) {
                            Intent intent1 = new Intent(LoginCollectInfoActivity.this, ZoomPhotoActivity.class);
                            startActivityForResult(intent1.putExtra("uri", new InfoMethod().
                                    getSavedCameraUri(this).toString()), 8);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Request code 11 is the one used to open LoginAddTagsActivity. An OK result is
                // passed on to the caller and this screen closes.
                case 11:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to LoginActivity in login mode and carries the fromMain flag along.
            case R.id.action_left2:
                /**
                 * 跳转到登陆页面
                 */
                startActivity(new Intent(LoginCollectInfoActivity.this, LoginActivity
                        .class).putExtra("islogin", 1).putExtra("main", fromMain));
                LoginCollectInfoActivity.this.finish();
                break;
            case R.id.submitButton:
                if (isFormValid()) {
                    // isFormValid has already ensured avatarPath is set. A non-http path is
                    // uploaded first, and the broadcast then calls submitCardInfo because uploading is
                    // true.
                    if (!avatarPath.startsWith("http")) {
                        uploading = true;
                        Intent tempIntent = new Intent();
                        tempIntent.setClass(this, PhotoUploadService.class);
                        tempIntent.putExtra("up", true);
                        tempIntent.putExtra("type", 11);
                        tempIntent.putExtra("uri", avatarPath);
                        startService(tempIntent);
                    } else {
                        submitCardInfo();
                    }
                } else {
                    // If an avatar is shown but avatarPath is not an http URL, the avatar message
                    // is shown, even when a text field is the invalid one. Otherwise the generic
                    // failure message is shown.
                    if ((avatarPath == null || !avatarPath.startsWith("http")) && avatarView.getTag() != null) {
                        UIUtils.showToast("头像上传失败，请重新选取上传");
                    } else {
                        UIUtils.showToast(R.string.login_collect_failed);
                    }
                }
                break;
            case R.id.avatarUpload:
                // Opens the same chooser as the "finish" result, with 9 as the camera request
                // code.
                new InfoMethod().showPhotoChoiceDialog(LoginCollectInfoActivity.this, 9, 1);
                break;
            // Each field tap makes that field focusable and opens the keyboard. The field stays
            // focusable afterwards.
            case R.id.nameInput:
                focusAndShowKeyboard(nameInput);
                break;
            case R.id.companyInput:
                focusAndShowKeyboard(companyInput);
                break;
            case R.id.postInput:
                focusAndShowKeyboard(postInput);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initData.
        unregisterReceiver(resultReceiver);
    }

    /**
     * Static receiver holding an explicit activity reference. The three action checks are
     * independent, so each intent is tested against all of them.
     */
    private static class ProfileBroadcastReceiver extends BroadcastReceiver {
        final LoginCollectInfoActivity activity;

        ProfileBroadcastReceiver(LoginCollectInfoActivity param) {
            activity = param;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Constants.BroadcastType.changePhotoAction + StringUtils.getActionSuffix(activity))) {
                // The "face" extra replaces whatever avatarPath held before, including a local
                // path chosen earlier.
                activity.avatarPath = intent.getStringExtra("face");
                // When uploading is set, the submit button started this upload, so the form is
                // submitted without a second tap.
                if (activity.uploading) {
                    activity.submitCardInfo();
                } else {
                    activity.updateSubmitState();
                }
            }
            if (intent.getAction().equals(Constants.BroadcastType.changeFaceAction + StringUtils.getActionSuffix(activity))) {
                activity.uploadFinished = true;
            }
            if (intent.getAction().equals(Constants.BroadcastType.changeInfoAction + StringUtils.getActionSuffix(activity))) {
                // Opens tag selection with request code 11 and then closes this screen at once.
                activity.startActivityForResult(new Intent(activity, LoginAddTagsActivity.class), 11);
                activity.finish();
            }
        }
    }
}

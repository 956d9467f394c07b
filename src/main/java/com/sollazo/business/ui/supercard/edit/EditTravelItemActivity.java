/*
 * Lets the user edit one short text chosen by the "from" extra: a motto, a description, a name, an
 * impression label, a remark or a group name. initData reads the extras, and initView uses
 * fromType and initialText from there to set the title, confirm label, width limit, hint and a
 * remaining-width counter. A TextWatcher filters and truncates each edit and refreshes that
 * counter. On confirm the text is saved through InfoMethod or an addimpression request, then
 * handed back to the caller as the "text" extra.
 */
package com.sollazo.business.ui.supercard.edit;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.UIUtils;

import java.util.HashMap;

/**
 * 
 * 编辑简述、姓名、备注、印象等文本
 *
 */
public class EditTravelItemActivity extends BaseActivity implements View.OnClickListener {

    EditText inputEdit;
    TextView countText;
    /**
     * Values 6, 7 and 8 are also handled (impression, remark, group remark name); any other value
     * above 2 gets the group name title.
     */
    int fromType; // 0：编辑特满语   1：编辑简述  2.编辑名字
    /**
     * Passed as the width limit to InfoMethod.truncateToWidth, while the counter shows maxLength *
     * 2 minus the display width of the text.
     */
    int maxLength = 20; // 最大长度
    /**
     * Prefilled into the box; for type 7 it is also compared on confirm so an unchanged remark is
     * not sent.
     */
    private String initialText;
    private InputMethodManager inputManager;
    /**
     * Target of the remark (type 7) and impression (type 6) requests.
     */
    private String targetUid;
    
    
    @Override
    protected void initData() {
        setContentView(R.layout.activity_add_item);
        if (getIntent() != null) {
            // An absent extra gives -1, which matches no branch below, so the limit stays 20 and
            // the title and confirm label keep their layout defaults.
            fromType = getIntent().getIntExtra("from", -1);
            initialText = getIntent().getStringExtra("data");
            targetUid = getIntent().getStringExtra("uid");
        }
    }

    @Override
    protected void initView() {
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.header_left_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.header_left).setOnClickListener(this);
        TextView ctv = (TextView) findViewById(R.id.id_header_confirm);
        ctv.setTextColor(getResources().getColor(R.color.super_card_item_color));
        ctv.setVisibility(View.VISIBLE);
        ctv.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_header);
        inputEdit = (EditText) findViewById(R.id.input_et);
        countText = (TextView) findViewById(R.id.text_input_count);
        // Caps the edit box at the screen height minus 120dp.
        int maxHeight = DeviceInfoUtils.getScreenHeight(activity) - DeviceInfoUtils.dip2px(activity, 120);
        inputEdit.setMaxHeight(maxHeight);
        // Types above 2 use the "finish" label; 6 limits to 8, 7 to 120, and 8 and the rest keep
        // 20.
        if(fromType>2){
        	ctv.setText(getString(R.string.finish));
        	if(fromType==6){
        		maxLength = 8;
        		title.setText(this.getString(R.string.add_impression_title));
        	}else if(fromType==7){
        		maxLength = 60*2;
        		title.setText(this.getString(R.string.set_remark));
        	}else if(fromType==8){
        		title.setText(getString(R.string.group_remark_name));
     		} else {
        		title.setText(this.getString(R.string.group_name_title));
     		}
        }else{
        	if (fromType == 0) { // 编辑特满语
    			ctv.setText(getString(R.string.save));
    			title.setText(getString(R.string.edit_signtitle));
    			maxLength = 20;
     		} else if (fromType == 1) { // 编辑简述
     			ctv.setText(getString(R.string.save));
     			title.setText(getString(R.string.editsimple));
     			maxLength = 1024;
     		} else if (fromType == 2) {  // 编辑姓名
     			ctv.setText(getString(R.string.save));
     			title.setText(getString(R.string.editname));
     			maxLength = 10;
     		} 
        }
		String second = null;
		int mPaddingWidth = 0;
		// The prefilled text is set before the watcher is attached, so it is neither filtered nor
		// truncated. For example, type 2 with no text shows 10 * 2 = 20, so mPaddingWidth is 2.
		if (initialText != null && !initialText.equals("")) {
			inputEdit.setText(initialText);
			second = String.format(getString(R.string.number_input_change), (maxLength * 2 - InfoMethod.getDisplayWidth(initialText)) + "");
			mPaddingWidth = ((maxLength * 2 - InfoMethod.getDisplayWidth(initialText)) + "").length();
		} else {
			second = String.format(getString(R.string.number_input_change), ((maxLength * 2)) + "");
			mPaddingWidth = (((maxLength * 2)) + "").length();
		}
		SpannableString countString = new SpannableString(second);
		ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.lable_color));
		// Colours mPaddingWidth characters from index 4, where the code expects the number in the
		// formatted string; a negative count also colours its minus sign.
		countString.setSpan(span, 4,4 + mPaddingWidth, 0);//设置spannable的范围和样式
		countText.setText(countString);
		if (fromType == 0) {
			inputEdit.setHint(getString(R.string.edit_signtitle_tip));
		} else if (fromType == 1) {
			inputEdit.setHint(getString(R.string.edit_signtips));
		} else if (fromType == 2) {
			inputEdit.setHint(getString(R.string.editname));
		}else if(fromType  == 8){
			inputEdit.setHint(getString(R.string.group_remark_name));
		}
		inputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String second = null;
				int mPaddingWidth = 0;
				String str = s.toString();
				
				// Removes every '|' from a description.
				if (fromType == 1) {//过滤竖线
					str=str.replaceAll("\\|", "");
				}
				if (fromType == 2 && str.length() > 0) {
					// 去掉开头既非汉字也非字母的字符
					char ch = str.charAt(0);
					// replace removes every copy of the leading character, not only the first, so
					// "1a1b" becomes "ab" in one pass; the loop stops once a CJK or ASCII letter
					// leads or the string is empty.
					while (! InfoMethod.isCjkChar(ch) && ! String.valueOf(ch).matches("[A-Za-z]")) {
						str = str.replace(String.valueOf(ch), "");
						if (str.length() > 0) {
							ch = str.charAt(0);
						} else {
							break;
						}
					}
				}
				String subs = InfoMethod.truncateToWidth(str, maxLength);
				// setText runs the watcher again, and only the nested call's text equals its own
				// result, so comparing first stops the recursion; the cursor is then moved to the
				// end.
				if(!s.toString().equals(subs)){
					inputEdit.setText(subs);
					inputEdit.setSelection(subs.length());
				}
                // Same counter calculation as in initView, applied to the truncated text.
                mPaddingWidth = ((maxLength * 2 - InfoMethod.getDisplayWidth(subs)) + "").length();
                second = String.format(getString(R.string.number_input_change), ((maxLength*2 - InfoMethod.getDisplayWidth(subs))) + "");
				SpannableString countString=new SpannableString(second);
				ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.lable_color));
				countString.setSpan(span, 4, 4 + mPaddingWidth, 0);//设置spannable的范围和样式
				countText.setText(countString);
			}
		});
	};

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.header_left: // 关闭
                finish();
                break;
            case R.id.id_header_confirm:
                inputManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                String content = inputEdit.getText().toString();
                // 去掉空格、\n
                if(fromType!=1){
					content = content.trim();
                }
                // When InfoMethod.isValidString rejects the text, a toast is shown and the screen
                // stays open.
                if (InfoMethod.isValidString(content)) {
                    if (fromType == 0) {
                        new InfoMethod().editCardField(this, this, "signtitle", content);
                    }
                    if (fromType == 1) {
                        new InfoMethod().editCardField(this, this, "sign", content);
                    }
                    if (fromType == 2) {
                        new InfoMethod().editCardField(this, this, "name", content);
                    }
                    // The remark is sent only when a prefilled text exists and the text changed,
                    // but the text is returned to the caller either way.
                    if (fromType == 7 && initialText != null && !content.equals(initialText)) {
                        new InfoMethod().setRemarkOrStar(this, this, targetUid, content, 1);
                    }
                    // With a valid target the result is set later by sendImpression and only on
                    // success; without one it falls through and the text is returned with no
                    // request.
                    if (fromType == 6 && InfoMethod.isValidString(targetUid)) {
                        this.sendImpression(content);
                        return;
                    }
                    setResult(RESULT_OK, new Intent().putExtra("text", content));
                    finish();
                } else {
                    UIUtils.showToast(R.string.edit_fail_can_not_empty);
                }
                break;
        }

    }

    /**
     * 发送对被推荐人印象请求
     * @param impproperty
     */
    private void sendImpression(final String impproperty) {
        // Posts channelId as apptoken, deviceId as uid, the target and the label. If the response
        // contains "success":1, the label is returned and the screen closes; otherwise it stays
        // open with no message.
        RequestVo requestVo = new RequestVo();
        requestVo.requestUrl = URLs.tempBase + "addimpression";
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("apptoken", channelId);
        maps.put("uid", deviceId);
        maps.put("target", targetUid);
        maps.put("label", impproperty);
		maps.put("client_info", RequestVo.getClientInfos());
        requestVo.requestDataMap = maps;
        requestData(requestVo, new DataCallback<String>() {
            @Override
            public void onResult(String result, boolean notNetWork) {
                dismissProgressDialog();
                if (result != null && result.contains("\"success\":1")) {//成功
                    setResult(RESULT_OK, new Intent().putExtra("text", impproperty));
                    finish();
                }
            }
        });
    }

}

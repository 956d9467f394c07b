/*
 * Shared base for single-text screens. It inflates one layout, and subclasses call initInput from
 * their setup to set the title and button text and wire the clicks. A click on submit hands the
 * trimmed, non-empty text to the subclass's onSubmit, and back simply finishes.
 */
package com.sollazo.business.ui.tryst;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIUtils;

/**
 * 技能里写一段文字的页面（act_fabu_pinglun）：子类给出标题和按钮文字，内容不为空时交给 onSubmit
 */
public abstract class TrystTextInputActivity extends BaseActivity implements View.OnClickListener {

	protected EditText contentInput;

	@Override
	protected void initData() {
		setContentView(R.layout.act_fabu_pinglun);
	}

	/**
	 * This is what assigns contentInput, so it must be called before any code reads or writes the
	 * text box; it also hides the character count hint.
	 */
	protected void initInput(String title, String buttonText) {
		contentInput = (EditText) findViewById(R.id.et_fabu);
		((TextView) findViewById(R.id.title)).setText(title);
		TextView submitButton = (TextView) findViewById(R.id.btn_submit);
		submitButton.setText(buttonText);
		submitButton.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_count_hint).setVisibility(View.GONE);
	}

	protected abstract void onSubmit(String content);

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_submit) {
			// Whitespace-only input trims to length 0 and is rejected with a toast, so onSubmit
			// never receives an empty string.
			String content = contentInput.getText().toString().trim();
			if (content.length() == 0) {
				UIUtils.showToast("写点什么吧！");
				return;
			}
			onSubmit(content);
		}
	}
}

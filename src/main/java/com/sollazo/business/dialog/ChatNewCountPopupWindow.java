/*
 * A popup banner that adds up new chat-message counts and shows the total as a formatted prompt.
 * Callers raise the count with addCount and show the window themselves. Tapping the banner calls
 * the registered listener, then reset hides the window and zeroes the count. The click handler
 * calls the listener directly, so setOperListener is expected to run before the banner is shown.
 */
package com.sollazo.business.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

/**
 * 聊天室新信息弹出提示窗
 */
@SuppressLint("ViewConstructor")
public class ChatNewCountPopupWindow extends PopupWindow {
	private View contentView;
	private LinearLayout container;
	private TextView countText;
	// 成员
	public int newCount = 0;
	private Activity activity;
	ChatNewOperListener operListener = null;

	public ChatNewCountPopupWindow(Activity _activity) {
		super(_activity);
		activity = _activity;
		LayoutInflater inflator = (LayoutInflater) _activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflator.inflate(R.layout.newcount_chat_tip, null);
		container = (LinearLayout) this.contentView.findViewById(R.id.container);
		countText = (TextView) this.contentView
				.findViewById(R.id.newcount_number);
		setContentView(contentView);

		// Width is the screen width less 30 pixels; for example, 1080 becomes 1050.
		setWidth(DeviceInfoUtils.getScreenWidth(_activity) - 30);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.popup_anim_bottom_top);

		// A fully transparent background drawable is set so that only the inflated layout's own
		// background is visible.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				operListener.onOperate();
				reset();
			}
		});
	}

	public void reset() {
		if (this.isShowing())
			dismiss();
		newCount = 0;
	}

	/**
	 * Counts accumulate across calls until reset. The text is updated only while the total is
	 * positive, so a total of zero or less leaves the previous text in place.
	 */
	public void addCount(int count) {
		newCount += count;
		if (newCount > 0) {
			countText.setText(activity.getString(
					R.string.chat_new_info_prompt, String.valueOf(newCount)));
		}
	}
	
	public void setOperListener(ChatNewOperListener operListener) {
		this.operListener = operListener;
	}
	
	public interface ChatNewOperListener {
		public void onOperate();
	}
}

/*
 * Detail screen for a Huizhang that only sets up its header: a back button that finishes the
 * activity, the section title, and a right-hand "more" button with an image. processLogic loads no
 * data.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIHeaderUtil;

/**Huizhang细节显示界面
 */
public class HuizhangItemActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_huizhangitem);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		//返回
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back, R.string.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to whichever activity started it.
				finish();
				
			}
		});
		
		//标题
		UIHeaderUtil.setHeadMiddleLayout(this,  R.string.huizhanghouse);
		
		//更多
		UIHeaderUtil.setHeadRightLayoutWithRightImg(this, R.drawable.super_card_back, R.string.circle_edit_msg_more, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		
				
				
			}
		});
	}

}

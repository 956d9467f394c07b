/*
 * Shows another user's badge wall from a fixed layout and sets up the header: a back button that
 * closes the screen, a title, and a right-hand button.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIHeaderUtil;

/**
 * 他的徽章墙
 *
 */
public class PeopleHaveHuizhangActivity extends BaseActivity{

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_peoplehavehuizhang);
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		// The left header button closes this activity.
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back,R.string.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		UIHeaderUtil.setHeadMiddleLayout(this, R.string.huizhanghouse);
		
		UIHeaderUtil.setHeadRightLayout(this, R.drawable.super_card_back, R.string.havevein_dynamic_user_details_referrals, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
}

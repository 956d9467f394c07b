/*
 * Home screen for the Huizhang section, set up only through its header. A back button closes it, a
 * title is shown, and a right-hand button opens CreateHuizhangActivity; the body comes only from
 * the layout.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.content.Intent;
import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.UIHeaderUtil;

/**徽章馆主页
 */
public class HuizhangHouseActivity extends BaseActivity {

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_huizhang);
	}

	@Override
	protected void processLogic() {
		
	}

	public void getPhoto(View v){
		
	}
	@Override
	protected void findViewById() {
		//返回
		UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back, R.string.back, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		//标题
		UIHeaderUtil.setHeadMiddleLayout(this,  R.string.huizhanghouse);
		
		//创建Huizhang
		UIHeaderUtil.setHeadRightLayout(this, R.drawable.super_card_back, R.string.createHuizhang, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the requirement-check screen; nothing is passed in the intent.
				Intent intent = new Intent(context, CreateHuizhangActivity.class);
				startActivity(intent);
				
			}
		});
		
		
		
		
		
		
	}

}

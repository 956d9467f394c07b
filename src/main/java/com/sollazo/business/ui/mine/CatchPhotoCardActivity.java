/*
 * Shows a photo capture prompt and, once a capture result comes back, hands the saved image
 * location to ShowProgressCardActivity. Its "card" extra switches the background and the button
 * text. The start button goes through InfoMethod with request code 99, and onActivityResult reacts
 * only to that code when the result is RESULT_OK.
 */
package com.sollazo.business.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;

public class CatchPhotoCardActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Shared by the click handler and by the retry in onActivityResult.
	 */
	private InfoMethod method = new InfoMethod();
	private Uri uri;
	private boolean tag = false;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.authenticate);
		if(getIntent() != null){
			tag = getIntent().getBooleanExtra("card", false);
		}
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		if(tag){
			findViewById(R.id.auth_layout).setBackgroundResource(R.drawable.authenticationfw);
			((Button)findViewById(R.id.btnStartPhoto)).setText(R.string.icon_click_comment);
		}
		findViewById(R.id.btnStartPhoto).setOnClickListener(this);
		findViewById(R.id.close_catch_photo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnStartPhoto://开始拍摄
			try {
				// 99 is the request code that onActivityResult matches. Exceptions are only
				// logged, so the screen stays open.
				method.requestCameraPermission(CatchPhotoCardActivity.this, 99);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.close_catch_photo://跳过
			finish();
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK && requestCode == 99){
			// If no saved image URI is found, the capture is requested again with the same code
			// instead of moving on. A found URI travels to the next screen as a string extra.
			uri = InfoMethod.getSavedCameraUri(this);
			if(uri != null){
				startActivity(new Intent(CatchPhotoCardActivity.this, ShowProgressCardActivity.class)
				.putExtra("uri", uri.toString()));
			}else{
				try {
					method.requestCameraPermission(CatchPhotoCardActivity.this, 99);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	

}

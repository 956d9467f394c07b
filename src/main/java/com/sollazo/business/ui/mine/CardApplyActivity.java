/*
 * Shows the status screen for a card application. An integer "tag" extra from the launching intent
 * picks the title, the texts and which of two layouts to reveal. The button then opens
 * CatchPhotoCardActivity with a boolean "card" flag derived from that tag, and the flag is kept in
 * a field between findViewById and the click.
 */
package com.sollazo.business.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.ui.main.BaseActivity;

public class CardApplyActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Read from the launching intent. 3 selects the first layout, and 1 and 2 select the second
	 * layout with their own texts. Any other value, including the default 0, shows the second
	 * layout with only the title changed.
	 */
	private int tag;
	/**
	 * True only when tag is 3. It is passed on as the "card" extra so the next screen can switch
	 * its look.
	 */
	private boolean card = false;
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.layout_applyforcardrecord);
		
		Intent intent = getIntent();
		if(intent != null){
			tag = intent.getIntExtra("tag", 0);
		}
	}

	@Override
	protected void processLogic() {
		
	}

	@Override
	protected void findViewById() {
		
		TextView title = (TextView) findViewById(R.id.main_head_title_text);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		
		TextView titleup = (TextView) findViewById(R.id.tv_card_recored_status);
		TextView titledown = (TextView) findViewById(R.id.tv_card_recored_text);
		
		Button button = (Button) findViewById(R.id.btn_card_recored);
		
		// Needs tag to be set already by loadViewLayout, because this branch reads it.
		if(tag == 3){
			// substring(2) drops the first two characters of the resource text before using it as
			// the title, and would throw if that text were shorter than two characters.
			title.setText(getString(R.string.icon_applys_create_info).substring(2));
			card = true;
			findViewById(R.id.card_layout_1).setVisibility(View.VISIBLE);
			titleup.setText(getString(R.string.icon_no_apply));
			titledown.setText(getString(R.string.icon_apply_badges));
			button.setText(getString(R.string.icon_applys_create_info));
		}else{
			title.setText(getString(R.string.applys_create_info).substring(2));
			card = false;
			findViewById(R.id.card_layout_2).setVisibility(View.VISIBLE);
			if(tag == 2){
				titleup.setText(getString(R.string.card_have_apply));
				titledown.setText(getString(R.string.card_reapp_badges));
				button.setText(getString(R.string.change_create_info));
			}else if(tag == 1){
				titleup.setText(getString(R.string.card_audit_badges));
				titledown.setText(getString(R.string.card_reaudit_badges));
				button.setText(getString(R.string.change_create_info));
			}
		}
		
		button.setOnClickListener(this);
		
	}

	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.super_btn_back://返回
				finish();
				break;
			case R.id.btn_card_recored://认证详情 申请详情
				Intent intent = new Intent(CardApplyActivity.this, CatchPhotoCardActivity.class);
				startActivity(
						intent.putExtra("card", card)
						);
				break;
			}
		}

}

/*
 * Displays a user's card details (phone, sex, company position and signature) and lets the user
 * complete them before moving on to publishing. Card data is read from SuperCardController's first
 * result into an InfoBean, shown in four rows, and edited in sub-screens started for a result;
 * returned values are written back into the bean and redrawn. Sex is picked in a bottom dialog and
 * also sent through InfoMethod.editCardField. The confirm button re-reads the card and opens the
 * meeting publish screen only when every field is filled.
 */
package com.sollazo.business.ui.supercard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.edit.EditContacItemActivity;
import com.sollazo.business.ui.supercard.edit.EditPostActivity;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;

public class InfoAddActivity extends BaseActivity implements View.OnClickListener{
	private TextView phoneView;
	private TextView sexView;
	private TextView postView;
	private TextView signView;
	/**
	 * Holds the on-screen values; set by loadInfo and must be non-null before refreshViews or any
	 * result or sex handler runs.
	 */
	private InfoBean info;
	private InfoMethod infoMethod = new InfoMethod();

	public static InfoBean buildInfoFromCard(Context context) {
		InfoBean info = new InfoBean();
		SuperCardFirstResult res = SuperCardController.getInstance().getFirstResult(context);
		info.phone = InfoMethod.nullToEmpty(res.othermobile);
		info.post = res.company_post==null || res.company_post.size()<=0?"":
			res.company_post.get(0).company+" "+res.company_post.get(0).post;
		info.sex = res.sex;
		info.sign = res.sign;
		return info;
	}

	// sex: 1 = male, 2 = female
	public static boolean isInfoComplete(InfoBean info) {
		if (info == null) return false;
		if (TextUtils.isEmpty(info.phone)) return false;
		if (TextUtils.isEmpty(info.post)) return false;
		if (TextUtils.isEmpty(info.sign)) return false;
		// An unset sex keeps the int default 0, so it fails here as incomplete.
		if (info.sex != 2 && info.sex != 1) {
			return false;
		}
		return true;
	}
	
	private void submitInfo() {
		// Checks a fresh build from the card rather than the on-screen info field.
		if (isInfoComplete(buildInfoFromCard(this))) {
			NavigationUtil.startMeetingPublish(this,(DynamicInfo) null);
	        finish();
		} else {
			UIHelper.showToast(this, "请补全信息");
		}
	}

	private void loadInfo() {
		info = buildInfoFromCard(this);
	}

	private void refreshViews() {
		String phoneHead = "";
		// A number containing a space gets a "+" prefix, e.g. "86 13800000000" shows as "+86
		// 13800000000"; a number without a space is shown unchanged.
		if (info.phone.contains(" ")) {
			String[] sections = info.phone.split(" ");
			if (sections != null) phoneHead = "+";
		}
		phoneView.setText(phoneHead+info.phone);
		postView.setText(info.post);
		signView.setText(info.sign);
		switch (info.sex) {
		case 1:
			sexView.setText("男");
			break;
		case 2:
			sexView.setText("女");
			break;
		// Any sex other than 1 or 2, including the default 0, shows blank.
		default:
			sexView.setText("");
			break;
		}
	}
	
	@Override
	protected void initData() {
		setContentView(R.layout.fragment_meeting_addinfo);
	}

	@Override
	protected void initView() {
		phoneView = (TextView) findViewById(R.id.tv_phone);
		sexView = (TextView) findViewById(R.id.tv_sex);
		postView = (TextView) findViewById(R.id.tv_post);
		signView = (TextView) findViewById(R.id.tv_sign);
		findViewById(R.id.rl_sign).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_post).setOnClickListener(this);
		findViewById(R.id.btn_sure).setOnClickListener(this);
		
		findViewById(R.id.head_com_goback).setOnClickListener(this);
		Button rightView = (Button)findViewById(R.id.btn_toright);
		rightView.setText("");
		rightView.setVisibility(View.VISIBLE);
		
		TextView titleView = (TextView)findViewById(R.id.head_com_title);
		titleView.setText("名片信息");
	}

	@Override
	protected void initListener() {
		// Runs after the views are found, since refreshViews writes into them.
		loadInfo();
		refreshViews();
	}
	
    /**
     * Kept as a field so the sex cases in onClick can dismiss the open dialog.
     */
    Dialog sexDialog;
    public void showShareDialog()
    {
        // Reuses the share dialog layout: its two buttons are relabelled male and female below and
        // routed to this activity's onClick.
        View meetingShareDialog = LayoutInflater.from(this).inflate(R.layout.meeting_share_dialog,null);
        sexDialog = new Dialog(this,R.style.edit_photo_dialog);
        sexDialog.setContentView(meetingShareDialog);
        sexDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sexDialog.getWindow().setGravity(Gravity.BOTTOM);
        sexDialog.show();
        
        meetingShareDialog.findViewById(R.id.meeting_share_smswechat).setOnClickListener(this);
        meetingShareDialog.findViewById(R.id.meeting_share_smspyq).setOnClickListener(this);
        meetingShareDialog.findViewById(R.id.meeting_share_canle).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sexDialog.dismiss();
            }
        });
        ((TextView)meetingShareDialog.findViewById(R.id.meeting_share_smswechat)).setText(getString(R.string.text_male));
        ((TextView)meetingShareDialog.findViewById(R.id.meeting_share_smspyq)).setText(getString(R.string.text_female));
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits leave info untouched, and a missing extra is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The signature editor returns its value under "text", although the request sends it
			// under "data".
			case 33:
				String sign = data.getStringExtra("text");
				if (sign != null) {
					info.sign = sign;
					refreshViews();
				}
				break;
			// The phone editor returns under "data", although the request sends it under "text".
			case 60:
				String phone = data.getStringExtra("data");
				if (phone != null) {
					info.phone = phone;
					refreshViews();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_sign:
			startActivityForResult(new Intent(this, EditTravelItemActivity.class).putExtra("from", 1).
					    putExtra("data",SuperCardController.getInstance().getFirstResult(context).sign), 33);
			break;
		case R.id.rl_phone:
			startActivityForResult(new Intent(this, EditContacItemActivity.class).putExtra("from", 7).
				    putExtra("title","手机").putExtra("text",info.phone).
				    putExtra("privacy", SuperCardController.getInstance().getFirstResult(context).privacy_view_personal_contact), 60);
			break;
		case R.id.rl_sex:
            showShareDialog();
			break;
		case R.id.rl_post:
			SuperCardFirstResult res = SuperCardController.getInstance().getFirstResult(context);
			// Position is -1 when the card has no company entries, otherwise 0 for the first
			// entry.
			int pos = res.company_post==null || res.company_post.size()<=0?-1:0;
			startActivityForResult(new Intent(this, EditPostActivity.class).putExtra("data", GsonUtils.toJson(res.company_post)).
				      putExtra("position",pos), 53);
			break;
		case R.id.btn_sure:
			submitInfo();
			break;
		case R.id.meeting_share_smswechat:
            // 男
            info.sex = 1;
            refreshViews();
            infoMethod.editCardField(this, this, "sex",Integer.valueOf(1));
            sexDialog.dismiss();
			break;
		case R.id.meeting_share_smspyq:
            // 女
            info.sex = 2;
            refreshViews();
            infoMethod.editCardField(this, this, "sex",Integer.valueOf(2));
            sexDialog.dismiss();
			break;
		case R.id.head_com_goback:
			finish();
	        break;
		}
		
	}


	/**
	 * Strings start as "" so refreshViews can call contains and setText on an InfoBean that has
	 * not been filled in.
	 */
	public static class InfoBean {
		public String phone = "";
		public String post = "";
		public String sign = "";
		public int sex;
	}

}

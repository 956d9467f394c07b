/*
 * Lets the user award a badge to another user. The badges arrive as a JSON list in the launching
 * intent, a spinner shows their names, and the chosen badge's name, icon and id follow the
 * selection. Submitting needs a comment that passes the validity check and a ticked confirmation
 * box before a CreateUserbadge request is sent, and the screen closes only when the reply has a
 * result and no error. loadViewLayout must run before findViewById, because the spinner is built
 * from the list parsed there.
 */
package com.sollazo.business.ui.supercard;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.bean.FirstRequest;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.config.Constants;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddBadgeActivity extends BaseActivity implements View.OnClickListener{
	/*---------------------------成员属性-------------------------------*/
	private EditText editText;
	private CheckBox box;
	/**
	 * Position i in this list matches position i in the spinner.
	 */
	private List<SuperCardFirstResult.Badges> badges = new ArrayList<SuperCardFirstResult.Badges>();
	private Spinner spinner;
	private ImageView img;
	private TextView chooseName;
	/**
	 * The user receiving the badge, the selected badge id and the submitted comment; bid is set
	 * only by the spinner listener, and comment on each submit.
	 */
	private java.lang.String uid;
	private java.lang.String bid;
	private java.lang.String comment;
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.add_badges_activity);
		Intent intent = getIntent();
		if (intent != null) {
			// Extra "b" holds the badge list as JSON; extra "uid" is the user receiving the badge.
			java.lang.String b = intent.getStringExtra("b");
			badges=GsonUtils.fromJson(b, new TypeToken<List<SuperCardFirstResult.Badges>>(){});
			uid = intent.getStringExtra("uid");
		}
	}

	@Override
	protected void processLogic() {
		
		
	}

	@Override
	protected void findViewById() {
		editText = (EditText) findViewById(R.id.edit_add_remark);
		box = (CheckBox) findViewById(R.id.add_badges_remark_check);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		((TextView)findViewById(R.id.main_head_title_text)).setText(getString(R.string.relation_add_choose_title));
		TextView right = ((TextView) findViewById(R.id.main_head_title_publish));
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
		right.setText(getString(R.string.submit_report));
		img =(ImageView) findViewById(R.id.relation_badges_img);
		chooseName = ((TextView) findViewById(R.id.relation_badges_name_add));
		spinner = (Spinner) findViewById(R.id.relation_badges_spinner);
		// Skips the spinner when parsing gave no list; an empty list gives an empty spinner.
		if (badges!=null) {
			java.lang.String[] name = new java.lang.String[badges.size()];
			for (int i = 0; i < badges.size(); i++) {
				name[i]=badges.get(i).name;
			}
			spinner.setAdapter(new ArrayAdapter<java.lang.String>(this, android.R.layout.simple_spinner_item, name));
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Each selection updates the shown name, loads the icon and records the badge
					// id that addBadges sends.
					chooseName.setText(parent.getItemAtPosition(position).toString());
					PicassoUtils.withDefault(img, badges.get(position).icon);
					bid=badges.get(position).id;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.main_head_title_publish:
			// Trimmed, so input made only of spaces is checked as empty text.
			comment = editText.getText().toString().trim();
			if (new InfoMethod().isValidString(comment)) {
				// The box is checked only after the comment passes, and each failure shows its own
				// toast.
				if (box.isChecked()) {
					addBadges();
				}else{
					Toast.makeText(this, getString(R.string.relation_add_comment_sure), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, getString(R.string.relation_add_comment_not), Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}

	private void addBadges() {
		RequestVo vo = new RequestVo();
		vo.context = AddBadgeActivity.this.context;
		vo.requestUrl = "https://api.badges.example/api";
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("CreateUserbadge"); // 设置方法名称
		// The array is positional, so keep its order: fixed version and platform values, app id,
		// device IMEI, session token and current user id, then target user, badge id and comment.
		Object[] params = new Object[] {
				"6.0",
				Constants.APP,
				AddBadgeActivity.this.getDeviceInfo().mIMEI,
				"android",
				StringUtils.getAppToken(AddBadgeActivity.this.context),
				StringUtils.getUid(AddBadgeActivity.this.context),
				uid,//被添加人id
				bid,//徽章id
				comment//理由
		};
		factory.setParams(params);
		vo.requestJsonFactory = factory;
		AddBadgeActivity.this.getDataFromServer(vo, new BaseActivity.DataCallback<java.lang.String>() {

			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				// An empty or invalid reply, a reply with an error, or one with no result leaves
				// the screen open without any message.
				if(new InfoMethod().isValidString(paramObject)){
					//解析结果
					FirstRequest frs = GsonUtils.fromJson(paramObject,
							FirstRequest.class);
					if(null!=frs.result && frs.error == null){
						finish();
					}
				}
				
			}
		});
	}

}

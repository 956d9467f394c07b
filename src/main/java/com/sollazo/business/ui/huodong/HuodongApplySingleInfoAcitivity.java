/*
 * Shows one event applicant passed in the BEAN extra, with avatar, apply time, name and up to four
 * form answers, and lets the organiser approve or reject that applicant. processLogic reads the
 * extras and fills the views in setData only when the bean is present. The is_apply code picks one
 * of three states: rejectState, agreeState or checkState, and only the undecided state shows ll.
 * postData sends the decision for this one id. On a "true" reply it switches the state on screen
 * without reloading.
 */
package com.sollazo.business.ui.huodong;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.HdVerifyEventApplyBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.config.Constants;
import com.sollazo.business.parser.BaseParser;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIHeaderUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import org.json.JSONException;

public class HuodongApplySingleInfoAcitivity extends BaseActivity implements android.view.View.OnClickListener{
	public static final String BEAN =HuodongApplySingleInfoAcitivity.class.getSimpleName() +"_BEAN";
	public static final String TID =HuodongApplySingleInfoAcitivity.class.getSimpleName() +"_TID";
	
	
	private HdVerifyEventApplyBean entity;
	private String tid;

	//四个TextView
    private View all;
    private TextView tv_mobile;
    private TextView tv_company;
    private TextView tv_position;
    private TextView tv_custom0;
    
    //内容显示
    private TextView name;
    private TextView user_apply_time;
    private TextView mobile;
    private TextView company;
    private TextView position;
    private TextView custom0;
    
    private ImageView icon;
    
    private Button btn_ok;
    private Button btn_reject;
    
    private LinearLayout ll;
    private TextView btn_have_agree;
    private TextView btn_have_reject;
    
    private int flag;	//0未审核，1已同意，-1未同意
    /**
     * agree and reject reuse the is_apply codes 1 and -1; postData sends the chosen one as its
     * last parameter and compares it again in the callback to pick the view state.
     */
    private int agree =1;
    private int reject =-1;
    
    @Override
    protected void loadViewLayout() {
	setContentView(R.layout.activity_huodongjoinsingleinfo);
	
    }

    @Override
    protected void processLogic() {
    setHead();
    // initIntent must run before the null check, because it is what sets entity.
    initIntent();

    if(entity !=null){
    	all.setVisibility(View.VISIBLE);
    	setData();
    }else{
    	// Without a bean the whole content area keeps its space in the layout but is not shown.
    	all.setVisibility(View.INVISIBLE);
    }

    }
    
   
    
    private void setData() {
	UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(entity.uid, "s"), icon);
	// The time string goes through removePointbig10000ToLong and is then divided by ten before
	// formatting as yyyy.MM.dd/HH:mm, the same scaling getTime applies on the change-history
	// screen.
	user_apply_time.setText(TimeUtil.format13count("yyyy.MM.dd/HH:mm", StringUtils.removePointbig10000ToLong(entity.time) /10));
	
	//0未审核，1已同意，-1未同意
	if(entity.is_apply == -1){
	   // An is_apply other than -1, 0 or 1 calls none of the state methods, leaving ll and both
	   // result labels as the layout declares them.
	   rejectState();	
	}else if(entity.is_apply == 0){
	   checkState();	
	}else if(entity.is_apply == 1){
	   agreeState();	
	}
	
	
	name.setText(entity.name);
	// Entries are positional: index 1 holds the mobile answer, and indexes 2, 3 and 4 are company,
	// position and the custom field. With fewer than two entries none of the rows below are
	// touched.
	if(entity.content != null &&entity.content.size() > 1 ){
	HdVerifyEventApplyBean.TitleValue mobile_title_value = entity.content.get(0);
	HdVerifyEventApplyBean.TitleValue mobile_value = entity.content.get(1);
	HdVerifyEventApplyBean.TitleValue company_title_value = null;					//公司的字段
	HdVerifyEventApplyBean.TitleValue position_title_value = null;					//职位的字段
	HdVerifyEventApplyBean.TitleValue custom0_title_value = null;					//自定义的字段
	// Only sizes 3, 4 and 5 fill the optional rows. For example, size 4 sets company and position
	// and leaves custom0 null, so its row is hidden; size 2 or anything above 5 hides all three.
	if(entity.content.size() ==3){		
		company_title_value = entity.content.get(2);
	}else if(entity.content.size() ==4){
		company_title_value = entity.content.get(2);
		position_title_value = entity.content.get(3);
	}else if(entity.content.size() ==5){
		company_title_value = entity.content.get(2);
		position_title_value = entity.content.get(3);
		custom0_title_value = entity.content.get(4);
	}
	mobile.setText(mobile_value.value);
			
	// Each optional pair either shows both label and content, or hides both with GONE so no blank
	// space is left.
	if(company_title_value != null){
		tv_company.setVisibility(View.VISIBLE);
		tv_company.setText(company_title_value.title);
			company.setVisibility(View.VISIBLE);
			company.setText(company_title_value.value);
	}else{
		tv_company.setVisibility(View.GONE);
		company.setVisibility(View.GONE);
	}
			
	if(position_title_value != null){
	tv_position.setVisibility(View.VISIBLE);
	tv_position.setText(position_title_value.title);
			position.setVisibility(View.VISIBLE);
			position.setText(position_title_value.value);
		}else{
			tv_position.setVisibility(View.GONE);
			position.setVisibility(View.GONE);
		}
			
		if(custom0_title_value != null){
			tv_custom0.setVisibility(View.VISIBLE);
			tv_custom0.setText(custom0_title_value.title);
			custom0.setVisibility(View.VISIBLE);
			custom0.setText(custom0_title_value.value);
		}else{
			tv_custom0.setVisibility(View.GONE);
			custom0.setVisibility(View.GONE);
		}
	}
}

	/**
	 * After any of these three methods, exactly one of ll, btn_have_agree and btn_have_reject is
	 * visible.
	 */
	private void rejectState() {
		ll.setVisibility(View.GONE);
		btn_have_agree.setVisibility(View.GONE);
		btn_have_reject.setVisibility(View.VISIBLE);
	}
	
	private void agreeState() {
		ll.setVisibility(View.GONE);
		btn_have_agree.setVisibility(View.VISIBLE);
		btn_have_reject.setVisibility(View.GONE);
	}
	
	private void checkState() {
		ll.setVisibility(View.VISIBLE);
		btn_have_agree.setVisibility(View.GONE);
		btn_have_reject.setVisibility(View.GONE);
	}

	


	/**
     * 设置头部
     */
    private void setHead() {
	// The header's left button only closes this screen; no result is set for the caller.
	UIHeaderUtil.setHeadLeftLayout(this, R.drawable.super_card_back, R.string.back, new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		finish();
	    }
	});
	
	
    }
    
    private void initIntent(){
    	Intent intent =getIntent();
    	// getSerializableExtra returns null when the extra is missing, which leaves entity null
    	// and the content hidden.
    	entity = (HdVerifyEventApplyBean) intent.getSerializableExtra(BEAN);
    	tid = intent.getStringExtra(TID);
    }
    
    /**
     * 初始化控件监听
     */
    @Override
    protected void initListener() {
	    btn_ok.setOnClickListener(this);
	    btn_reject.setOnClickListener(this);
	
    }


    @Override
    protected void findViewById() {
    	all = findViewById(R.id.all);
	    tv_mobile = (TextView) findViewById(R.id.tv_title_2);
	    tv_company = (TextView) findViewById(R.id.tv_title_3);
	    tv_position = (TextView) findViewById(R.id.tv_title_4);
	    tv_custom0 = (TextView) findViewById(R.id.tv_title_5);
	    
	    name = (TextView) findViewById(R.id.name);
	    user_apply_time = (TextView) findViewById(R.id.user_apply_time);
	    mobile = (TextView) findViewById(R.id.tv_content_2);
	    company = (TextView) findViewById(R.id.tv_content_3);
	    position = (TextView) findViewById(R.id.tv_content_4);
	    custom0 = (TextView) findViewById(R.id.tv_content_5);
	    icon = (ImageView) findViewById(R.id.icon);
         btn_ok = (Button) findViewById(R.id.btn_ok);
	     btn_reject = (Button) findViewById(R.id.btn_reject);
	     
	     btn_have_agree = (TextView) findViewById(R.id.btn_have_agree);
	     btn_have_reject = (TextView) findViewById(R.id.btn_have_reject);
	     
	     ll = (LinearLayout) findViewById(R.id.ll);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reject:
			//未同意
			postData(reject);
			break;
		case R.id.btn_ok:
			//同意
			postData(agree);
			break;
		}
		
	}

	/**
	 * 审核提交
	 * @param i
	 */
	private void postData(final int i) {
		// Sends a one-element JSON array holding this applicant's id, so entity must be non-null
		// by now; no progress dialog is shown for this request.
		RequestVo vo = new RequestVo();
		RequestVo.context = context;
		vo.requestUrl = "https://api.service.example/api";
		RequestVo.RequestJsonFactory factory = new RequestVo.RequestJsonFactory();
		factory.setMethod("EventApplyAdmin");
		factory.setParams(new Object[]{ "6.0", Constants.APP,
				AppContext.getInstance().getDeviceInfo().mIMEI,"android",
				StringUtils.getAppToken(context),UIUtils.getUid(),tid, 
				GsonUtils.toJson(new String[]{entity.id}),
				i				
		});
		vo.requestJsonFactory = factory;
		LogUtils.d("ZsxActivity", "factory:"+factory.toString());
		getDataFromServer(vo, new DataCallback<String>() {

			@Override
			public void processData(String paramObject, boolean paramBoolean) {
				try {
					// On a "true" result the view moves to the agreed or rejected state on screen
					// with no refetch; any other result or a JSONException leaves the current
					// state unchanged.
					String result = BaseParser.checkResult(paramObject);
					if(!TextUtils.isEmpty(result)){
						if(result.equals("true")){
							if(i ==agree){
								agreeState();
							}else if(i ==reject){
								rejectState();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}
}

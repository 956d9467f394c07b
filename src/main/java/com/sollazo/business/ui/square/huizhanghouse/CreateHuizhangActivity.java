/*
 * Checks whether the user meets the requirements for creating a badge, and only then lets the
 * create button open CreateHuizhangWriteActivity. getData checks binding and card completeness
 * from the cached card result, then getFans posts a request on a background thread. The reply
 * reaches the handler on the main thread, which compares required and owned fan and point counts.
 * Each unmet requirement shows its row and clears isCompleted, which starts true and is never set
 * back, so one shortfall blocks creation while this screen lives.
 */
package com.sollazo.business.ui.square.huizhanghouse;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.ui.haveveins.HaveveinFourEightRecMoreActivity;
import com.sollazo.business.ui.haveveins.HaveveinVerifyBindMobileActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.UIHeaderUtil;

import java.util.HashMap;
import java.util.Map;

/**创建徽章
 */
public class CreateHuizhangActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Gate for the create button; any of the four checks can set it false.
	 */
	private boolean isCompleted = true;
	/**
	 * Required and owned counts filled by the handler from the server reply, held as Long and
	 * unboxed when compared.
	 */
	private Long askedFansCount ;
	private Long askedJifen ;
	private InfoMethod method = new InfoMethod();
	private Long fansnum;
	private Long jifenCount;
	private FinalDBDemai dbDemaiDb3				= new FinalDBDemai(this, "demaiThree.db");
	/**
	 * 根据创建徽章所需的粉丝数和积分更新界面
	 * 
	 */
	private Handler handler = new Handler() {
		// Created as a field on the main thread, so handleMessage runs there and may touch views.
		// Only what 0, sent by getFans, is handled.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String resultString = (String) msg.obj;
				HuizhangAskFansbean fansbean = GsonUtils.fromJson(resultString, HuizhangAskFansbean.class);
				// All four values arrive as strings; Long.parseLong throws on any non-numeric one.
				askedFansCount = Long.parseLong(fansbean.getNeedfans());
				askedJifen = Long.parseLong(fansbean.getNeedpoints());
				fansnum = Long.parseLong(fansbean.getMyfans());
				jifenCount = Long.parseLong(fansbean.getMypoints());
				
				// Example: needfans 50 and myfans 30 gives 50 > 30, so the row shows the shortfall
				// text with an arrow and becomes a link to find new contacts. Equal counts pass.
				if (askedFansCount > fansnum) {
					((TextView)findViewById(R.id.tv_search_renmai)).setText(String.format(getString(R.string.createHuizhang_fanscount01), askedFansCount));
					((ImageView)findViewById(R.id.iv_search_renmai)).setImageResource(R.drawable.arrow);
					findViewById(R.id.iv_search_renmai).setOnClickListener(	CreateHuizhangActivity.this);
					isCompleted = false;
				}else{
					((TextView)findViewById(R.id.tv_search_renmai)).setText(String.format(getString(R.string.createHuizhang_fanscount02), askedFansCount));
					((ImageView)findViewById(R.id.iv_search_renmai)).setImageResource(R.drawable.super_edit_busi_right);
				}
				// Points follow the same rule, but no click listener is attached to this row.
				if(askedJifen > jifenCount){
					((TextView)findViewById(R.id.tv_earn_jifen)).setText(String.format(getString(R.string.createHuizhang_jifencount01), askedJifen));
					((ImageView)findViewById(R.id.iv_earn_jifen)).setImageResource(R.drawable.arrow);
					isCompleted = false;
				}else{
					((TextView)findViewById(R.id.tv_earn_jifen)).setText(String.format(getString(R.string.createHuizhang_jifencount02), askedJifen));
					((ImageView)findViewById(R.id.iv_earn_jifen)).setImageResource(R.drawable.super_edit_busi_right);
				}
				
				// The create button is wired only here, after the reply, so without a reply it
				// does not respond.
				findViewById(R.id.btn_createHuizhang).setOnClickListener(CreateHuizhangActivity.this);
				
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_createhuizhang);
	}

	@Override
	protected void processLogic() {
		getData();
	}
	private void getData(){
		// The card data is the one cached for the logged-in user.
		SuperCardFirstResult result = SuperCardController.getInstance().getFirstResult(this);
		// A positive odd flag shows the second bind row. Zero or any even value shows the first
		// row, which links to phone binding and blocks creation; e.g. 3 passes and 2 does not.
		int fistsId = result.flag;
		if (fistsId > 0 && fistsId % 2 == 1) {
			findViewById(R.id.tv_bind_num2).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_bind_num2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_bind_num1).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_bind_num1).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_bind_num1).setOnClickListener(this);
			isCompleted = false;
		}
		// integrity is a percentage string. For example, "85%" becomes 85, which is below 100, so
		// the card-completion row is shown as a link and creation is blocked. A non-numeric value
		// makes parseInt throw.
		if(Integer.parseInt(result.integrity.replace("%", ""))<100){
			findViewById(R.id.tv_perfect_supercard1).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_perfect_supercard1).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_perfect_supercard1).setOnClickListener(this);
			isCompleted = false;
		}else{
			findViewById(R.id.tv_perfect_supercard2).setVisibility(View.VISIBLE);
			findViewById(R.id.iv_perfect_supercard2).setVisibility(View.VISIBLE);
		}
		
		getFans();
	}
	private void getFans() {
		// 验证网络
		if (appContext.isNetworkConnected()) {
			new Thread() {
				@Override
				public void run() {
					RequestVo requestVo = new RequestVo();
					RequestVo.context = context;
					requestVo.requestUrl = "https://service.example/api/getNeedsForCreatebadge";
					RequestVo.RequestStringFactory requestStringFactory = new RequestVo.RequestStringFactory();

					Map<String, Object> paraMap = new HashMap<String, Object>();
					paraMap.put("id", getDeviceInfo().mIMEI);
					paraMap.put("uid", appContext.getLoginInfo().getUid());
					paraMap.put("apptoken", appContext.getLoginInfo().getToken());
					// 网络请求时间，验证请求的时效性
					paraMap.put("sendtime", System.currentTimeMillis() + "");
					paraMap.put("client_info", RequestVo.getClientInfos());
					requestStringFactory.setParaMap(paraMap);
					requestVo.requestStringFactory = requestStringFactory;

					// A blocking network call, hence the background thread; its reply string goes
					// to the handler unchanged.
					String resultString = (String) HttpUtil.postWithId(requestVo);
					String sql = "select count(*) from T_FRIENDSRELATIONS where ownerId="+ appContext.getLoginUid() + " and (attention=1 or attention=2)";

					Message msg = Message.obtain();
					msg.what = 0;
					msg.obj = resultString;
					handler.sendMessage(msg);
				}

			}.start();

		}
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
		UIHeaderUtil.setHeadMiddleLayout(this,  R.string.createHuizhang);
		

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_perfect_supercard1://完善名片
			UIHelper.openSuperCard(context,UID);
			break;
		case R.id.iv_bind_num1://绑定手机号
			intent =new Intent(this, HaveveinVerifyBindMobileActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_search_renmai://到新人脉及名片夹中
			startActivity(new Intent(this, HaveveinFourEightRecMoreActivity.class).putExtra("skip", "0").putExtra("type", "new"));
			break;
		case R.id.btn_createHuizhang://去完成Create Huizhang页面
			// Both the local checks and the handler's checks must have passed.
			if (isCompleted) {
				startActivity(new Intent(this, CreateHuizhangWriteActivity.class));
			}
			break;

		default:
			break;
		}
		
	}

}

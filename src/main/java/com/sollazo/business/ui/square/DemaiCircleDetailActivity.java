/*
 * Displays the details of one circle, identified by the "gid" extra, and lets the current user act
 * on it according to the role the server reports. Each onResume reads this circle's local
 * T_MESSAGELIST row and then requests circle info. setData parses the reply into dcdInfo, shows or
 * hides sections and wires their click handlers, so later handlers read dcdInfo and assume a reply
 * has already arrived. Editing, exiting, joining, reminders, logo changes and upgrades each post a
 * request built the same way and check the reply for the text "success":1. Share choices from
 * RecommendShareDialog and the Weibo helper come back as callbacks that build share content from
 * dcdInfo.
 */
package com.sollazo.business.ui.square;

import com.sollazo.business.utils.ImageUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.AppManager;
import com.sollazo.business.R;
import com.sollazo.business.bean.CircleDetail;
import com.sollazo.business.bean.CircleMaxUpdate;
import com.sollazo.business.bean.CircleShare;
import com.sollazo.business.bean.GaoFirstResult;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.component.SuperCardController;
import com.sollazo.business.bean.User;
import com.sollazo.business.bean.db.DBMessageList;
import com.sollazo.business.common.IntentHelper;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.config.Constants;
import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.dialog.BaseLoadingDialog;
import com.sollazo.business.dialog.RecommendShareDialog;
import com.sollazo.business.service.PravecySetVoiceService;
import com.sollazo.business.share.WXShareHelper;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.messages.CircleChatActivity;
import com.sollazo.business.ui.messages.CreateCircleActivity;
import com.sollazo.business.ui.messages.RecMoreCircleActivity;
import com.sollazo.business.ui.messages.RecMoreContactsActivity;
import com.sollazo.business.ui.mine.CatchPhotoCardActivity;
import com.sollazo.business.ui.mine.OpportunityActivity;
import com.sollazo.business.ui.mine.PublishActivity;
import com.sollazo.business.ui.signinwith.AccessTokenKeeper;
import com.sollazo.business.ui.signinwith.ShareUitls;
import com.sollazo.business.ui.signinwith.SinaWeiboHelper;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.SuperCardActivity;
import com.sollazo.business.utils.BusinessUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.JSONUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.MD5;
import com.sollazo.business.utils.OperationUtils;
import com.sollazo.business.utils.PicassoUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.CircleManageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class DemaiCircleDetailActivity extends BaseActivity implements View.OnClickListener,RecommendShareDialog.RecommendListener,SinaWeiboHelper.WeiboSinaAuthCallBackLisener, View.OnTouchListener{

	
	/**
	 * Scrolled to the bottom once data has loaded, but only when from is 1.
	 */
	private ScrollView scroll;
	
	private ImageView img;
	private TextView name,number,brief;

	private Button share;
	private ImageLoader loader;
	private java.lang.String sqlget;

	/**
	 * Circle id taken from the "gid" extra. Requests send it as "cid" (and sometimes also as
	 * "id"), and it is the uid column of this circle's local message-list row.
	 */
	private int gid=0;
	/**
	 * Membership flag. It is first read from the extra, then overwritten by setData from
	 * dcdInfo.role: roles 0, 1 and 2 give true and any other role gives false. It decides between
	 * chat and join on cir_but2 and is passed on in share intents.
	 */
	private boolean tag=false;
	private java.lang.String title;//页面标题；

	private FinalDBDemai demaiDb;
	private java.lang.String creatouid;
	
	private int from=0; // 1 表示打开后滚动到页面底部 ；
	private int _mDisplayLine;

	/**
	 * Set for role 0. Together with ismanager it grants editing rights, and for privilege "3" it
	 * alone allows inviting.
	 */
	private boolean invite=false;
	/**
	 * Counts set-top toggles made while no local row exists. Because list is not reloaded after
	 * the insert, this count keeps the fallback row from being inserted more than once.
	 */
	private int enterSetTopCount = 0;
	/**
	 * Local message-list rows for this owner and circle, reloaded by getData. The set-top logic
	 * treats exactly one row as the normal case.
	 */
	List<DBMessageList> list = new ArrayList<DBMessageList>();

	/**
	 * Row written when set-top is toggled. It is replaced by the loaded row when exactly one row
	 * exists, so that row's other columns are preserved.
	 */
	DBMessageList dbdate= new DBMessageList();

	/**
	 * Circle info parsed from the latest circleinfo reply. It stays null until the first reply
	 * arrives, and most click handlers dereference it.
	 */
	private GaoFirstResult dcdInfo;

	/**
	 * Tracks whether the description is expanded beyond four lines.
	 */
	private boolean isBriftShow=false;

	private IWXAPI _mWxapi;
	private CheckBox remind;
	
	private TextView right;
	/**
	 * Records which action the shared confirm dialog confirms. Only 0 is used, set by the
	 * circle_exit click, and it means exit the circle.
	 */
	private int dialogTag = -1;
	private CheckBox setTop;

	/**
	 * Comma-separated circle ids kept in preferences under UID+"pref_mine_privacy_set".
	 */
	private java.lang.String cidsString="";
	private boolean ismanager;
	
	private Dialog exitDialog;
	private Dialog chatDialog;


	private InfoMethod method=new InfoMethod();
	private Dialog updateDialog;
	/**
	 * Set while an upgrade request or its failure dialog is pending, which blocks repeated
	 * cir_update clicks. Only the failure dialog's buttons clear it.
	 */
	private boolean isshowupdate =false;
	AlertDialog dialog=null;



	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.square_circle_detail_description);
		// getData's callback stops this dialog when a reply arrives.
		startProgressDialog();
		Intent intent = getIntent();
		// Only the first creation reads the extras here; later intents go through onNewIntent.
		gid = intent.getIntExtra("gid", 0);
		tag = intent.getBooleanExtra("tag", false);
		from = intent.getIntExtra("from", 0);
		_mDisplayLine = intent.getIntExtra("displayline", 0);

		// Every local read and write in this screen goes through this handle, including
		// T_MESSAGELIST and the per-circle chat tables.
		demaiDb = new FinalDBDemai(this,
				"demaiOne.db");
	}

	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);

		// Only these three fields are refreshed. onResume runs next and reloads with the new gid,
		// while tag keeps its old value until setData recomputes it.
		gid = intent.getIntExtra("gid", 0);
		from = intent.getIntExtra("from", 0);
		_mDisplayLine = intent.getIntExtra("displayline", 0);

	}
	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("DemaiCircleDetailActivity", "from ="+from);
		getData();
	}
	/**
	 * Reloads the local row and the circle info. The local query runs only when UID is valid;
	 * otherwise list keeps its previous contents. A null or empty reply leaves the screen as it
	 * was.
	 */
	public void getData(){

		if (method.isValidString(UID)) {
			// The query is built by concatenating UID and gid into the SQL text.
			sqlget = "select * from T_MESSAGELIST where ownerId=" + UID + " and uid=" + gid;
			list = demaiDb.queryList(DBMessageList.class, sqlget, "T_MESSAGELIST");    //查询
		}
		RequestVo requestVo = new RequestVo();
		RequestVo.context = this;
		requestVo.requestUrl = "http://service.example/api/circleinfo";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<java.lang.String, Object>();
		requestDataMap.put("apptoken", TOKEN);
		requestDataMap.put("uid", UID);
		requestDataMap.put("cid", gid);
		requestDataMap.put("sendtime", System.currentTimeMillis());
		// gid is sent under both "cid" and "id".
		requestDataMap.put("id", gid);
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				stopProgressDialog();
				if (paramObject != null && !paramObject.equals("")) {
					setData(paramObject);
				}
			}

		});
	}

	/**
	 * Registers the app with the WeChat API. onWechatShare and onWechatMomentsShare depend on
	 * _mWxapi set here to check for the app and to send.
	 */
	@Override
	protected void processLogic() {

		// 初始化微信api及参数
		_mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		_mWxapi.registerApp("YOUR_WX_APP_ID");
		WXShareHelper.getApi(this);

	}

	/**
	 * Configures the whole screen from one circleinfo reply; if parsing yields null, nothing
	 * changes. The header fields are always filled. Everything from the creator row onward runs
	 * only when mlist is non-empty, so with no members listed the description, member count,
	 * member actions and join button stay as the layout defines them.
	 */
	private void setData(java.lang.String data) {

		dcdInfo = GsonUtils.fromJson(data, GaoFirstResult.class);
		if(dcdInfo!=null){

			// Source 8 circles get no recommend entry in the title bar. Every other source shows
			// it, and clicking it opens the share dialog.
			if (dcdInfo.source==8){
				right.setVisibility(View.GONE);

			}else {
				right.setText(getString(R.string.havevein_dynamic_user_details_referrals));
				right.setVisibility(View.VISIBLE);
				right.setOnClickListener(this);
			}

			// Roles 0 and 1 also set invite and ismanager respectively. Roles 0, 1 and 2 all count
			// as membership.
			if(dcdInfo.role==0){
				invite=true;
				tag=true;
			}else if (dcdInfo.role==1){
				ismanager=true;
				tag=true;
			}else if (dcdInfo.role==2){
				tag=true;
			}else{
				tag=false;
			}
			
				if (new InfoMethod().isValidString(dcdInfo.headimg)) {
					PicassoUtils.withDefault(img, dcdInfo.headimg);
				}
				java.lang.String circleString=getString(R.string.circle_name)+dcdInfo.name;
				SpannableString ss = new SpannableString(circleString);
				// The color span covers the text from index 4 to the end. If the circle_name
				// prefix is four characters long, exactly the circle name is colored.
				ss.setSpan(new ForegroundColorSpan( context.getResources().getColor(
						R.color.message_demai_growth_title_l_color)), 4,
						circleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色

				name.setText(ss);
				title=dcdInfo.name;
				final TextView title = (TextView) findViewById(R.id.main_head_title_text);
				title.setText(this.title);
				if (method.isValidString(dcdInfo.addtime)) {
					// addtime is in seconds, so it is multiplied by 1000 to get the milliseconds
					// Date expects. A non-numeric value makes parseLong throw.
					java.lang.String dateString = new SimpleDateFormat("yyyy.MM.dd")
							.format(new Date(Long.parseLong(dcdInfo.addtime) * 1000));
					((TextView) findViewById(R.id.circleDescription_top_tv_time))
							.setText(getString(R.string.circle_create_time) + dateString);
				}
				number.setText(getString(R.string.circle_num)+dcdInfo.cid);

				if(dcdInfo.mlist!=null && dcdInfo.mlist.size()>0){
					java.lang.String managername="";
					
					// A single pass over the members: the role 0 member fills the creator row, and
					// role 1 members are collected into the managers text.
					for (int i = 0; i < dcdInfo.mlist.size(); i++) {

						CircleDetail member=dcdInfo.mlist.get(i);
						if (member.role==0) {
							creatouid=member.uid;

							findViewById(R.id.circleDescription_img_creator).setOnClickListener(this);
							((TextView) findViewById(R.id.circle_creator_name)).setText(member.nickname);
							if (method.isValidString(member.status)) {
								// A status above 0 shows mine_iv_email. A non-numeric status makes
								// parseInt throw.
								if (Integer.parseInt(member.status) > 0) {
									findViewById(R.id.mine_iv_email).setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.mine_iv_email).setVisibility(View.GONE);
								}
							}
							if (method.isValidString(member.flag)) {
								int id = Integer.parseInt(member.flag);
								// flag is read as bits. id/512 being odd means bit 9 is set, and
								// id % 2 tests bit 0. For example, 513 gives 513/512 = 1 (odd) and
								// 513 % 2 = 1, so both icons show. 1024 gives 2 (even) and 0, so
								// both are hidden.
								if (id / 512 > 0 && ((id / 512) % 2) == 1) {
									findViewById(R.id.mine_iv_id).setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.mine_iv_id).setVisibility(View.GONE);
								}
								if (id > 0 && (id % 2) == 1) {
									findViewById(R.id.mine_iv_phone).setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.mine_iv_phone).setVisibility(View.GONE);
								}
							}
						} else if (member.role==1) {
							// Names are joined with a full-width comma; managers A then B give
							// "A，B".
							if(managername.equals("")){
								managername+=member.nickname;
							}else{
								managername+="，"+member.nickname;
							}
						}
					}
					if(!managername.equals("") && dcdInfo.source==3 ){      // 只有 圈子类型是3 才展示圈子管理员；
						(findViewById(R.id.circle_manage_layout)).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.circleDescription_tv_managers)).setText(managername);
					}

					
					// 只有圈子类型是2或3的圈子有圈子简介
					if (dcdInfo.source==3||dcdInfo.source==2){
						findViewById(R.id.circle_introduce_layout).setVisibility(View.VISIBLE);
					}else {
						findViewById(R.id.circle_introduce_layout).setVisibility(View.GONE);
					}
					if(new InfoMethod().isValidString(dcdInfo.desc)) {
						brief.setText(dcdInfo.desc);
						// The expand toggle appears only when the text needs more than four lines,
						// matching the four-line limit that cirlce_member_intro_show restores.
						if (brief.getLineCount() > 4) {
							findViewById(R.id.cirlce_member_intro_show).setVisibility(View.VISIBLE);
							findViewById(R.id.cirlce_member_intro_show).setOnClickListener(this);
						}
					}else{
						brief.setText(getString(R.string.circle_no_de));
					}

					java.lang.String mmmm="";
					
					// The maximum is shown only for sources 2 and 3 with a nonzero maxmember. For
					// example, total 12 with maxmember "50" gives "12 / 50" plus the unit, while
					// maxmember "0" gives "12" plus the unit. maxmember is dereferenced here, so
					// it must not be null.
					if (dcdInfo.maxmember.equals("0")|| dcdInfo.maxmember.equals("0.0") || !(dcdInfo.source==2||dcdInfo.source==3)) {
						mmmm=dcdInfo.total+getString(R.string.circle_creator_ren);
					}else{
						mmmm=dcdInfo.total+" / "+dcdInfo.maxmember+getString(R.string.circle_creator_ren);
					}
					((TextView)findViewById(R.id.circleDescription_tv_maxnum)).setText(
							mmmm);

					// Member-only block: count links, set-top, clear history, reminder, chat
					// button and exit.
					if(tag) {
						findViewById(R.id.circleDescription_tv_maxnum1).setOnClickListener(this);
						findViewById(R.id.circleDescription_tv_maxnum).setOnClickListener(this);
						findViewById(R.id.circle_settop_layout).setVisibility(View.VISIBLE);
						// set-top starts checked only when exactly one local row exists and its
						// top column is "1".
						if(list!=null && (list.size()==1) && (list.get(0).getTop().equals("1"))){
							setTop.setChecked(true);
						}

						findViewById(R.id.circle_msg_clean_layout).setVisibility(View.VISIBLE);
						findViewById(R.id.circle_msg_clean_layout).setOnClickListener(this);
						findViewById(R.id.msg_open_layout).setVisibility(View.VISIBLE);
						
						findViewById(R.id.cir_but2).setOnClickListener(this);
						((TextView) findViewById(R.id.cir_but2)).setText(getString(R.string.circle_chat));
						findViewById(R.id.circle_exit).setVisibility(View.VISIBLE);
						findViewById(R.id.circle_exit).setOnClickListener(this);

						// A missing or non-numeric remind falls back to 0 and so shows as checked.
						// Values other than 0 and -1 leave the box unchanged.
						int remin=StringUtils.toInt(dcdInfo.remind, 0);
						if (remin==0) {

							remind.setChecked(true);
						}else if (remin==-1) {
							remind.setChecked(false);
						}
						
						// The box's initial state is set above, before this listener is attached.
						// The listener sends 0 for checked and -1 for unchecked, the same encoding
						// read from the reply.
						remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								int remin=-1;
								if (isChecked) {
									remin=0;
								} else {
									remin=-1;
								}
								setRemind(remin);
							}
						});


						setTop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								// With no local row, a "circlemsg" row is built from dcdInfo and
								// inserted only on the first toggle. Later toggles reuse this same
								// dbdate because enterSetTopCount is already above zero.
								if(list==null ||list.size()<1) {
									dbdate.setType("circlemsg");
									dbdate.setOwnerId(UID);
									dbdate.setUid(gid+"");
									dbdate.setTitle(dcdInfo.name);
									dbdate.setSubType("text");
									dbdate.setIconUrl(dcdInfo.headimg);
									dbdate.setTime(StringUtils.removePointbig10000ToLong(System.currentTimeMillis() + ""));
									if(enterSetTopCount<1) {
										demaiDb.insertObject(dbdate, "T_MESSAGELIST");
									}

									enterSetTopCount++;
								}

								// When exactly one row was loaded, that row object is updated
								// instead, so its other columns are written back unchanged.
								if(list!=null) {
									if(list.size() == 1){
										dbdate = list.get(0);
									} 
								}
								
								if (isChecked) {
									dbdate.setTop("1");
								} else {
									dbdate.setTop("0");
								}

								// The row is matched on owner and circle id, the same key getData
								// queries by.
								demaiDb.updateObject("T_MESSAGELIST", "ownerId=? and uid=?", new java.lang.String[]{UID, gid + ""}, dbdate);
							
							}
						});


						// The invite button shows for sources other than 8 in four cases:
						// privilege "0" or "1"; privilege "2" with role 0 or 1; or privilege "3"
						// with role 0.
						if((dcdInfo.source!=8)
								&& 
								(
									(dcdInfo.privilege!=null&&dcdInfo.privilege.equals("3")&&invite)
									||(dcdInfo.privilege!=null&&dcdInfo.privilege.equals("2")&&(ismanager||invite))
									||(dcdInfo.privilege!=null&&dcdInfo.privilege.equals("1"))||(dcdInfo.privilege!=null&&dcdInfo.privilege.equals("0"))
									)
								){
							share.setVisibility(View.VISIBLE);
							SpannableString sss= new SpannableString(getString(R.string.circle_invide_add) + getString(R.string.circle_invide_addlast));
							// The color span covers only the first five characters of the combined
							// invite text.
							sss.setSpan(new ForegroundColorSpan( context.getResources().getColor(
									R.color.message_demai_growth_title_l_color)), 0,
									5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
							share.setText(sss);
							
						}

						// Roles 0 and 1 may edit the name, the description and the circle
						// settings.
						if(invite || ismanager){
							// Source 3 circles get the privacy, logo and public-toggle controls,
							// plus an upgrade-limit link when can_upgrade_topnum is 1. Other
							// sources get the upgrade panel, which shows next_topnum.
							if (dcdInfo.source==3) {
								findViewById(R.id.circle_update_layout).setVisibility(View.GONE);
								if (dcdInfo.can_upgrade_topnum==1) {
									findViewById(R.id.circle_max_text).setVisibility(View.VISIBLE);
									((TextView) findViewById(R.id.circle_max_text)).setText(getString(R.string.circle_max_last));
									findViewById(R.id.circle_max_text).setOnClickListener(this);
								}
								findViewById(R.id.circle_privacy_set).setVisibility(View.VISIBLE);
								findViewById(R.id.circle_privacy_set).setOnClickListener(this);
								findViewById(R.id.circle_id_add_img).setVisibility(View.VISIBLE);
								findViewById(R.id.circle_id_add_img).setOnClickListener(this);

								findViewById(R.id.msg_public_layout).setVisibility(View.VISIBLE);

								CheckBox open=(CheckBox) findViewById(R.id.circleopen_cb_public);
								// type "1" shows as unchecked and "0" as checked. On a change, the
								// listener writes the new type into dcdInfo first, then calls
								// changeCircleName in mode 3, which sends the cid as content.
								if(dcdInfo.type.equals("1")) {
									open.setChecked(false);
								}else if (dcdInfo.type.equals("0")) {
									open.setChecked(true);
								}
								open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

										int type=1;
										if(isChecked){
											type=0;
										}
										dcdInfo.type=type+"";

										changeCircleName(3, dcdInfo.cid+"", type);
									}
								});
							} else {
								findViewById(R.id.circle_update_layout).setVisibility(View.VISIBLE);
								findViewById(R.id.cir_update).setOnClickListener(this);
								((TextView)findViewById(R.id.circle_update_words_tv)).setText(java.lang.String.format(getString(R.string.circle_update_words), dcdInfo.next_topnum+""));
							}
							findViewById(R.id.circle_name_layout).setOnClickListener(this);
							findViewById(R.id.circle_detail_arrow).setOnClickListener(this);
							findViewById(R.id.circle_detail_arrow).setVisibility(View.VISIBLE);
							findViewById(R.id.circle_introduce_layout).setOnClickListener(this);
						}

						// 圈吧、活动、投票只在圈子类型为3时展示
						if(dcdInfo.source==3) {
							findViewById(R.id.circle_quanbar).setVisibility(View.VISIBLE);
							// Only the text before the first "(" of the formatted string is
							// colored, which keeps the post count in the default color.
							java.lang.String cb = java.lang.String.format(getString(R.string.circle_bar_publish), dcdInfo.name, dcdInfo.post_num+"");
							SpannableString ssss = new SpannableString(cb );
							int ll=cb.indexOf("(");
							ssss.setSpan(new ForegroundColorSpan( context.getResources().getColor(
									R.color.message_demai_growth_title_l_color)), 0,
									ll, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置字体颜色
							((TextView) findViewById(R.id.circle_quanbar)).setText(ssss);
							findViewById(R.id.circle_quanbar).setOnClickListener(this);
							findViewById(R.id.circle_huodong).setVisibility(View.VISIBLE);
							findViewById(R.id.circle_huodong).setOnClickListener(this);
							// The vote entry stays hidden, although its click handler is still
							// attached.
							findViewById(R.id.circle_toupiao).setVisibility(View.GONE);
							findViewById(R.id.circle_toupiao).setOnClickListener(this);
						}
					}else{
						// Non-members see circle_max_have filled with foucs_num, and the
						// member-only sections are hidden.
						findViewById(R.id.circle_max_text).setVisibility(View.VISIBLE);
						((TextView) findViewById(R.id.circle_max_text)).setText(java.lang.String.format(getString(R.string.circle_max_have), dcdInfo.foucs_num+""));
						findViewById(R.id.circle_exit).setVisibility(View.GONE);

						// 非圈子成员不展示圈吧、清除记录、提醒和置顶等
						findViewById(R.id.circle_quanbar).setVisibility(View.GONE);
						findViewById(R.id.circle_msg_clean_layout).setVisibility(View.GONE);
						findViewById(R.id.msg_open_layout).setVisibility(View.GONE);
						findViewById(R.id.circle_settop_layout).setVisibility(View.GONE);
						share.setVisibility(View.GONE);
						
						// The join button is kept only for circles whose type is "0"; for any
						// other type it is hidden.
						if (dcdInfo.type!=null && dcdInfo.type.equals("0")) {
							((TextView) findViewById(R.id.cir_but2)).setText(getString(R.string.circle_apply_add));
							findViewById(R.id.cir_but2).setOnClickListener(this);
						}else{
							findViewById(R.id.cir_but2).setVisibility(View.GONE);
						}
					}
				}
			
			
			if (from==1) {
				if (scroll!=null) {
					// Posting the scroll delays it until after the new content has been laid out,
					// so fullScroll reaches the real bottom.
					scroll.post(new Runnable() {
						public void run() {
							scroll.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		}
	}

	@Override
	protected void findViewById() {
		// Binds the views that setData writes to: right, name, number, brief, share, remind,
		// setTop and scroll. This must run before the first reply is handled.
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);

		right=(TextView)findViewById(R.id.main_head_title_publish);
		brief = (TextView) findViewById(R.id.circleDescription_tv_introduce);

		img = (ImageView) findViewById(R.id.circleDescription_top_iv_logo);

		// onTouch returns false, so the scroll view still scrolls normally.
		findViewById(R.id.circleDescription_sv).setOnTouchListener(this);

		name = (TextView) findViewById(R.id.circleDescription_top_tv_circleName);
		number = (TextView) findViewById(R.id.circleDescription_top_tv_circleNum);
		share = (Button) findViewById(R.id.circleDescription_btn_invite1);       // 邀请按钮
		share.setOnClickListener(this);
		remind=(CheckBox)findViewById(R.id.circleopen_cb_notify);
		setTop=(CheckBox)findViewById(R.id.circle_chat_top);
		scroll=(ScrollView)findViewById(R.id.circleDescription_sv);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.super_btn_back:
			backHome();
			finish();
			break;

		case R.id.main_head_title_publish:
			// The dialog is shown without the Sina option. The user's choice returns through the
			// RecommendListener callbacks further down.
			RecommendShareDialog dialogshare = new RecommendShareDialog(context);
			dialogshare.setTitle(context
					.getString(R.string.recommend_title));
			dialogshare.setListener(this);
			dialogshare.setSinaGone();
			dialogshare.show();
			break;

		case R.id.circle_quanbar:
			intent=new Intent(DemaiCircleDetailActivity.this,SearchFriendsActivity.class);
			intent.putExtra("title", dcdInfo.name);
			intent.putExtra("type", "circle");
			intent.putExtra("key", gid+"");
			intent.putExtra("role", dcdInfo.role);
			startActivity(intent);
			break;
		case R.id.circle_huodong:
			intent=new Intent(DemaiCircleDetailActivity.this, OpportunityActivity.class);
			intent.putExtra("OPPORTUNITY_FROM", gid+"");
			startActivity(intent);
			break;
		case R.id.circle_toupiao:
			 intent = new Intent(DemaiCircleDetailActivity.this, PublishActivity.class);
			intent.putExtra("cid", gid+"");
			intent.putExtra("name", dcdInfo.name);
			startActivity(intent);
			break;
		case R.id.circle_privacy_set:
			CircleManageDialog dialog=new CircleManageDialog(this, dcdInfo.type, dcdInfo.privilege, dcdInfo.cid, this);
			dialog.show();
			break;
		case R.id.circle_id_add_img:
			// iscanclick is cleared before the picker opens, so a quick second tap does not open
			// it again.
			if(iscanclick) {
				iscanclick = false;
				method.showDialog(this,this);
			}
			break;
		case R.id.circleDescription_img_creator:  // 创建者名片
			startActivity(new Intent(DemaiCircleDetailActivity.this,SuperCardActivity.class).putExtra("uid", creatouid));
			break;

			
		case R.id.circleDescription_tv_maxnum:
		case R.id.circleDescription_tv_maxnum1:
			// The member list receives gid as an int, while several other screens receive it as a
			// String.
			intent=new Intent(DemaiCircleDetailActivity.this,DemaiCircleMemberListActivity.class);
			intent.putExtra("cid", gid);
			intent.putExtra("source", dcdInfo.source);
			intent.putExtra("role", dcdInfo.role);
			intent.putExtra("type",dcdInfo.privilege);
			startActivity(intent);
			break;
		case R.id.cirlce_member_intro_show:
			// Switches between a four-line and a 100-line limit and flips the label to match.
			if (isBriftShow) {
				isBriftShow = false;
				brief.setMaxLines(4);
				((TextView) findViewById(R.id.cirlce_member_intro_show)).setText(getString(R.string.show_more_text));
			}else{
				isBriftShow=true;
				brief.setMaxLines(100);
				((TextView) findViewById(R.id.cirlce_member_intro_show)).setText(getString(R.string.close_text));
			}
			break;
		case R.id.circle_max_text:
			startActivity(new Intent(DemaiCircleDetailActivity.this,CircleMaxUpdateActivity.class).putExtra("cid", gid).putExtra("total", dcdInfo.total)
					.putExtra("name", dcdInfo.name).putExtra("img",dcdInfo.headimg).putExtra("top", dcdInfo.maxmember));
			break;
			
		case R.id.circleDescription_btn_invite1:
			startActivity(new Intent(DemaiCircleDetailActivity.this, CreateCircleActivity.class).putExtra("cid", dcdInfo.cid));
			break;

		case R.id.circle_msg_clean_layout:
			// The clear-history dialog spans the screen width and sits at the bottom.
			int width=DeviceInfoUtils.getScreenWidth(this);

			View msg= LayoutInflater.from(this).inflate(R.layout.dialog_show_chat_clean, null);
			msg.findViewById(R.id.chat_ok_clean).setOnClickListener(this);
			msg.findViewById(R.id.dialog_chat_clean_title).setVisibility(View.GONE);
			msg.findViewById(R.id.chat_cancle_clean).setOnClickListener(this);

			chatDialog=new Dialog(this,R.style.customDialog);
			chatDialog.setContentView(msg);
			android.view.WindowManager.LayoutParams lps = chatDialog.getWindow().getAttributes();
			lps.width=width;
			lps.gravity=Gravity.BOTTOM;
			chatDialog.getWindow().setAttributes(lps);
			chatDialog.show();



			break;
		case R.id.chat_ok_clean:
			// The list row's preview is blanked rather than deleted, so the circle stays in the
			// message list.
			ContentValues values = new ContentValues();
			values.put("subType", "text");
			values
					.put("text",
							"");
			demaiDb.update("T_MESSAGELIST", values, "ownerId=? and uid=?", new java.lang.String[]{UID,gid + ""});

			java.lang.String newTabName = StringUtils.getCircleTableName(UID, gid + "");// 圈子聊天表
			// A null where-clause deletes every row in this circle's chat table.
			demaiDb.delete(newTabName, null, null);
			//删除重发标记表
			if(demaiDb.tableExists("T_MESSAGEFAILMARK")) {
				demaiDb.delete("T_MESSAGEFAILMARK", "ownerId = ? and tablename = ?", new java.lang.String[]{UIUtils.getUid(), BusinessUtil.getCicleTableName(gid + "")});
			}

			Properties properties = OperationUtils
					.loadProperties(Constants.Properties.chatDraft);
			// Empties this circle's saved chat draft, which is keyed by uid and gid.
			properties.put(UIUtils.getUid() + "_" + gid, "");
			OperationUtils
					.saveProperties(Constants.Properties.chatDraft, properties);

			// This broadcast lets the session list reload its data.
			IntentHelper.sendAction(appContext, "com.sollazo.circlesession.data.Refresh");

			chatDialog.dismiss();

			Toast.makeText(this,"清除聊天记录成功！",Toast.LENGTH_SHORT).show();

			break;
		case R.id.chat_cancle_clean:
			chatDialog.dismiss();
			break;
		case R.id.circle_exit:
			dialogTag = 0;
			showExitDialog();

			break;
		case R.id.update_circle_ma_ok:
			// The confirm button acts only for dialogTag 0, which only the exit click sets.
			if (dialogTag == 0) {
					exitCircle();
			}
			break;
		case R.id.update_circle_ma_cancle:
			exitDialog.dismiss();
			break;
		case R.id.cir_but2:

			// Members open the chat using cid parsed from dcdInfo.cid. Non-members go through the
			// join check in addCircleApply.
			if (tag) {
				java.lang.String gid=dcdInfo.cid;
				startActivity(new Intent(this, CircleChatActivity.class)
						.putExtra("cid", StringUtils.toInt(gid)).putExtra("cname", dcdInfo.name));
			}else{
				addCircleApply();
			}
			break;
			
		case R.id.cir_update:
			// Ignored while an upgrade request or its failure dialog is pending.
			if(!isshowupdate)
				circleUpdate();
			break;
			
		case R.id.circle_mid_sp:
			// The buttons in the next cases belong to the upgrade-failure dialog. Each opens the
			// screen for one missing requirement, then clears isshowupdate and closes the dialog.
			// circle_mid_advice leaves the dialog open.
			startActivity(new Intent(this,SuperCardActivity.class).putExtra("uid", UID));
			isshowupdate =false;
			updateDialog.dismiss();
			break;
		case R.id.circle_mid_card:
			startActivity(new Intent(this,CatchPhotoCardActivity.class). putExtra("card", true));
			isshowupdate =false;
			updateDialog.dismiss();
			break;
		case R.id.circle_mid_icon:
			startActivity(new Intent(this,CatchPhotoCardActivity.class));
			isshowupdate =false;
			updateDialog.dismiss();
			break;
		case R.id.circle_mid_advice:
			startActivity(new Intent(DemaiCircleDetailActivity.this, CreateCircleActivity.class).putExtra("cid", dcdInfo.cid));
			break;
		case R.id.update_middle_cancle:
			isshowupdate =false;
			updateDialog.dismiss();
			break;
		case R.id.circle_name_layout:  //圈子名称
		case R.id.circle_detail_arrow:  //箭头显示
			// Mode 0 edits the name and mode 1 the description, each prefilled with the current
			// value.
			showEdit(0, dcdInfo.name);      //圈子名称
			break;
		case R.id.circle_introduce_layout:
			showEdit(1,dcdInfo.desc);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key's down event is consumed here, so the default back handling never runs for
		// it; all other events go to super.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode()==KeyEvent.KEYCODE_BACK)) {
			backHome();
			UIHelper.finishActivity((Activity) context);
		    return true;
		} 
		return super.dispatchKeyEvent(event);
	}

	private void showExitDialog() {
		// Builds a new dialog on every call. Its OK and cancel buttons route back to onClick, and
		// the texts are set only for dialogTag 0.
		View view= LayoutInflater.from(this).inflate(R.layout.circle_update_success_dialog, null);
		TextView msg=(TextView) view.findViewById(R.id.update_circle_ma_msg);
		TextView ok=(TextView) view.findViewById(R.id.update_circle_ma_ok);
		if (dialogTag == 0) {
			ok.setText(getString(R.string.sure));
			msg.setText(getString(R.string.circle_no_exit_msg));
		}
		ok.setOnClickListener(this);
		view.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(this);
		exitDialog=new Dialog(this,R.style.customDialog);
		exitDialog.setContentView(view);
		exitDialog.show();
	}
	
	
	
	
	
	// 退出圈子
	public void exitCircle() {
		// Runs only from the exit dialog's OK button, so exitDialog already exists when the
		// callback dismisses it. On success it removes this circle's local traces, closes any open
		// CircleChatActivity and finishes; on failure it shows a toast.
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = "http://service.example/api/quitcircle";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<>();
		requestDataMap.put("apptoken", TOKEN);
		requestDataMap.put("uid", UID);
		requestDataMap.put("cid", gid);
		requestDataMap.put("sendtime", System.currentTimeMillis());
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				if (paramObject != null && !paramObject.equals("")) {
					// Success is detected by a substring match, so the reply must contain
					// "success":1 with no space after the colon.
					if (paramObject.contains("\"success\":1")) {

						demaiDb.delete("T_MESSAGELIST", "ownerId=? and uid=?", new java.lang.String[]{UID, gid + ""});
						
						Intent intent=new Intent();
					    // The action is "exit_circle" followed by UID.
					    intent.setAction("exit_circle"+UID);
					    sendBroadcast(intent);
							
						Toast.makeText(DemaiCircleDetailActivity.this,getString(R.string.circle_no_exit_success),Toast.LENGTH_SHORT).show();
						exitDialog.dismiss();
						AppManager.getInstance().finishActivity(CircleChatActivity.class);

						java.lang.String cirTableName = BusinessUtil.getCicleTableName(gid+"");
						LogUtils.d("ZsxActivity", "cirTableName: "+cirTableName);
						// Drops the circle's chat table, then removes its list item through
						// BusinessUtil.
						demaiDb.dropTable(BusinessUtil.getCicleTableName(gid+""));
						BusinessUtil.deleteMsgListPorCItem(demaiDb,gid+"");

						finish();

					}else{
						Toast.makeText(DemaiCircleDetailActivity.this,getString(R.string.circle_exit_erron),Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
	}



	public void addCircle(java.lang.String reason) {
		
		// The first element of the location array is sent as "lng" and the second as "lat".
		double[] local = LocationUtils.getInstance(context).getLatLng();
		
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = "http://service.example/api/joincircle";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<java.lang.String, Object>();
		requestDataMap.put("apptoken", TOKEN);
		requestDataMap.put("uid", UID);
		requestDataMap.put("cid", gid);
		requestDataMap.put("reason", reason);
		requestDataMap.put("lng", local[0]);
		requestDataMap.put("lat", local[1]);
		requestDataMap.put("sendtime",
				System.currentTimeMillis());
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject,
					boolean paramBoolean) {
				if (paramObject != null && !paramObject.equals("")) {
					// A successful join changes nothing on screen. A failure shows the server's
					// error message when the reply has one, and a generic error otherwise.
					if (paramObject.contains("\"success\":1")) {
					}else{
						try {
							JSONObject jsonObject = new JSONObject(paramObject);
							if (jsonObject.has("error")
									&& StringUtils.StrTxt(jsonObject
											.getString("error"))) {
								java.lang.String message = JSONUtils.getString(
										jsonObject.getString("error"),
										"message", "");
								UIHelper.showToast(DemaiCircleDetailActivity.this,
										message);
							} else {
								UIHelper.showToast(DemaiCircleDetailActivity.this,
										getString(R.string.circle_add_erron));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	//新消息提醒设置。
	public void setRemind(final int remin) {
		// Loads the comma list of circle ids; when nothing is stored yet, it reads "1".
		cidsString = (java.lang.String) FileUtils.SharePrefrenceUtil.get(this, UID+"pref_mine_privacy_set", "1");
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		requestVo.requestUrl = "http://service.example/api/setcircleremind";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<java.lang.String, Object>();
		requestDataMap.put("apptoken", TOKEN);
		requestDataMap.put("uid", UID);
		requestDataMap.put("cid", gid);
		requestDataMap.put("sendtime", System.currentTimeMillis());
		requestDataMap.put("id", gid);
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestDataMap.put("remind", remin);
		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				if (paramObject != null && paramObject.contains("\"success\":1")) {

					
					if(cidsString!=null && !cidsString.equals("")){
						// A stored list of "1,7" with gid 12 becomes "1,7,12"; with gid 7 it stays
						// unchanged because 7 is already present.
						if(!java.util.Arrays.asList(cidsString.split(",")).contains(gid+"")){
							cidsString+=","+gid;
						}
					}else{
						cidsString=gid+"";
					}
					FileUtils.SharePrefrenceUtil.put(DemaiCircleDetailActivity.this, UID+"pref_mine_privacy_set", cidsString);
					// Stores this circle's reminder value under its own key, then starts
					// PravecySetVoiceService.
					FileUtils.SharePrefrenceUtil.put(DemaiCircleDetailActivity.this, UID+"pref_mine_privacy_new"+gid, remin);
					Intent binv=new Intent();
					binv.setClass(DemaiCircleDetailActivity.this, PravecySetVoiceService.class);
					startService(binv);
				}
			}
		});
	}


	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored.
		if (resultCode == Activity.RESULT_OK) {
			java.lang.String img_path;
			java.lang.String logStrin;
			switch (requestCode) {
			// A gallery pick is resolved to a file path and cropped. The crop result comes back as
			// request 97.
			case 998:
				if(data.getData()!=null){
					img_path= ImageUtils.getRealPathFromUri(context, data.getData());
					try {
						method.cropImage(Uri.parse(img_path), this, 97, 1f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 999:

				List<java.lang.String> uri=data.getStringArrayListExtra("uris");
				if(uri!=null){
					try {
						if(uri.size()>0){
							java.lang.String uris=uri.get(0);
							if (uris.startsWith("/storage/") || uris.startsWith("/system")) {
								uris = "file://"+uris;
								method.cropImage(Uri.parse(uris), this, 97, 1f);
							}else if(uris.startsWith("file:/")){
								method.cropImage(Uri.parse(uris), this, 97, 1f);
							}else{
								method.openGarreryList(this);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case 97:
				// The crop result is read back from the saved camera URI. Only "file:" URIs are
				// converted to Base64 and uploaded.
				if(InfoMethod.getSavedCameraUri(this)!=null){
					java.lang.String uriString = method.nullToEmpty(InfoMethod.getSavedCameraUri(this).toString());
					if(uriString.startsWith("file:")){
						logStrin = FileUtils.fileToBase64(uriString.replace("file://" , ""));
						setlogo(logStrin);
					}
				}
				break;
			case 99:
				// The raw camera image is uploaded at once and is also sent to cropping, whose
				// result in case 97 uploads a second time.
				logStrin = FileUtils.fileToBase64(InfoMethod.getSavedCameraUri(this).toString().replace("file://", ""));
				setlogo(logStrin);
				try {
					method.cropImage(InfoMethod.getSavedCameraUri(this), this, 97, 1f);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// This request code is passed to the Weibo helper.
			case 32973:
				SinaWeiboHelper.onActivityResult(this, requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}



	@SuppressLint("NewApi")
	private void showEdit(final int type, final java.lang.String hint) {

		final EditText edit = new EditText(context);

		edit.setText(hint);

		AlertDialog.Builder dialog;
		// Build.VERSION.SDK is a string, so it is parsed with 0 as the default. The themed Builder
		// constructor needs API 11.
		if(StringUtils.toInt(android.os.Build.VERSION.SDK, 0)>=11) {
			dialog=new AlertDialog.Builder(context,R.style.customDialog);
		}else{
			dialog=new AlertDialog.Builder(context);
		}

		dialog.setView(edit)
				.setPositiveButton(context.getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface,
												 int which) {

								java.lang.String content = edit.getText().toString().trim();
								if (content == null) {
									content = "";
								}
								// Sends only when the trimmed text differs from the shown value.
								// For example, hint "abc" with input " abc " trims to "abc" and
								// sends nothing, while an emptied field sends "".
								if ((hint != null && !content.equals(hint))||hint==null) {
									changeCircleName(type, content,0);
								}
								dialogInterface.dismiss();
							}
						}).setNegativeButton(context.getString(R.string.cancle), null)
				.create().show();
	}

	// 修改圈子名称、圈子简介或公开状态
	public void changeCircleName(final int type, final java.lang.String content,final int open) { // type 0 name ; type 1 desc; type 2 conditions; type 3 公开状态，content 为 cid

		RequestVo requestVo = new RequestVo();
		RequestVo.context = context;
		requestVo.requestUrl = "http://service.example/api/editcircle";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<java.lang.String, Object>();
		requestDataMap.put("apptoken", StringUtils.getAppToken(context));
		requestDataMap.put("uid", StringUtils.getUid(context));
		// In mode 3, content carries the cid; the other modes use dcdInfo.cid.
		if (type==3) {
			requestDataMap.put("cid", content);	
		}else{
			requestDataMap.put("cid", dcdInfo.cid);	
		}
		requestDataMap.put("sendtime", System.currentTimeMillis());
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		if (type==0) {
			requestDataMap.put("name", content);
		}else if(type==1){
			requestDataMap.put("desc", content);
		}else if(type==2){
			requestDataMap.put("conditions", content);
		}else if(type==3){
			requestDataMap.put("type", open);
		}
		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject,
									boolean paramBoolean) {
				if (paramObject != null && !paramObject.equals("")) {
					if (paramObject.contains("\"success\":1")) {
						// On success, mode 0 updates the header, the stored preference, dcdInfo
						// and the local list title. Mode 1 updates dcdInfo and the description
						// view. Modes 2 and 3 change nothing on screen.
						if (type==0) {
							name.setText(getString(R.string.circle_name)+content);
							UIUtils.putPreference("CircleName", content);
							dcdInfo.name=content;
							ContentValues contentValues = new ContentValues();
							UIUtils.putPreference("CircleName", content);
							contentValues.put("title", content);
							demaiDb.updateWithValues("T_MESSAGELIST", "uid=? and ownerId=?",  new java.lang.String[] {gid+"",UIUtils.getUid()}, contentValues);

						}else if (type==1) {
							dcdInfo.desc=content;
							brief.setText(content);
							if (brief.getLineCount() > 4) {
								findViewById(R.id.cirlce_member_intro_show).setVisibility(View.VISIBLE);
								findViewById(R.id.cirlce_member_intro_show).setOnClickListener(DemaiCircleDetailActivity.this);
							}

						}
					}
				}
			}
		});
	}

	// 修改 圈子Logo
	private void setlogo(final java.lang.String data) {

		RequestVo requestVo = new RequestVo();
		RequestVo.context = context;
		requestVo.requestUrl = "http://service.example/api/setcirclelogo";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<java.lang.String, Object>();
		requestDataMap.put("apptoken", TOKEN);
		requestDataMap.put("uid", UID);
		requestDataMap.put("cid", dcdInfo.cid);

		requestDataMap.put("sendtime", System.currentTimeMillis());
		requestDataMap.put("client_info", RequestVo.getClientInfos());
		requestDataMap.put("data", data);
		// The MD5 of the same Base64 string is sent as verifystr along with the data.
		requestDataMap.put("verifystr", MD5.encode(data));
		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				if (paramObject != null && !paramObject.equals("")) {
					if (paramObject.contains("\"success\":1")) {
						// The new logo is shown from the returned file_url.
						FileUrl url=GsonUtils.fromJson(paramObject, FileUrl.class);
						PicassoUtils.withDefault(img, url.file_url);
					}else{
						Toast.makeText(DemaiCircleDetailActivity.this,getString(R.string.circle_change_photo_failed),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void circleUpdate() {
		// Set before the request is sent, so repeated taps on cir_update are ignored from this
		// point on.
		isshowupdate = true;
		RequestVo requestVo = new RequestVo();
		RequestVo.context = context;
		requestVo.requestUrl = "http://service.example/api/circleupgrade";
		// 组拼http请求参数
		Map<java.lang.String, Object> requestDataMap = new HashMap<java.lang.String, Object>();
		requestDataMap.put("apptoken", TOKEN);
		requestDataMap.put("uid", UID);
		requestDataMap.put("cid", dcdInfo.cid);
		requestDataMap.put("sendtime", System.currentTimeMillis());
		requestDataMap.put("client_info", RequestVo.getClientInfos());

		requestVo.requestDataMap = requestDataMap;
		// 发送http请求
		getDataFromServer(requestVo, new DataCallback<java.lang.String>() {
			@Override
			public void processData(java.lang.String paramObject, boolean paramBoolean) {
				if (paramObject != null && !paramObject.equals("")) {
					CircleMaxUpdate update = GsonUtils.fromJson(paramObject, CircleMaxUpdate.class);
					// A reply with success 0 and at least one reason opens the requirements
					// dialog. A reply with success 1 shows a toast and reloads through onResume,
					// which calls getData.
					if (update.success == 0) {
						if (update.reasons!=null && update.reasons.size()>=1) {
							showUpdateFaied(update.reasons);
						}
					}else if(update.success == 1){
						Toast.makeText(DemaiCircleDetailActivity.this,getString(R.string.circle_update_suc), Toast.LENGTH_LONG).show();
						onResume();
					}
				}
			}
		});
	}
	//解析 头像网址
	public class FileUrl{
		/**
		 * Target field for Gson when parsing the setcirclelogo reply.
		 */
		public java.lang.String file_url;
	}

	private void addCircleApply() {
		// With no first result, the tap does nothing.
		SuperCardFirstResult firsts = SuperCardController.getInstance().getFirstResult(this);
		if(firsts != null) {
			// The percent sign is stripped before comparing. For example, "65%" becomes 65, which
			// is at least 40, so the reason dialog opens; "30%" gets the notice instead.
			java.lang.String integrity = firsts.integrity.replace("%", "");
			if (StringUtils.StrTxt(integrity) && Integer.parseInt(integrity) >= 40) {

				final EditText editText = new EditText(this);
				editText.setHint(getString(R.string.circle_apply_reason));
				 dialog=new AlertDialog.Builder(this).setView(editText)
						.setPositiveButton(getString(R.string.havevein_fillinvitation_code_submit), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								java.lang.String resonString = editText.getText().toString().trim();
								if (new InfoMethod().isValidString(resonString)) {
									addCircle(resonString);

									try {
										// mShowing is declared on Dialog, the superclass of
										// AlertDialog, which is why the lookup goes through
										// getSuperclass. Setting it to true lets the button's
										// automatic dismiss close the dialog once addCircle has
										// been sent.
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为true，使对话框可以关闭
										field.set(dialog, true);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									// An empty reason shows a toast, and the dialog stays open for
									// a new entry.
									UIUtils.showToast(R.string.havevein_fillinvitation_code_submit_reason);
									try {
										Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
										field.setAccessible(true);
										// 将mShowing变量设为false，使对话框保持显示
										field.set(dialog, false);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}).setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Here dialog is the DialogInterface parameter, which shadows the
								// field of the same name.
								try {
									Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
									field.setAccessible(true);
									// 将mShowing变量设为true，使对话框可以关闭
									field.set(dialog, true);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						})
						.create();


				dialog.show();
			} else {

				// Below the threshold, the notice offers to open the super card for dcdInfo.uid.
				new AlertDialog.Builder(this).setMessage(getString(R.string.circle_add_notice)).setPositiveButton(getString(R.string.circle_look_super), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								startActivity(new Intent(DemaiCircleDetailActivity.this, SuperCardActivity.class).putExtra("uid", dcdInfo.uid));
							}
						}).setNegativeButton(getString(R.string.sure), null).
						create().show();
			}
		}
		
	}

	/**
	 * This share choice does nothing on this screen.
	 */
	public void recDmMyFeed() {

	}

	/**
	 * Packs the circle into a "demai-group" recommendation for the contact picker. recDmMyCirlses
	 * builds the same entity for the circle picker.
	 */
	public void recDmContacts() {
		CircleShare cs=new CircleShare();
		cs.gid=dcdInfo.cid;
		cs.uid=UID;
		cs.thumb_url=dcdInfo.headimg;
		cs.title = getString(R.string.txt_recommend_circle);
		cs.groupName = dcdInfo.name;
		cs.content = dcdInfo.desc;
		cs.chatType="demai-group";
		Intent i=new Intent(this,RecMoreContactsActivity.class);
		i.putExtra("type","recommend");
		i.putExtra("subType","demai-group");
		i.putExtra("entity",cs);
		i.putExtra("tag",tag);
		startActivity(i);
	}

	public void recDmMyCirlses() {
		CircleShare cs=new CircleShare();
		cs.gid=dcdInfo.cid;
		cs.uid=UID;
		cs.thumb_url=dcdInfo.headimg;
		cs.title = getString(R.string.txt_recommend_circle);
		cs.groupName = dcdInfo.name;
		cs.content = dcdInfo.desc;
		cs.chatType="demai-group";
		Intent i=new Intent(this,RecMoreCircleActivity.class);
		i.putExtra("type","recommend");
		i.putExtra("subType","demai-group");
		i.putExtra("entity",cs);
		i.putExtra("tag",tag);
		startActivity(i);
	}


	@Override
	public void onAuthSuccess() {
		// Saves the token as JSON in the login info, using the keys that onWeiboShare reads back,
		// then retries the share. Any exception is ignored.
		Oauth2AccessToken sinaToken = AccessTokenKeeper.readAccessToken(this);
		try {
			java.lang.String platId=sinaToken.getUid();
			java.lang.String platToken=sinaToken.getToken();
			java.lang.String platExpiresIn=sinaToken.getExpiresTime()+"";
			Map<java.lang.String,java.lang.String> jsonData=new HashMap<java.lang.String,java.lang.String>();
			jsonData.put("platId",platId);
			jsonData.put("platToken", platToken);
			jsonData.put("platExpiresIn",platExpiresIn);
			User user = appContext.getLoginInfo();
			user.setSinaJson(GsonUtils.toJson(jsonData));
			appContext.saveLoginInfo(user);
			onWeiboShare();
		} catch (Exception e) {

		}
	}

	@Override
	public void onWeiboShare() {
		Map<java.lang.String, java.lang.String> jsonData =new HashMap<>();
		User user = appContext.getLoginInfo();
		// When the stored token is missing or no longer valid, the user logs in again; a
		// successful login calls onAuthSuccess, which calls back here.
		if(user.getSinaJson()!=null&&!user.getSinaJson().equals("")){
			jsonData=GsonUtils.fromJson(user.getSinaJson(), new TypeToken<Map<java.lang.String, java.lang.String>>() {});
			Oauth2AccessToken token=new Oauth2AccessToken();
			token.setToken(jsonData.get("platToken"));
			// platExpiresIn must be numeric, or Long.valueOf throws.
			token.setExpiresTime(Long.valueOf(jsonData.get("platExpiresIn")));
			token.setUid(jsonData.get("platId"));
			if (token.isSessionValid()) {
				// 调用微博分享接口
				java.lang.String[] params = {
						jsonData.get("platId"),
						jsonData.get("platToken"), "1","2", UID, gid + "" };
				// These params reach ShareUitls.uploadAndShare inside WeiboDialog.
				new WeiboDialog(this, R.string.recommend_are_sharing,
						R.string.recommend_are_sharing_failed).execute(params);
			}else{
				SinaWeiboHelper.login(this, this);
			}
		}else{
			SinaWeiboHelper.login(this, this);
		}
	}

	/**
	 * 分享群组信息到微信
	 */
	@Override
	public void onWechatMomentsShare() {
		if (!_mWxapi.isWXAppInstalled()) {
			UIHelper.showToast(context,
					getString(R.string.havevein_send_invite_wx_cf_no_install));
			return;
		}
		// 判断分享到朋友圈是否支持
		if (_mWxapi.getWXAppSupportAPI() >= 553779201) {
			new WXShareDialog(mActivity, R.string.operating_report_process,
					R.string.operating_del_failed)
					.execute(new Boolean[] { true });
		}
		return;
	}

	@Override
	public void onWechatShare() {
		if (!_mWxapi.isWXAppInstalled()) {
			UIHelper.showToast(context,
					getString(R.string.havevein_send_invite_wx_cf_no_install));
			return;
		}
		// Unlike the moments share, this path sends false and does not check the WeChat API
		// version.
		new WXShareDialog(mActivity, R.string.operating_report_process,
				R.string.operating_del_failed)
				.execute(new Boolean[] { false });
	}

	public class WXShareDialog extends BaseLoadingDialog<Boolean, Boolean> {

		public WXShareDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public Boolean doInBackground(Boolean... params) {
			// params[0] is true when called from onWechatMomentsShare and false when called from
			// onWechatShare.
			return shareWebpage(params[0]);
		}

		@Override
		public void doStuffWithResult(Boolean result) {

		}
	}


	protected boolean shareWebpage(boolean sendToOne) {

		final java.lang.String space=": ";
		final java.lang.String space1=":";

		// With cid 123 and desc "x", the content is circle_num1 + ":123\n" + circle_detail_info +
		// ":x". The description part is skipped when desc is empty.
		StringBuffer mShareWechat = new StringBuffer();
		mShareWechat.append(getString(R.string.circle_num1)).append(space1)
				.append(dcdInfo.cid).append("\n");

		java.lang.String title=getString(R.string.jiyu_circle)+space +dcdInfo.name+"\n";
		if (dcdInfo.desc!=null && !dcdInfo.desc.equals("")) {
			mShareWechat.append(getString(R.string.circle_detail_info))
					.append(space1).append(dcdInfo.desc);
		}


		final java.lang.String contentString=mShareWechat.toString();
		final java.lang.String urll="http://share.example/html/web/circleinfo.html?str=" +dcdInfo.cid;
		Bitmap thumbBmp=null;
		// The thumbnail is downloaded synchronously from headimg and stays null if the URL is bad
		// or reading fails.
		try {
			thumbBmp = BitmapFactory.decodeStream(new URL(
					dcdInfo.headimg).openStream());
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return WXShareHelper.shareWebpage(context, sendToOne, urll, title,
				contentString, thumbBmp, null);

	}

	public class WeiboDialog extends
			BaseLoadingDialog<java.lang.String, java.lang.String[]> {

		public WeiboDialog(Activity activity, int loadingMsg, int failMsg) {
			super(activity, loadingMsg, failMsg);
		}

		@Override
		public java.lang.String[] doInBackground(java.lang.String... params) {
			// This one-element array holds the upload reply and stays null if the file cannot be
			// opened.
			java.lang.String[] res = new java.lang.String[1];

			try {
				// The file name is fixed, so each share overwrites the same image.
				java.lang.String fileName = "1234567890abx.png";
				File file = FileUtils
						.createFile(
								Constants.GFile.shareImgDir,
								fileName);
				// 截屏获取bitmap写入文件
				View view = DemaiCircleDetailActivity.this.getWindow().getDecorView();
				// Draws the window's decor view into a screen-sized ARGB bitmap. PNG is lossless,
				// so the quality value 100 has no effect.
				Bitmap bmp = Bitmap.createBitmap(DeviceInfoUtils.getScreenWidth((Activity) context), DeviceInfoUtils.getScreenHeight((Activity) context), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				view.draw(canvas);
				bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
				// 分享
				res[0] = ShareUitls
						.uploadAndShare(
								params,
								Constants.GFile.shareImgDir
										+ fileName);

			} catch (FileNotFoundException e) {
			}
			return res;
		}

		@Override
		public void doStuffWithResult(java.lang.String[] result) {
			try {
				// The reply's "result" field is itself a JSON string, so it is parsed a second
				// time. Only msg is shown to the user.
				JSONObject j = new JSONObject(new JSONObject(result[0])
						.getString("result"));
				java.lang.String code = JSONUtils.getString(j, "code", "");
				java.lang.String type = JSONUtils.getString(j, "type", "");
				java.lang.String msg = JSONUtils.getString(j, "msg", "");
				UIHelper.showToast(mActivity, msg);
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;

		case MotionEvent.ACTION_UP:

			int[] location = new int[2];
			brief.getLocationOnScreen(location); // 获取在整个屏幕内的绝对坐标

			int y = location[1]; // 获取y坐标
			break;
		}
		// Returning false lets the ScrollView keep handling every touch.
		return false;
	}

	/**
	 * Shows one of two layouts for each of requirements 1 to 4. For example, reasons [1, 3] show
	 * layouts 11, 22, 31 and 42. The buttons are handled in onClick.
	 */
	private void showUpdateFaied(List<Integer> reason) {
		View view= LayoutInflater.from(this).inflate(R.layout.circle_update_middle_dialog, null);
		view.findViewById(R.id.circle_mid_sp).setOnClickListener(this);
		view.findViewById(R.id.circle_mid_card).setOnClickListener(this);
		view.findViewById(R.id.circle_mid_icon).setOnClickListener(this);
		view.findViewById(R.id.circle_mid_advice).setOnClickListener(this);
		view.findViewById(R.id.update_middle_cancle).setOnClickListener(this);

		if (reason.contains(1)) {
			view.findViewById(R.id.update_faied_layout11).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.update_faied_layout12).setVisibility(View.VISIBLE);
		}
		if (reason.contains(2)) {
			view.findViewById(R.id.update_faied_layout21).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.update_faied_layout22).setVisibility(View.VISIBLE);
		}
		if (reason.contains(3)) {
			view.findViewById(R.id.update_faied_layout31).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.update_faied_layout32).setVisibility(View.VISIBLE);
		}
		if (reason.contains(4)) {
			view.findViewById(R.id.update_faied_layout41).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.update_faied_layout42).setVisibility(View.VISIBLE);
		}
		updateDialog=new Dialog(this,R.style.customDialog);
		updateDialog.setContentView(view);
		updateDialog.show();
	}

	/**
	 * These four share choices have empty handlers and do nothing on this screen.
	 */
	@Override
	public void onSmsShare() {
	}

	@Override
	public void onQqShare() {
	}

	@Override
	public void onQzoneShare() {
	}

	@Override
	public void onCopyLink() {
	}
}

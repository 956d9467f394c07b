/*
 * Shows a read-only preview of the AddVoteBean sent by the edit screen and, on publish, queues it
 * for upload. findViewById first loads the cached card profile, reads the bean and builds one row
 * per option, then binds the views that processLogic fills with the poster's name, company, post,
 * badges, subject, deadline and choice type. Publishing stamps the bean, serializes it, writes it
 * to external storage and hands the HTTP post to ThreadPoolManager; the task deletes the stored
 * copy only when the server answers success 1. The screen then opens PublishSuccessActivity and
 * finishes with RESULT_OK without waiting for the post.
 */
package com.sollazo.business.ui.square;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.AddVoteBean;
import com.sollazo.business.bean.RequestVo;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.common.ThreadPoolManager;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.mine.PublishSuccessActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.HttpUtil;
import com.sollazo.business.utils.JsonKit;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DemaiVotePreviewActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_vote;
    private LinearLayout vote_preview_header;
	private TextView tv_deadline, tv_friendly_time, tv_username, tv_description, tv_vote_subject, tv_single_or_multi;
	private ImageView iv_icon, iv_card,iv_phone,iv_identifier;
	private Button btn_publish, btn_proceed_edit;
	private AddVoteBean addVoteBean;
    private ProgressDialog pd;

    /**
     * The msg.what value that handler acts on.
     */
    private static final int VOTE_RESULT_FLAG = 0;
    /**
     * These match option_type as the edit screen sets it, 1 for single and 2 for multiple choice.
     */
    private static final int OPTION_SINGLE_CHOICE = 1;
    private static final int OPTION_MULTI_CHOICE = 2;
    /**
     * Set in findViewById and used by processLogic to build the avatar URL.
     */
    private String curUid;
    
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_vote_preview);
	}
	
	
	
	@Override
	protected void processLogic() {
		// Uses views bound in findViewById, so that method must run before this one.
		btn_publish.setOnClickListener(this);
		btn_proceed_edit.setOnClickListener(this);
		 // 投票发布时间
        tv_friendly_time.setText(TimeUtil.getFriendlyTime(String.valueOf(System.currentTimeMillis()/1000), false));
        // 头像
        UniversalImageLoadTool.disPlayUserFace(URLs.buildFaceUrl(curUid, "s"), iv_icon);
        // 用户名
        tv_username.setText(myName);
        // 描述
        tv_description.setText(myCompany+"|"+myPost);
        
        // The deadline is in seconds and Date takes milliseconds, hence the multiplication by
        // 1000; a deadline of 0 shows the "none" text instead of a date.
        if (addVoteBean != null) {
            tv_vote_subject.setText(getString(R.string.text_vote_subject_colon) + addVoteBean.subject);
            if (addVoteBean.deadline != 0) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
                tv_deadline.setText(getString(R.string.text_vote_line_colon) 
                        + formatter.format(new Date(addVoteBean.deadline * 1000)));
            } else {
                tv_deadline.setText(getString(R.string.text_vote_line_colon) +
                        getString(R.string.text_have_not));
            }
            // Any option_type other than 1 or 2 leaves tv_single_or_multi as the layout set it.
            if (addVoteBean.option_type == OPTION_SINGLE_CHOICE) {
                tv_single_or_multi.setText(R.string.tv_vote_single);
            } else if (addVoteBean.option_type == OPTION_MULTI_CHOICE) {
                tv_single_or_multi.setText(R.string.text_vote_multi);
            }
        }
        /*
         * 通讯录、实名、红V
         */
        if(first!=null){
        	// A positive status shows iv_card.
        	if(first.status>0){
        		iv_card.setVisibility(View.VISIBLE);
        	}
            {
            	int flag=first.flag;
            	if(flag>0 && flag%2==1){
            		iv_phone.setVisibility(View.VISIBLE);
            	}
            	// flag is read as a bit field: flag % 2 == 1 tests the lowest bit and flag / 512 %
            	// 2 == 1 tests the 512 bit. For flag 513 both icons show; for 512 only
            	// iv_identifier.
            	if(flag/512>0 && flag/512%2==1){
            		iv_identifier.setVisibility(View.VISIBLE);
            	}
            }
        		
        }
	}
	public ImageView _mMainHeadSupercard;
	public TextView _mMainHeadTitleSupercard;
	public TextView _mMain_head_title_text;
	@Override
	protected void findViewById() {
		// Runs first so that myName, myCompany, myPost and first are filled before processLogic
		// reads them.
		getSupercardInfo();
		curUid = AppContext.getInstance().getLoginInfo().getUid();
		// The lines that follow read options straight away, so this screen needs the "addVoteBean"
		// extra to be present.
		addVoteBean = (AddVoteBean) getIntent().getSerializableExtra("addVoteBean");
		ll_vote = (LinearLayout) findViewById(R.id.ll_vote);
		LogUtils.d("DemaiVotePreviewActivity", addVoteBean.options.toString());
		for (int i = 0; i < addVoteBean.options.size(); i++) {
			View child = LayoutInflater.
					from(DemaiVotePreviewActivity.this).inflate(R.layout.vote_item_preview, null);
			TextView tv_item = (TextView) child.findViewById(R.id.tv_item);
			View vote_item_preview_divider = child.findViewById(R.id.vote_item_preview_divider);
			// Every row except the last shows its divider; with three options, rows 0 and 1 get
			// one.
			if (i != addVoteBean.options.size() - 1) {
			    vote_item_preview_divider.setVisibility(View.VISIBLE);
			}
			tv_item.setText(addVoteBean.options.get(i));
			
			ll_vote.addView(child);
		}
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_proceed_edit = (Button) findViewById(R.id.btn_proceed_edit);
		tv_deadline = (TextView) findViewById(R.id.tv_deadline);
		tv_friendly_time = (TextView) findViewById(R.id.tv_friendly_time);
		tv_username = (TextView) findViewById(R.id.tv_username);
		tv_description = (TextView) findViewById(R.id.tv_description);
		tv_vote_subject = (TextView) findViewById(R.id.tv_vote_subject);
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		iv_card = (ImageView) findViewById(R.id.iv_card);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_identifier = (ImageView) findViewById(R.id.iv_identifier);
		tv_single_or_multi = (TextView) findViewById(R.id.tv_single_or_multi);
		
		// The header back icon and its label both go to onClick, which finishes the screen.
		_mMainHeadSupercard = (ImageView) findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) findViewById(R.id.main_head_title_supercard);
		_mMain_head_title_text = (TextView) findViewById(R.id.main_head_title_text);
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
		_mMain_head_title_text.setVisibility(View.VISIBLE);
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		_mMainHeadSupercard.setOnClickListener(this);
		_mMainHeadTitleSupercard.setOnClickListener(this);
		_mMain_head_title_text.setText(R.string.text_vote);

		// The dialog is only created here; its message is set when publishing.
		pd = new ProgressDialog(this);
	}
	
	private String firstSupercardStr = "";
	/**
	 * Null when the cache is empty or GsonUtils returns null; processLogic then shows no badges.
	 */
	private SuperCardFirstResult first;
	/**
	 * Each field stays "" when the cache lacks it, so with no company or post the description
	 * reads just "|".
	 */
	protected String myName = "", myCompany = "", myPost = "",
			myPhone = "", myEmail = "";
	private void getSupercardInfo() {
		// The cache file name includes UID, so each user reads their own card data.
		firstSupercardStr = com.sollazo.business.utils.FileUtils.read(this,
					"SuperCard" + UID + ".data", true);
			if (!TextUtils.isEmpty(firstSupercardStr)) {
				first = GsonUtils.fromJson(firstSupercardStr,
						SuperCardFirstResult.class);
				if (first != null) {
					if (!TextUtils.isEmpty(first.name)) {
						myName = first.name;
					}
					if (!TextUtils.isEmpty(first.company)) {
						myCompany = first.company;
					}
					if (!TextUtils.isEmpty(first.post)) {
						myPost = first.post;
					}
					if (!TextUtils.isEmpty(first.mobile)) {
						myPhone = first.mobile;
					}
					if (!TextUtils.isEmpty(first.email)) {
						myEmail = first.email;
					}
				}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭
		case R.id.main_head_supercard:
		// Going back to edit just finishes this screen, and the edit screen, which was started
		// without finishing, is shown again with its entries.
		case R.id.btn_proceed_edit:
		case R.id.main_head_title_supercard:
			finish();
			break;
			
		case R.id.btn_publish:
		    // 更新信息
            addVoteBean.sendtime = System.currentTimeMillis()*1.0 / 1000f;
            // sendtime is fractional seconds and id is milliseconds; clientid joins UID with whole
            // seconds and also names the stored file below.
            addVoteBean.id = System.currentTimeMillis();
            addVoteBean.clientid = UID + String.valueOf(System.currentTimeMillis()/1000);
            String postVoteString = null;
            // With no deadline, the bean is serialized by a Gson built with a JsonKit exclusion
            // strategy over the key "deadline"; otherwise GsonUtils.toJson is used.
            if (addVoteBean.deadline == 0) {
                String[] keys = { "deadline" };
                Gson gson = new GsonBuilder().setExclusionStrategies(new JsonKit(keys)).create();
                postVoteString = gson.toJson(addVoteBean);
            } else {
                postVoteString = GsonUtils.toJson(addVoteBean);
            }
            LogUtils.d("DemaiVotePreviewActivity", "postVote clientid:"+addVoteBean.clientid);
            /**
             * 本地存一个CACHE
             */
            final String finalPostStr = postVoteString;
            // 通过userID控制草稿是否能唯一，删除
            FileUtils.SharePrefrenceUtil.deleteData(DemaiVotePreviewActivity.this, UID + "pubdraft");
            // The copy is written before the post, so it stays on storage unless the server
            // reports success; write errors are only printed.
            try {
                FileUtils.write2SDcard("jiyu/" + UID + "/Publish/" + addVoteBean.clientid + "Vote", finalPostStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //将数据传送到任务队列
            pd.setMessage(getString(R.string.text_publishing));
            // Runs on a pool thread and uses only finalPostStr and addVoteBean captured here,
            // touching no views.
            Runnable postTask = new Runnable() {
                
                @Override
                public void run() {
                    RequestVo vo = new RequestVo();
                    vo.requestUrl = "https://service.example/api/addvote";
                    String resultStr = HttpUtil.postText(vo, finalPostStr);
                    
                    try {
                        // A success value other than 1, a missing "success" key or a reply that is
                        // not JSON leaves the stored file in place.
                        JSONObject object = new JSONObject(resultStr);
                        if (object.getInt("success") == 1) {
                            //提交成功，删除文件
                            FileUtils.deleteFile("/jiyu/" + StringUtils.getUid(DemaiVotePreviewActivity.this.getApplicationContext()) + "/Publish/" + 
                                    addVoteBean.clientid + "Vote");
                        } 
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            // The task is only queued; this method carries on at once without waiting for the
            // reply.
            ThreadPoolManager.getInstance().addTask(postTask);
            
            //准备分享
            String sub = addVoteBean.subject;
            // Subjects longer than 50 characters are cut to their first 50; for example, an
            // 80-character subject is sent as 50.
            if (sub.length() > 50)
                sub = sub.substring(0, 50);
            String subtype = "8023";
            // subtype depends only on whether cid is positive.
            if (addVoteBean.cid > 0)
                subtype = "9003";
            Intent jumpIntent = new Intent(this, PublishSuccessActivity.class)
                .putExtra("id", addVoteBean.clientid)
                .putExtra("subtype", subtype)
                .putExtra("text", sub);
            startActivity(jumpIntent);
            
            // The result code and the extra "key" of 13 are set before finish, so they go back
            // with this screen's result.
            setResult(Activity.RESULT_OK, new Intent().putExtra("key", 13));
            finish();
            
			break;
		}
	}
	
	/**
	 * Dismisses pd first, then for VOTE_RESULT_FLAG parses msg.obj as JSON: success 1 finishes the
	 * screen, any other value shows a retry toast, and parse errors are only printed.
	 */
	private Handler handler = new Handler() {
	      @Override
	      public void handleMessage(Message msg) {
	          if (pd.isShowing())
	              pd.dismiss();
	          switch (msg.what) {
	          case VOTE_RESULT_FLAG:
	              try {
	                  JSONObject object = new JSONObject((String)msg.obj);
	                  if (object.getInt("success") == 1) {
	                      finish();
	                  } else {
	                      Toast.makeText(DemaiVotePreviewActivity.this, R.string.pub_scope_fail_try_again, Toast.LENGTH_SHORT).show();
	                  }
	              } catch (JSONException e) {
	                  e.printStackTrace();
	              }       
	              break;
	          }
	      }
	  };
}

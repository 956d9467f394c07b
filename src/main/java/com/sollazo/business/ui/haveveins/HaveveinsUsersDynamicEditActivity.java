/*
 * Shows an edit screen for an existing user dynamic post and resubmits it through
 * PhotoUploadService. The post arrives as the "entity" extra, which fills the text box, the photo
 * grid and the privacy label. Photos come from the camera or a picker and go into the adapter. On
 * submit, ImageProcessor splits the adapter's items into remote URLs and local files. Then one
 * upload request per local file and a final publish request, carrying the JSON body and the
 * local-file count, are started before the screen closes.
 */
package com.sollazo.business.ui.haveveins;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.bean.PublicEntityComponent;
import com.sollazo.business.bean.PublishInputText;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.LocationUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HaveveinsUsersDynamicEditActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "HaveveinsUsersDynamicEditActivity";
	private RelativeLayout _mRelativeLayoutLeft = null;
	/**
	 * Header icon; initViewData sets it to the back arrow.
	 */
	private ImageView _mMainHeadSupercard;// back 图片
	private TextView _mMainHeadTitleSupercard;// back/编辑
	private TextView _mMainHeadTitlePublish;// 完成/标题
	private TextView _mMain_head_title_text;// 编辑/发布
	private EditText _mPublish_detail_content;// 编辑内容
	private GridView _mPublish_photo_gv;// 编辑图片
	private TextView _mSuper_edit_photo_default_img;// 添加图片按钮
	private UserPhotoAdapter _mAdapter;
	private LayoutInflater _mInflater;
	// 存放所有图片
	private ArrayList<String> _mPics = new ArrayList<String>();
	// 存放网络图片
	private ArrayList<String> _mNetworkPics = new ArrayList<String>();
	// 存放上传图片
	private ArrayList<String> _mLocalPics = new ArrayList<String>();
	/**
	 * Label showing the chosen privacy option; tapping it opens publishOpenChoose.
	 */
	private TextView _mPublish_open_choose;// 公开类型
	/**
	 * Same view as _mMainHeadTitlePublish, so the header's right text acts as the publish button.
	 */
	private TextView _mPublish_submit_btn;// 提交按钮
	private TextView _mPublish_city_location;// 文章发表地址/上次编辑
	
	/**
	 * Index into op of the chosen privacy option, sent as the fourth submit field; it is 0 when
	 * the stored value is not a valid index.
	 */
	private int _mPrivat = 0;
	/**
	 * Base height in pixels for the text box, one fifth of the stored "height" preference.
	 */
	private int _mCh = 0;
	/**
	 * Publish payload; processLogic fills city, coordinates and tag, and publishSubmitTask adds
	 * text, title and the network picture list before serializing it to JSON.
	 */
	private PublishInputText _mPushJson = new PublishInputText();
	private InfoMethod _mMethod = new InfoMethod();
	/**
	 * Post being edited, read from the intent; its title, subtype and id are reused on submit.
	 */
	private PublicEntityComponent.UsersDynamicDeltails usersDynamicDeltails = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!appContext.isNetworkConnected()){
			UIHelper.showToastRes(this, R.string.network_not_connected);
		}
		// These setup calls use the view fields that findViewById assigns, so they must come after
		// super.onCreate.
		initVisibility();
		initOnClickListener();
		initViewData();
	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.haveveins_users_dynamic_details_edit);
		_mInflater = LayoutInflater.from(this);
	}

	@Override
	protected void findViewById() {
		_mRelativeLayoutLeft  = (RelativeLayout) this.findViewById(R.id.main_head_title_ll_left);
		_mMainHeadSupercard = (ImageView) this.findViewById(R.id.main_head_supercard);
		_mMainHeadTitleSupercard = (TextView) this.findViewById(R.id.main_head_title_supercard);
		_mMainHeadTitlePublish = (TextView) this.findViewById(R.id.main_head_title_publish);
		_mMain_head_title_text = (TextView) this.findViewById(R.id.main_head_title_text);
		 
		_mPublish_detail_content = (EditText) this.findViewById(R.id.publish_detail_content);
		
		_mPublish_photo_gv = (GridView) this.findViewById(R.id.publish_photo_gv);
		_mSuper_edit_photo_default_img = (TextView) this.findViewById(R.id.super_edit_photo_default_img);
		_mPublish_open_choose = (TextView) this.findViewById(R.id.publish_open_choose);
		_mPublish_submit_btn = (TextView) this.findViewById(R.id.main_head_title_publish);
		_mPublish_submit_btn.setVisibility(View.VISIBLE);
		_mPublish_submit_btn.setText(R.string.opportunity_activity_publish);
		_mPublish_city_location = (TextView) this.findViewById(R.id.publish_city_location);
		
	}

	@Override
	protected void processLogic() {
		ViewGroup.LayoutParams params = _mPublish_detail_content
				.getLayoutParams();
		// The "height" preference defaults to 1, so with no stored value the height is 1 / 5 = 0
		// by integer division; a stored 1920 gives 384.
		_mCh = (Integer) FileUtils.SharePrefrenceUtil.get(context, "height",
				1) / 5;
		params.height = _mCh;
		_mPublish_detail_content.setLayoutParams(params);
		
		 // 获取当前城市
        double[] location = LocationUtils.getInstance(this).getLocalJingWei();
        String cityString = LocationUtils.getInstance(this).getLocalCurrentCity();
        _mPublish_city_location.setText(cityString);
        _mPushJson.city = cityString;
        _mPushJson.latitude = location[1] + "";
        _mPushJson.longitude = location[0] + "";
        _mPushJson.tag = "";
	}
	
	// 设置图片是否可见
	private void initVisibility(){
		_mMainHeadSupercard.setVisibility(View.VISIBLE);
		_mMainHeadTitleSupercard.setVisibility(View.VISIBLE);
	}
	
	// 设置点击事件
	private void initOnClickListener(){
		_mRelativeLayoutLeft.setOnClickListener(this);
        _mSuper_edit_photo_default_img.setOnClickListener(this);
        _mPublish_open_choose.setOnClickListener(this);
        _mPublish_submit_btn.setOnClickListener(this);
        
        // 超过4行时输入框高度改为自适应
        _mPublish_detail_content.requestFocus();
        _mPublish_detail_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Once the text passes four lines the box switches to wrap-content; nothing here
				// switches it back to the fixed height.
				if (_mPublish_detail_content.getLineCount() > 4) {
					ViewGroup.LayoutParams params = _mPublish_detail_content.getLayoutParams();
					params.height = android.app.ActionBar.LayoutParams.WRAP_CONTENT;
					_mPublish_detail_content.setLayoutParams(params);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	private void initViewData(){
		// The adapter gets the same _mPics list object that ImageProcessor later clears and
		// refills.
		_mAdapter = new UserPhotoAdapter(this, _mPics, true, 4.5f, _mPics.size(), false);
		_mPublish_photo_gv.setAdapter(_mAdapter);
		_mMainHeadSupercard.setImageResource(R.drawable.super_card_back);
		_mMainHeadTitleSupercard.setText(R.string.back);
		
		// The "entity" extra and its text field must be non-null, since text is dereferenced right
		// after.
		usersDynamicDeltails = (PublicEntityComponent.UsersDynamicDeltails) getIntent().getSerializableExtra("entity");
		
		// Text is shown after getPos strips some '[' characters, so the saved text on submit can
		// differ from the stored one.
		_mPublish_detail_content.setText(getPos(usersDynamicDeltails.text));
		// Long existing text (over 30 characters) starts in wrap-content mode instead of the fixed
		// height set in processLogic.
		if(usersDynamicDeltails.text.length() > 30){
			ViewGroup.LayoutParams params = _mPublish_detail_content
					.getLayoutParams();
			params.height = android.app.ActionBar.LayoutParams.WRAP_CONTENT;
			_mPublish_detail_content.setLayoutParams(params);
		}
		_mAdapter.appendItems(usersDynamicDeltails.image);
		new UserDynamicMtthod().setGridViewHeight(_mPublish_photo_gv, 4);
		_mPrivat = StringUtils.toInt(usersDynamicDeltails.privacy, 0);
		op = new String[] { getString(R.string.pub_scope_public),
				 getString(R.string.pub_scope_onlymyfriend),
				getString(R.string.pub_scope_onlyme) };
		// With a circle name, the circle becomes option 0 and the three standard scopes shift to 1
		// to 3, so the same privacy number selects a different label.
		if (new InfoMethod().isValidString(usersDynamicDeltails.circlename)) {
			String cname = usersDynamicDeltails.circlename;
			op = new String[] { cname,
					getString(R.string.pub_scope_public),
					getString(R.string.pub_scope_onlymyfriend),
					getString(R.string.pub_scope_onlyme) };
		}
		// An out-of-range privacy index resets to 0 but leaves the label at its layout default.
		if (_mPrivat < op.length && _mPrivat >= 0) {
			_mPublish_open_choose.setText(op[_mPrivat]);
		}else{
            _mPrivat = 0;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// These ids belong to the exit dialog, which registers this activity as its click
		// listener, so its buttons are routed here.
		case R.id.update_circle_ma_cancle:
		case R.id.update_circle_ma_ok:
			finish();
			break;
		// The exit dialog's second button publishes instead of discarding.
		case R.id.update_circle_ma_ok2:
		case R.id.main_head_title_publish:
			//发布任务
			publishSubmitTask();
			break;
		case R.id.publish_open_choose:
			publishOpenChoose();
			break;
		case R.id.main_head_title_ll_left:
			showExitDialog();
			break;

		case R.id.super_edit_photo_default_img:
			// Nine photos is the limit; showDialog asks the picker for only the remaining slots.
			if(_mAdapter != null && (_mAdapter != null && _mAdapter.getCount() >=9)){
				UIHelper.showToast(this, getString(R.string.pub_tag_6));
			}else{
				showDialog();
			}
			break;
		}
	}
	
	/**
	 * Built from a custom layout and not from AlertDialog, so its buttons reuse onClick; the
	 * reference is kept in braftDialog.
	 */
	private void showExitDialog(){
		View contentView = LayoutInflater.from(this).inflate(R.layout.circle_update_success_dialog, null);
    	TextView update_circle_ma_msg = (TextView) contentView.findViewById(R.id.update_circle_ma_msg);
		TextView update_circle_ma_ok = (TextView) contentView.findViewById(R.id.update_circle_ma_ok);
		TextView update_circle_ma_ok2 = (TextView) contentView.findViewById(R.id.update_circle_ma_ok2);
		update_circle_ma_ok2.setVisibility(View.VISIBLE);
		update_circle_ma_ok2.setOnClickListener(this);
		update_circle_ma_ok.setText(getString(R.string.pub_tag_29));
		update_circle_ma_msg.setText(getString(R.string.pub_tag_30));
		update_circle_ma_ok.setOnClickListener(this);
		contentView.findViewById(R.id.update_circle_ma_cancle).setOnClickListener(this);
		braftDialog = new Dialog(this, R.style.customDialog);
		braftDialog.setContentView(contentView);
		braftDialog.show();
	}
	private Dialog braftDialog;
	
	/**
	 * 发表 任务
	 */
	public void publishSubmitTask(){
		// ImageProcessor must run before the check below, because it refreshes _mPics,
		// _mNetworkPics and _mLocalPics from the adapter.
		_mPushJson.text = _mPublish_detail_content.getText().toString();
		_mPushJson.title =  usersDynamicDeltails.title;
		// 图片处理
		ImageProcessor();
		// Passes when there is at least one picture, or when there are none and StringUtils.StrTxt
		// accepts the text.
		if ((StringUtils.StrTxt(_mPushJson.text) && (_mPics == null || (_mPics != null && _mPics.size() <= 0))) || (_mPics != null && _mPics.size() > 0)) {
	    	int _mNum = _mLocalPics.size();
			// 入后台线程队列中
			if (_mNum != 0) {
				for (int i = 0; i < _mNum; i++) {
					Intent bin = new Intent();
					bin.setClass(this, PhotoUploadService.class);
					bin.putExtra("up", true);
					bin.putExtra("type", 2);
					bin.putExtra("uri",  _mLocalPics.get(i));
					LogUtils.d(TAG, "_mLocalPics:" + _mLocalPics.get(i));
					startService(bin);
				}
			}
			// Only URLs already on the server go into the JSON; the local upload count is passed
			// separately as "num".
			_mPushJson.pics = _mNetworkPics;
			
			// The submit array order is subtype, payload JSON, "0", privacy index, post id.
			startService(new Intent(this, PhotoUploadService.class)
					.putExtra("up", false)
					.putExtra("name", "publish")
					.putExtra("num", _mNum)
					.putExtra(
							"submit",
				new String[] {
						usersDynamicDeltails.subtype,
						GsonUtils.toJson(_mPushJson),
						"0", _mPrivat + "",
						usersDynamicDeltails.id
						})
						);

			UIHelper.showToast(this, getString(R.string.publish_submit_remind));
			finish();
		}else {
			Toast.makeText(this, getString(R.string.count_null_submit), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	/**
	 * 处理 图像
	 */
	public void ImageProcessor() {
		// Items containing this prefix count as already-uploaded network images; every other item
		// is treated as a local file to upload.
		String imgstr = "http://";
		// With an empty adapter the three lists are not cleared and keep whatever they held
		// before.
		if (_mAdapter!=null && _mAdapter.getCount() > 0) {
			_mPics.clear();
			_mNetworkPics.clear();
			_mLocalPics.clear();
			for (int i = 0; i < _mAdapter.getCount(); i++) {
				// Duplicates are dropped from _mPics and _mNetworkPics but not from _mLocalPics,
				// so a repeated local path is uploaded once per occurrence.
				if (!_mPics.contains(_mAdapter.getItem(i))) {
					_mPics.add(_mAdapter.getItem(i));
				}
				if (_mAdapter.getItem(i).contains(imgstr)) {
					if (!_mNetworkPics.contains(_mAdapter.getItem(i))) {
						_mNetworkPics.add(_mAdapter.getItem(i));
					}
				} else {
					_mLocalPics.add(_mAdapter.getItem(i));
				}
			}
		}
	}
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.edit_get_img))
				.setItems(new String[] {getString(R.string.edit_get_catch), getString(R.string.edit_get_location) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Item 0 is the camera, handled in onActivityResult as request 99; item 1
						// is the in-app picker, request 999.
						if (arg1 == 0) {
							try {
								_mMethod.requestCameraPermission(HaveveinsUsersDynamicEditActivity.this, 99);
							} catch (Exception e) {
								LogUtils.e(TAG, e.getMessage());
							}
						} else if (arg1 == 1) {
							// The picker is limited to the free slots, for example 6 current
							// photos leave 9 - 6 = 3.
							startActivityForResult(new Intent(HaveveinsUsersDynamicEditActivity.this, LocalImageListTableActivity.class).putExtra(
									"extra_selcount", 9- _mAdapter.getCount()).putExtra("extra_sel_jump_pages", 1), 999);
						}
					}
				}).setNegativeButton(getString(R.string.cancle), null).create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored; the grid height is recalculated only after a successful
		// add.
		if (resultCode == RESULT_OK ) {
			Uri uri = null;
			switch (requestCode) {
			case 99:// 相机
				// The camera result comes from the saved capture uri, not from data.
				uri = InfoMethod.getSavedCameraUri(this);
				_mAdapter.addItem(uri.toString());
				break;
			case 999:// 应用内选择图片
				_mAdapter.appendItems(data.getStringArrayListExtra("uris"));
				break;
			case 998:// 应用外选择图片
				// Request 998 takes a single uri from the returned intent.
				uri = data.getData();
				_mAdapter.addItem(uri.toString());
				break;

			default:
				break;
			}
			new UserDynamicMtthod().setGridViewHeight(_mPublish_photo_gv, 4);
			
		}
	}
	
	/**
	 * Privacy labels built in initViewData, three standard scopes optionally preceded by the
	 * circle name.
	 */
	private String[] op; 
	public void publishOpenChoose(){
		AlertDialog.Builder dialog;
		// Build.VERSION.SDK is the API level as a string; from 11 on, the builder can take the
		// custom dialog theme.
		if (StringUtils.toInt(Build.VERSION.SDK, 0) >= 11) {
			dialog = new AlertDialog.Builder(this,R.style.customDialog);
		} else {
			dialog = new AlertDialog.Builder(this);
		}
		// The current _mPrivat is preselected, and choosing an item updates both the index and the
		// label.
		dialog.setSingleChoiceItems(op, _mPrivat,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						_mPrivat = which;
						dialog.dismiss();
						_mPublish_open_choose.setText(op[which]);
					}
				}).setInverseBackgroundForced(true).create().show();
	}
	
	public String afterString = "";
	/**
	 * 删除最多6个后面有对应 "]" 的 "[" 字符
	 */
	public String getPos(String s) {
		if (s != null) {
			int temp = 0;
			List<Integer> listM = new ArrayList<Integer>();
			for (int i = 0; i < 6; i++) {
				int openIndex = s.indexOf("[", temp);
				if (openIndex == -1) {
					break;
				}
				// The next '[' search starts just past this one, while the ']' search starts at
				// this '[', so a single ']' can match several '['.
				temp = openIndex + 1;
				int closeIndex = s.indexOf("]", openIndex);
				if (closeIndex == -1) {
					break;
				}
				listM.add(openIndex);
			}
			for (int i = listM.size() - 1; i >= 0; i--) {
				s = s.subSequence(0, listM.get(i))
						+ s.substring(listM.get(i) + 1, s.length());
			}
			return s;
		}
		return "";
	}
}

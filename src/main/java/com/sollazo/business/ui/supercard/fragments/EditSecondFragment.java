/*
 * Shows and edits the second page of a profile card: a cover image, a title, a sign text and a
 * grid of up to 30 photos, all seeded from the JSON in the "data" argument. createView parses that
 * JSON into firstResult and registers a broadcast receiver; initViews binds the views, and
 * initData fills them, so both depend on createView having run first. Picked or captured images
 * are handed one by one to PhotoUploadService, followed by a second start that carries only
 * uploadType, and are shown locally at once. The receiver then swaps in the uploaded URLs, and
 * onActivityResult routes every editor and picker result back into firstResult, photos and the
 * adapter.
 */
package com.sollazo.business.ui.supercard.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.adapter.UserPhotoAdapter;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.config.Constants;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.common.photo.LocalImageListTableActivity;
import com.sollazo.business.ui.main.BaseFragment;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.ui.supercard.edit.EditTravelItemActivity;
import com.sollazo.business.ui.supercard.edit.ShowPhotosActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class EditSecondFragment extends BaseFragment implements OnClickListener{
	
	/**
	 * Parsed card data; when null, initViews attaches no click listeners and initData fills
	 * nothing.
	 */
	private SuperCardFirstResult firstResult;
	FrescoImageView coverImage ;
	/**
	 * Guards the cover's square resize so it happens at most once.
	 */
	int layoutDoneCount = 0 ;
	private MyGridView photoGrid;
	UserPhotoAdapter photoAdapter ;
	/**
	 * Local photo list, where an entry is a remote URL once uploaded or a local URI while it is
	 * still pending; the adapter and the receiver both read it.
	 */
	ArrayList<String> photos = new ArrayList<String>();
	private TextView titleText ,signText,signHintText;

	/**
	 * Merges upload progress: the cached card file holds the server-side photo list, and any local
	 * entries beyond its length are kept. Example: 5 local photos and 3 in the file gives the 3
	 * file entries plus local entries 3 and 4, for 5 in all.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			// The action carries a per-activity suffix, the same one used when registering in
			// createView, so only this host's broadcasts are handled.
			if(intent.getAction().equals(Constants.BroadcastType.changePhotoAction+StringUtils.getActionSuffix(activity))){
				String data = FileUtils.read(activity, Constants.GFile.getSuperCardInfoPath(activity)+".data");
				SuperCardFirstResult result = GsonUtils.fromJson(data, SuperCardFirstResult.class);
				if(result!=null&&result.success==1){
					ArrayList<String> photos2 = result.photos;
					if(photos2 == null ){
						photos2 = new ArrayList<String>();
					}
					if(photos2.size()<photos.size()){
						photos2.addAll(photos.subList(photos2.size(), photos.size()));
					}
					// Replaces the list reference, so later additions and removals act on the
					// merged list.
					photos = photos2;
					photoAdapter.setItems(photos);
				}
			}
		}  
	};

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container) {
		// Paired with unregisterReceiver in onDestroy.
		activity.registerReceiver(uploadReceiver, new IntentFilter(
				Constants.BroadcastType.changePhotoAction+StringUtils.getActionSuffix(activity)));
		View v = inflater.inflate(R.layout.superedit_second_fragment,null);
		firstResult = GsonUtils.fromJson(getArguments().getString("data"), SuperCardFirstResult.class );
		return v;
	}

	@Override
	protected void initData() {
		if(firstResult!=null){
			FrescoParam param = new FrescoParam(firstResult.cover);
			param.setDefaultImage(R.drawable.supercard_cover);
			FrescoImageHelper.getImage(param, coverImage);
			// Makes the cover square (height set to measured width) after the first layout pass,
			// when the measured width is known.
			coverImage.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					// Removed first so the listener runs for a single layout pass.
					coverImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if(layoutDoneCount==0){
						android.view.ViewGroup.LayoutParams params = coverImage.getLayoutParams();
						LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(params);
						params2.width =coverImage.getMeasuredWidth();
						params2.height =coverImage.getMeasuredWidth();
						coverImage.setLayoutParams(params2);
						layoutDoneCount++;
					}
				}
			});
			titleText.setText(InfoMethod.nullToEmpty(firstResult.signtitle));
			refreshSign();

			// Adopts the parsed list directly, falling back to an empty one so the size checks
			// below never see null.
			photos = firstResult.photos;
			if(photos==null){
				photos = new ArrayList<String>();
			}
			photoAdapter = new UserPhotoAdapter(context, photos, false, 5.5f,photos.size() , false);
			photoGrid.setAdapter(photoAdapter);
			new UserDynamicMtthod().setGridViewHeight(photoGrid,4);
		}
		
		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// At most 9 images per pick and 30 in total. Example: with 25 photos the picker
				// allows 5; with 10 photos it allows 9.
				int maxCount = 9 ;
				// A tap on the cell just past the last photo opens the local picker (request 40);
				// any other tap opens the viewer (request 41).
				if(photos.size()<30&&position ==photos.size()){
					int restMaxCount = 30 -photos.size() ;
					int selcMaxCount = 0;
					if(restMaxCount<maxCount){
						selcMaxCount = restMaxCount;
					}else{
						selcMaxCount = maxCount;
					}
					hostActivity.startActivityForResult(
							new Intent(hostActivity,
									LocalImageListTableActivity.class)
									.putExtra(
											"extra_selcount",
											selcMaxCount)
											.putExtra("extra_sel_jump_pages", 1),40);

				}else{
					// The viewer opens only when every entry is already an http URL.
					if(allPhotosUploaded()){
						Intent intent = new Intent(hostActivity, ShowPhotosActivity.class);
						intent.putExtra("position", position);
						hostActivity.startActivityForResult(intent ,41);
					}else{
						UIUtils.showToast("图片上传中。。。");
					}
				}
			}
		});
	}
	
	/**
	 * Returns false for a null list or for any entry that is null or does not start with "http";
	 * an empty list returns true.
	 */
	final boolean allPhotosUploaded(){
		boolean alluploaded = false;
		if(photos!=null){
			for(int i = 0;i<photos.size();i++){
				String url = photos.get(i);
				if(url!=null&&url.startsWith("http")){
						continue;
				}else{
					return false ;
				}
			}
			alluploaded = true;
		}
		
		return alluploaded;
	}

	@Override
	protected void initViews(View view) {
		coverImage = (FrescoImageView) view.findViewById(R.id.cover);
		photoGrid = (MyGridView) view.findViewById(R.id.addphotogrid);
		titleText = (TextView) view.findViewById(R.id.sign_text);
        signText = (TextView) view.findViewById(R.id.sign_content);
        signHintText = (TextView) view.findViewById(R.id.sign_hint);
		// Without card data the edit buttons stay inert, which keeps onClick and the result
		// handlers from touching a null firstResult.
		if(firstResult==null){
			return ;
		}
		view.findViewById(R.id.changecover).setOnClickListener(this);
		view.findViewById(R.id.change).setOnClickListener(this);
		view.findViewById(R.id.content).setOnClickListener(this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String uri;
			String result = null;
			switch (requestCode) {
			// Requests 18 and 20 deliver the cropped cover, which is uploaded as type 7 and then
			// previewed locally.
			case 18:
			case 20:
				Uri savedUri = InfoMethod.getSavedCameraUri(getActivity());
				if (savedUri != null) {
					uri = savedUri.toString();
					result = uri;
					uploadType = 7;
					startUpload(uri);
					Intent intent = new Intent();
					intent.setClass(hostActivity, PhotoUploadService.class);
					intent.putExtra("type", uploadType);
					hostActivity.startService(intent);
					if (result.startsWith("/storage/") || result.startsWith("/system") || result.startsWith("/mnt")) {
						result = "file://" + result;
					}
					FrescoImageHelper.getAvatar(result, coverImage);
				}
				break;
			// Request 19 comes from the photo-choice dialog; the saved image is sent to a 1:1 crop
			// that answers with request 18.
			case 19:
				try {
					if (InfoMethod.getSavedCameraUri(hostActivity) != null) {
						infoMethod.cropImage(InfoMethod.getSavedCameraUri(hostActivity),
								hostActivity, 18, 1.0f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Each picked URI starts its own upload before the single type-2 start, and the grid
			// shows the local URIs right away.
			case 40:
				List<String> list = data.getStringArrayListExtra("uris");
				if(list!=null&&list.size()>0){
					uploadType = 2;
					for(int i =0;i<list.size();i++){
						uri = list.get(i);
						startUpload(uri);
					}
					startTypeUpload();
					photos.addAll(list);
					photoAdapter.appendItems(list);
					new UserDynamicMtthod().setGridViewHeight(photoGrid,4);
				}
				break;
			// A single captured photo is uploaded as type 2 and appended to both the adapter and
			// the list.
			case 39:
				uri = InfoMethod.getSavedCameraUri(hostActivity).toString();
				if(InfoMethod.isValidString(uri)){
					uploadType = 2;
					startUpload(uri);
					startTypeUpload();
					photoAdapter.addItem(uri);
					photos.add(uri);
					new UserDynamicMtthod().setGridViewHeight(photoGrid,4);
				}
				break;
			// The viewer returns the index of a removed photo; out-of-range or missing (-1)
			// indexes are ignored.
			case 41:
				final int position = data.getIntExtra("position", -1);
				if(position>=0&&position<photos.size()){
					photos.remove(position);
					photoAdapter.removeItem(position);
					new UserDynamicMtthod().setGridViewHeight(photoGrid,4);
				}
				break;
				// Sign text returned from the editor opened with from=1.
				case 33:
					String data2 = data.getStringExtra("text");
					if(data2!=null){
						firstResult.sign = data2;
						refreshSign();
					}
					break;
            // Title text returned from the editor opened with from=0; the local variable shadows
            // the field, hence this.titleText.
            case 22:
                String titleText = data.getStringExtra("text");
                if (titleText != null) {
                    this.titleText.setText(titleText);
                    firstResult.signtitle = titleText;
                }
                break;
			}
		}
	}

    /**
     * A valid sign blanks the hint; a null or invalid sign shows the default hint. The sign view
     * itself is updated only when the sign is non-null.
     */
    private void refreshSign() {
        if (firstResult.sign!=null) {
            signText.setText(firstResult.sign);
            if (InfoMethod.isValidString(firstResult.sign)) {
                signHintText.setText(" ");
            }else {
                signHintText.setText(context.getResources().getString(R.string.edit_sign_hint));
            }
        }else {
            signHintText.setText(context.getResources().getString(R.string.edit_sign_hint));
        }
    }

    /**
     * Reads the shared uploadType, so callers set it before calling.
     */
    private void startUpload(String uri) {
		Intent intent = new Intent();
		intent.setClass(hostActivity, PhotoUploadService.class);
		intent.putExtra("up", true);
		intent.putExtra("type", uploadType);
		intent.putExtra("uri",uri);
		hostActivity.startService(intent);
	}
	/**
	 * Upload category sent to PhotoUploadService: 7 for the cover, 2 for grid photos.
	 */
	private int uploadType = 0 ;
	/**
	 * Starts the service with only the type, after the per-URI starts have been issued.
	 */
	private void startTypeUpload(){
		Intent intent = new Intent();
		intent.setClass(hostActivity, PhotoUploadService.class);
		intent.putExtra("type", uploadType);
		hostActivity.startService(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changecover:
			// Shows the photo-choice dialog with request code 19, which leads into the cover crop
			// flow.
			infoMethod.showPhotoChoiceDialog(getActivity(),
					19,
					2);
			break;
			case R.id.change:
				startActivityForResult(new Intent(context, EditTravelItemActivity.class).putExtra("from", 0).putExtra("data", firstResult.signtitle), 22);
				break;
			case R.id.content:
				startActivityForResult(new Intent(context, EditTravelItemActivity.class).putExtra("from",1).putExtra("data", firstResult.sign), 33);
				break;
		default:
			break;
		}
	}
	@Override
	public void onDestroy() {
		context.unregisterReceiver(uploadReceiver);  
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}

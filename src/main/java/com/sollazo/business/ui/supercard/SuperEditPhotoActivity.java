/*
 * Manages the photo list of a super card and starts its upload. processLogic loads the cached
 * card's photos into the adapter and keeps a separate copy, oldList, as the baseline. New images
 * come from the camera or gallery and go through cropImage with request code 97, and they are
 * appended when that result returns. On save, a changed list is split into local files, each sent
 * to PhotoUploadService, and remote URLs, sent in one final service request. The photo list is
 * also stored in SharedPreferences, and the screen closes with a result that says whether anything
 * changed.
 */
package com.sollazo.business.ui.supercard;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.sollazo.business.R;
import com.sollazo.business.adapter.SuperCardEditPhotoAdapter;
import com.sollazo.business.adapter.UserDynamicMtthod;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.bean.SuperCardFirstResult.PhotoInfo;
import com.sollazo.business.bean.SuperEditInfo;
import com.sollazo.business.service.PhotoUploadService;
import com.sollazo.business.ui.main.BaseActivity;
import com.sollazo.business.utils.FileUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;
import com.sollazo.business.widget.MyListView;
import com.sollazo.business.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 超级名片管理相册
 */
public class SuperEditPhotoActivity extends BaseActivity implements
		View.OnClickListener{
	
	private SuperCardEditPhotoAdapter adapter;
	private MyListView listView;

	private InfoMethod method = new InfoMethod();
	
	private List<PhotoInfo> oldList = new ArrayList<PhotoInfo>();
	/**
	 * Remote items kept on save; together with local, it is filled only when the list changed.
	 */
	private List<PhotoInfo> value = new ArrayList<PhotoInfo>();
	/**
	 * Items with a "file:" URL, each uploaded through its own service request.
	 */
	private List<PhotoInfo> local = new ArrayList<PhotoInfo>();

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.supercard_edit_photo);
	}

	/**
	 * Needs adapter, which findViewById creates.
	 */
	@Override
	protected void processLogic() {		
		boolean changeData = false;
		List<PhotoInfo> urls = new ArrayList<PhotoInfo>();
		if (!changeData) {
			String firsts = FileUtils.getSuperCardInfo(this);
			if (method.isValidString(firsts)) {
				SuperCardFirstResult first = GsonUtils.fromJson(firsts, SuperCardFirstResult.class);
				if (first!=null && first.photos!=null) {
					String gson = GsonUtils.toJson(first.photos);
					@SuppressWarnings("unused")
					List<PhotoInfo> list = new ArrayList<SuperCardFirstResult.PhotoInfo>();
					
					// Photos that serialize with a "note" key are parsed as PhotoInfo lists.
					// Parsing twice gives oldList and urls separate objects, so the adapter's
					// items and the baseline are not shared.
					if (gson.contains("note")) {
						oldList = GsonUtils.fromJson(gson, new TypeToken<List<PhotoInfo>>(){});
						urls = GsonUtils.fromJson(gson, new TypeToken<List<PhotoInfo>>(){});
					}else {
						// Otherwise each photo's string form becomes a URL with an empty note.
						for(int i=0;i<first.photos.size();i++){
							PhotoInfo pi = (new SuperCardFirstResult()).new PhotoInfo(first.photos.get(i).toString(),"");
							oldList.add(pi);
							urls.add(pi);
						}
					}
					
				}
			}
		}
		if (urls != null && urls.size() > 0) {
			adapter.addPhotos(urls);
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// A camera shot is added as it is. Cases 99 and 998 pass the picked image through
			// cropImage first.
			case 97:
				// Code 97 is the request code every cropImage call here uses; the image is then
				// read from the saved camera URI and appended with an empty note.
				if (InfoMethod.getSavedCameraUri(this) != null) {
					new UserDynamicMtthod().setListViewHeight(listView);
					adapter.addPhoto((new SuperCardFirstResult()).new PhotoInfo(InfoMethod.getSavedCameraUri(this).toString(),""));
				}
				break;
			case 99:
				try {
					if (InfoMethod.getSavedCameraUri(this)!=null) {
						method.cropImage(InfoMethod.getSavedCameraUri(this), this, 97, 1f);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			case 998:
				if (data.getData() != null) {
					// The picked URI is resolved to a path, and that path is what gets cropped.
					String img_path = ImageUtils.getRealPathFromUri(context, data.getData());
					try {
						method.cropImage(Uri.parse(img_path), SuperEditPhotoActivity.this, 97, 1f);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 999: // 多选返回
				List<String> uri = data.getStringArrayListExtra("uris");
				if (uri != null) {
					try {
						if (uri.size() > 0) {
							String uris = uri.get(0);
							if (uris.startsWith("/storage/") || uris.startsWith("/system")) {
								uris = "file://" + uris;
								method.cropImage(Uri.parse(uris), this, 97, 1f);
							}else if (uris.startsWith("file:/")) {
								method.cropImage(Uri.parse(uris), this, 97, 1f);
							}else {
								method.openGarreryList(this);
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.main_head_title_text))
				.setText(R.string.super_edit_img);
		findViewById(R.id.super_btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.super_btn_back).setOnClickListener(this);
		findViewById(R.id.super_edit_photo_default_img).setOnClickListener(this);

		listView = (MyListView) findViewById(R.id.superedit_photo_gv);
		adapter = new SuperCardEditPhotoAdapter(this);
		listView.setAdapter(adapter);
		new UserDynamicMtthod().setListViewHeight(listView);
		findViewById(R.id.super_photo_save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.super_btn_back:
			finish();
			break;
		case R.id.super_edit_photo_default_img:
			if (iscanclick) {
				// Cleared so repeated taps do not open the picker dialog more than once.
				iscanclick = false;
				method.showDialog(this, SuperEditPhotoActivity.this);
			}			
			break;
		case R.id.super_photo_save_btn:
			Intent intent = new Intent();
			boolean tag = false;
			List<PhotoInfo> newurl = new ArrayList<PhotoInfo>();
			if (adapter.getCount()>0) {
				for(int i=0;i<adapter.getCount();i++){
					newurl.add(adapter.getItem(i));
				}
			}
			
			// Order matters: the same photos in a new order count as a change.
			if (!isSame(oldList, newurl)) {
				tag = true;
				boolean tou = false;
				int n = 0;
				if (adapter.getCount() > 0) {
					for (int i = 0; i < adapter.getCount(); i++) {
						// Items are split by scheme: "file:" ones are uploaded and "http:" or
						// "https:" ones are kept. An item with any other scheme lands in neither list.
						if (adapter.getItem(i).url.startsWith("file:")) {
							// tou becomes true only when the first item is a local file.
							if (i==0) {
								tou = true;
							}
							local.add(adapter.getItem(i));
						} else if (adapter.getItem(i).url.startsWith("http:") || adapter.getItem(i).url.startsWith("https:")) {
							value.add(adapter.getItem(i));
						}
					}
					if (local != null) {
						n = n + local.size();
						// Each local file gets its own upload request carrying its URI and note,
						// and n counts them.
						for (int j = 0; j < local.size(); j++) {
							Intent bin = new Intent();
							bin.setClass(this, PhotoUploadService.class);
							bin.putExtra("up", true);
							bin.putExtra("type", 0);
							bin.putExtra("uri", local.get(j).url);
							bin.putExtra("note", local.get(j).note);
							startService(bin);
						}
					}
				}
				String httpurl = "";
				if (value != null && value.size() > 0) {
					httpurl = GsonUtils.toJson(value);
				}
				// The final request reports the upload count, the remote items as JSON (an empty
				// string when there are none) and the tou flag.
				startService(new Intent(this, PhotoUploadService.class).putExtra("up", false).putExtra("name", "super").putExtra("num", n).putExtra("submit", httpurl).putExtra("tou",tou));
				// num is the total item count, local plus remote.
				intent.putExtra("num", newurl.size());
			}
			intent.putExtra("tag", tag);
			setResult(RESULT_OK, intent);
			SuperEditInfo sei = new SuperEditInfo();
			// The stored list puts remote items before local ones, so its order can differ from
			// the adapter's. When nothing changed, both lists are still empty here and an empty
			// photo list is stored.
			value.addAll(local);
			sei.photos = value;
			FileUtils.SharePrefrenceUtil.put(this, UID+"editphoto",GsonUtils.toJson(sei));
			UniversalImageLoadTool.clearMemoryCache();
			finish();
			break;
		}
	}
	
	/**
	 * Returns true only for lists of equal length whose items match position by position in both
	 * url and note. For example, [a, b] against [b, a] finds two mismatches and returns false. A
	 * null list never counts as the same.
	 */
	private boolean isSame(List<PhotoInfo> oldItems, List<PhotoInfo> newItems) {
		if (oldItems == null || newItems == null
				|| oldItems.size() != newItems.size())
			return false;
		int link = 0;
		for (int i = 0; i < oldItems.size(); i++) {
			if (!(oldItems.get(i).url).equals(newItems.get(i).url) || !(oldItems.get(i).note).equals(newItems.get(i).note)) {
				link++;
			}
		}
		if (link != 0) {
			return false;
		}
		return true;
	}
}

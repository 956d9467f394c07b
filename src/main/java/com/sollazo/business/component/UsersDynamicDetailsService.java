/*
 * Builds the picture grid and the row-wrapped liker avatars of a detail view, inside row
 * containers the caller passes in. setImages spreads up to nine thumbnails over three horizontal
 * rows. Each thumbnail comes from createViewImage and is wired to a preview that receives its list
 * index. createZanView rebuilds the avatar rows from a user list with at most MAX_CHILDS per row.
 * addZan, setLikeAvatar and cancleZan then add or remove the logged-in user's avatar in place,
 * either by appending to the last row or by finding the avatar through its uid tag. The uid given
 * to the constructor goes into a static field shared by all instances and is read when a preview
 * opens.
 */
package com.sollazo.business.component;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.User;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UniversalImageLoadTool;

import java.util.List;

public class UsersDynamicDetailsService {
	protected static final String TAG = "UsersDynamicDetailsService";
	protected Context context;
	protected LayoutInflater _mInflater;
	/**
	 * Static, so each constructor call overwrites it for every instance: a preview click from any
	 * instance passes whichever uid was stored last.
	 */
	protected static String uid;
	/**
	 * Row capacity for avatar rows; createZanView, setLikeAvatar and addZan all split or wrap rows
	 * at this count.
	 */
	final static int MAX_CHILDS = 6;

	public UsersDynamicDetailsService(Context context, String uid) {
		this.context = context;
		UsersDynamicDetailsService.uid = uid;
		// Kept for createViewImage, which inflates one thumbnail cell per picture.
		_mInflater = LayoutInflater.from(context);
	}

	/**
	 * linearlayout 显示图片
	 * 
	 * @param ll_img_container_lineone
	 * @param ll_img_container_linetwo
	 * @param ll_img_container_linethree
	 * @param image
	 */
	public void setImages(LinearLayout ll_img_container_lineone,
			LinearLayout ll_img_container_linetwo,
			LinearLayout ll_img_container_linethree, List<String> image) {

		// A null list throws here, before any container is touched.
		LogUtils.d(TAG, "image.size():" + image.size());

		// Row split by count: 1 to 3 pictures use one row, 4 is 2+2, 5 is 3+2, 6 is 3+3, and 7 to
		// 9 are 3+3 plus the rest in row three. Any size above nine matches no case, so all three
		// containers keep whatever they showed before.
		switch (image.size()) {
		case 0:
			// Rows are emptied as well as hidden, so thumbnails from an earlier call do not
			// reappear when the rows are shown again.
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			ll_img_container_lineone.setVisibility(View.GONE);
			ll_img_container_linetwo.setVisibility(View.GONE);
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		case 1:// 第一行显示一张图片
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			// Every cell follows the same steps: inflate it, start loading the "_s" variant of the
			// URL with the cell's progress bar, tag the image with its index, add it to the row,
			// and attach the preview listener.
			for (int i = 0; i < 1; i++) {
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				// The tag is the index in the whole list, not in the row, and the listener reads
				// it at click time to tell the preview which picture of the full list to open.
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			// Unused rows are cleared and hidden so that, when containers are reused, leftovers
			// from a longer list do not stay on screen.
			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			ll_img_container_linetwo.setVisibility(View.GONE);
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		case 2:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			for (int i = 0; i < 2; i++) {
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			ll_img_container_linetwo.setVisibility(View.GONE);
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		case 3:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			for (int i = 0; i < 3; i++) {
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			ll_img_container_linetwo.setVisibility(View.GONE);
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		case 4:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_linetwo.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			// Four pictures are split evenly as 2+2 instead of 3+1.
			for (int i = 0; i < 2; i++) { // 第一行2
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			// The index continues from 2, so the tags here are "2" and "3", matching their list
			// positions.
			for (int i = 2; i < 4; i++) { // 第二行2
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linetwo.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			ll_img_container_linethree.removeAllViews();
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		case 5:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_linetwo.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			// For five pictures, indices 0 to 2 go to row one and 3 to 4 go to row two.
			for (int i = 0; i < 3; i++) { // 第一行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			for (int i = 3; i < 5; i++) { // 第二行2
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linetwo.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			ll_img_container_linethree.removeAllViews();
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		case 6:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_linetwo.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			for (int i = 0; i < 3; i++) { // 第一行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			for (int i = 3; i < 6; i++) { // 第二行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linetwo.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			ll_img_container_linethree.removeAllViews();
			ll_img_container_linethree.setVisibility(View.GONE);
			break;
		// All three rows are shown and emptied before filling, because counts from 7 to 9 use each
		// of them.
		case 7:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_linetwo.setVisibility(View.VISIBLE);
			ll_img_container_linethree.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			for (int i = 0; i < 3; i++) { // 第一行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			for (int i = 3; i < 6; i++) { // 第二行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linetwo.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			// Only index 6 is left for row three, so this row holds a single thumbnail.
			for (int i = 6; i < 7; i++) { // 第三行1
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linethree.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			break;
		case 8:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_linetwo.setVisibility(View.VISIBLE);
			ll_img_container_linethree.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			for (int i = 0; i < 3; i++) { // 第一行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			for (int i = 3; i < 6; i++) { // 第二行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linetwo.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			// Indices 6 and 7 make a two-cell third row.
			for (int i = 6; i < 8; i++) { // 第三行2
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linethree.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			break;
		case 9:
			ll_img_container_lineone.setVisibility(View.VISIBLE);
			ll_img_container_linetwo.setVisibility(View.VISIBLE);
			ll_img_container_linethree.setVisibility(View.VISIBLE);
			ll_img_container_lineone.removeAllViews();
			ll_img_container_linetwo.removeAllViews();
			ll_img_container_linethree.removeAllViews();
			for (int i = 0; i < 3; i++) { // 第一行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_lineone.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			for (int i = 3; i < 6; i++) { // 第二行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linetwo.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}

			// Nine pictures fill the 3×3 grid completely; no case places more.
			for (int i = 6; i < 9; i++) { // 第三行3
				View view = createViewImage();
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ProgressBar progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				UniversalImageLoadTool.displayImage(getImgUrl(image.get(i)),iv,progressBar);
				iv.setTag(String.valueOf(i));
				ll_img_container_linethree.addView(view);
				iv.setOnClickListener(picturePreviewClickListener(context, iv, image));
			}
			break;
		}
	}

	/**
	 * Thumbnail URLs are built by passing the raw URL and the "_s" marker to
	 * StringUtils.getImgUrl; the preview itself receives the raw list.
	 */
	public String getImgUrl(String url) {
		return StringUtils.getImgUrl(url, "_s");
	}

	/**
	 * 创建View
	 * 
	 * @return 图片及加载进度条的视图
	 */
	private View createViewImage() {
		// A null root means the XML root's layout attributes are dropped, so the cell takes the
		// row's default parameters when it is added.
		View view = _mInflater.inflate(R.layout.item_grid_image, null);

		// Each image is a 90dp square with a 3dp right margin, which is the gap between
		// neighbouring thumbnails in a row.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				DeviceInfoUtils.dip2px(context, 90),
				DeviceInfoUtils.dip2px(context, 90));
		layoutParams.setMargins(0, 0,
				DeviceInfoUtils.dip2px(context, 3), 0);

		ImageView iv = (ImageView) view.findViewById(R.id.image);
		iv.setLayoutParams(layoutParams);
		// CENTER_CROP fills the square without distortion and trims whatever part of the picture
		// does not fit.
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

		ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.progress);
		// The bar is as wide as the image and 4 raw pixels tall, not 4dp. It sits along the
		// image's bottom edge while loading.
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(
				DeviceInfoUtils.dip2px(context, 90), 4);
		progressParams.gravity = Gravity.BOTTOM;
		progressBar.setLayoutParams(progressParams);

		return view;
	}

	/**
	 * 点击查看详情图片
	 * 
	 * @param context
	 * @param iv
	 * @param image
	 * @return
	 */
	private static View.OnClickListener picturePreviewClickListener(
			final Context context, final ImageView iv, final List<String> image) {
		// The listener captures the ImageView and the list, not the index, so it opens whatever
		// tag the view holds when clicked.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String tag = (String) iv.getTag();

				// The uid comes from the shared static field at click time, not from the instance
				// that built this listener.
				UIHelper.showPicturePreview(context, tag, image,uid);

			}
		};
	}

	/**
	 * Appends the logged-in user's avatar after the existing ones, like addZan but without making
	 * the outer layout visible. The first parameter is not used.
	 */
	public void setLikeAvatar(LinearLayout _mH_u_d_d_ll_zan_layout,
			LinearLayout _mH_u_d_d_ll_zan_container) {

		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
				DeviceInfoUtils.dip2px(context, 30),
				DeviceInfoUtils.dip2px(context, 30));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DeviceInfoUtils.dip2px(context, 4),
				DeviceInfoUtils.dip2px(context, 4), 0, 0);
		iv_params.setMargins(DeviceInfoUtils.dip2px(context, 4), 0, 0, 0);

		// The cast assumes every child of the container is a LinearLayout row, which holds when
		// the rows were built by createZanView, addZan or this method.
		if (_mH_u_d_d_ll_zan_container.getChildCount() > 0) {
			LinearLayout childlayout = (LinearLayout) _mH_u_d_d_ll_zan_container
					.getChildAt(_mH_u_d_d_ll_zan_container.getChildCount() - 1);
			// Only the last row is checked. For example, if it already holds 6 avatars, a new row
			// is started with this one, and otherwise the avatar joins that row.
			if (childlayout.getChildCount() >= MAX_CHILDS) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(createImageView(AppContext
						.getInstance().getLoginInfo().getUid(),
						iv_params));
				_mH_u_d_d_ll_zan_container.addView(linearLayout);
			} else {
				childlayout.addView(createImageView(AppContext
						.getInstance().getLoginInfo().getUid(),
						iv_params));
			}
		} else {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(params);
			linearLayout.addView(createImageView(AppContext
					.getInstance().getLoginInfo().getUid(),
					iv_params));
			_mH_u_d_d_ll_zan_container.addView(linearLayout);
		}
	}

	/**
	 * Clears the container and rebuilds it from the approvals in order. For 14 users, 14/6 gives 2
	 * full rows (indices 0–5 and 6–11), and the final row holds 12–13.
	 */
	public void createZanView(List<User> approvals,
			LinearLayout _mH_u_d_d_ll_zan_layout,
			LinearLayout _mH_u_d_d_ll_zan_container) {
		// Clearing comes first, so an empty list leaves no rows; the outer layout's visibility is
		// not changed in that case.
		_mH_u_d_d_ll_zan_container.removeAllViews();
		int size = approvals.size();
		if (size > 0) {
			// A single parameter object of each kind is shared by every row and every avatar built
			// in this call.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
					DeviceInfoUtils.dip2px(context, 30),
					DeviceInfoUtils.dip2px(context, 30));
			params.setMargins(DeviceInfoUtils.dip2px(context, 4),
					DeviceInfoUtils.dip2px(context, 4), 0, 0);
			iv_params.setMargins(DeviceInfoUtils.dip2px(context, 4), 0, 0, 0);

			_mH_u_d_d_ll_zan_layout.setVisibility(View.VISIBLE);

			// 每行最多 MAX_CHILDS 个头像，先填满整行
			int linearLayoutNum = size / MAX_CHILDS;
			for (int i = 0; i < linearLayoutNum; i++) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(params);
				// Row i takes indices i*MAX_CHILDS up to (i+1)*MAX_CHILDS-1, so row 1 covers 6 to
				// 11.
				for (int j = i * MAX_CHILDS; j < (i + 1) * MAX_CHILDS; j++) {
					linearLayout.addView(createImageView(
							approvals.get(j).getUid(), iv_params));
				}
				_mH_u_d_d_ll_zan_container.addView(linearLayout);
			}
			int num = linearLayoutNum * MAX_CHILDS;
			// When size is an exact multiple, for example 12, every user is already placed and no
			// partial row is added.
			if (num == size) {
				return;
			}
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(params);
			// The remaining size - num users, always fewer than MAX_CHILDS, go into one last
			// shorter row.
			for (int j = num; j < size; j++) {
				linearLayout.addView(createImageView(approvals.get(j).getUid(),
						iv_params));
			}
			_mH_u_d_d_ll_zan_container.addView(linearLayout);
		}
	}

	/**
	 * Builds one avatar tagged with its uid. cancleZan relies on this tag to find the logged-in
	 * user's avatar again.
	 */
	private ImageView createImageView(final String uid,
			LinearLayout.LayoutParams iv_params) {
		ImageView iv = new ImageView(context);
		iv.setLayoutParams(iv_params);
		// FIT_XY stretches the face image to the 30dp square from the shared parameters.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setTag(uid);
		// 加载图片
		UniversalImageLoadTool.disPlayUserFace(URLs
				.buildFaceUrl(uid, "s"),iv);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click passes this avatar's own captured uid to UIHelper.openSuperCard, unlike
				// the picture preview, which uses the static field.
				UIHelper.openSuperCard(context,uid);
			}
		});
		return iv;
		

	}

	/**
	 * Removes the logged-in user's avatar, looked up by its uid tag. If no view has that tag,
	 * nothing changes.
	 */
	public void cancleZan(LinearLayout _mH_u_d_d_ll_zan_container) {
		ImageView view = (ImageView) _mH_u_d_d_ll_zan_container
				.findViewWithTag(AppContext
				.getInstance().getLoginInfo().getUid());
		if(view!=null){
			// 头像可能在任意一行，从其所在的行中移除
			LinearLayout childlayout = (LinearLayout) view.getParent();
			childlayout.removeView(view);
		}
	}

	/**
	 * Makes the avatar section visible, then places the logged-in user's avatar with the same
	 * last-row rule as setLikeAvatar.
	 */
	public void addZan(LinearLayout _mH_u_d_d_ll_zan_layout,
			LinearLayout _mH_u_d_d_ll_zan_container) {
		_mH_u_d_d_ll_zan_layout.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams iv_params = new LinearLayout.LayoutParams(
				DeviceInfoUtils.dip2px(context, 30),
				DeviceInfoUtils.dip2px(context, 30));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(DeviceInfoUtils.dip2px(context, 4),
				DeviceInfoUtils.dip2px(context, 4), 0, 0);
		iv_params.setMargins(DeviceInfoUtils.dip2px(context, 4), 0, 0, 0);

		// With no rows yet, for example after createZanView ran with an empty list, the else
		// branch creates the first row.
		if (_mH_u_d_d_ll_zan_container.getChildCount() > 0) {
			LinearLayout childlayout = (LinearLayout) _mH_u_d_d_ll_zan_container
					.getChildAt(_mH_u_d_d_ll_zan_container.getChildCount() - 1);
			// A middle row shortened by cancleZan is never refilled. Only the last row's count
			// decides whether a new row starts.
			if (childlayout.getChildCount() >= MAX_CHILDS) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setLayoutParams(params);
				linearLayout.addView(createImageView(AppContext
						.getInstance().getLoginInfo().getUid(),
						iv_params));
				_mH_u_d_d_ll_zan_container.addView(linearLayout);
			} else {
				childlayout.addView(createImageView(AppContext
						.getInstance().getLoginInfo().getUid(),
						iv_params));
			}
		} else {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setLayoutParams(params);
			linearLayout.addView(createImageView(AppContext
					.getInstance().getLoginInfo().getUid(),
					iv_params));
			_mH_u_d_d_ll_zan_container.addView(linearLayout);
		}
	}
}

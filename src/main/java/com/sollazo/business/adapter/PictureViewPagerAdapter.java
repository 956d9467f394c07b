/*
 * Backs a ViewPager of zoomable pictures, where each page is a new PhotoView loaded from a URL.
 * Pictures come either as photo records or as plain URL strings, and getUrl reads both kinds. Taps
 * go to the caller's listener. For chat pictures shown inside the preview activity, a long press
 * opens that activity's action sheet.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.fresco.FrescoImageHelper;
import com.sollazo.business.bean.SuperCardFirstResult;
import com.sollazo.business.ui.haveveins.HaveveinShowPicturePreviewActivity;

import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片浏览页：每页一张可缩放的图片，点击交给 listener；来自聊天时长按弹出添加表情/保存/举报
 */
public class PictureViewPagerAdapter extends PagerAdapter {
	private Context context;
	private List<?> pictures;
	private View.OnClickListener listener;
	/**
	 * Stays false with the photo-record constructor, so long press is only wired for URL lists
	 * built with fromChat set to true.
	 */
	private boolean fromChat;

	public PictureViewPagerAdapter(Context context, List<SuperCardFirstResult.PhotoInfo> photos, View.OnClickListener listener) {
		this.context = context;
		this.pictures = photos;
		this.listener = listener;
	}

	public PictureViewPagerAdapter(Context context, List<String> urls, View.OnClickListener listener, boolean fromChat) {
		this.context = context;
		this.pictures = urls;
		this.listener = listener;
		this.fromChat = fromChat;
	}

	private String getUrl(int position) {
		Object picture = pictures.get(position);
		// A photo record gives its url field. Any other element is cast to String.
		return picture instanceof SuperCardFirstResult.PhotoInfo ? ((SuperCardFirstResult.PhotoInfo) picture).url : (String) picture;
	}

	@Override
	public int getCount() {
		return pictures == null ? 0 : pictures.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page after
		// notifyDataSetChanged, so replaced pictures are shown.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final String url = getUrl(position);
		PhotoView photoView = new PhotoView(context);
		FrescoImageHelper.getImage(url, photoView);
		photoView.setOnClickListener(listener);
		// The instanceof check keeps the cast inside the listener from failing when this adapter
		// is used in another screen.
		if (fromChat && context instanceof HaveveinShowPicturePreviewActivity) {
			// The action sheet is told whether the picture is a GIF, judged only by whether the
			// URL ends in .gif.
			photoView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					((HaveveinShowPicturePreviewActivity) context).showActionSheet(url != null && url.endsWith(".gif"));
					// Returning true consumes the long press, so the click listener does not also
					// fire for it.
					return true;
				}
			});
		}
		// The page fills the pager and is itself the key object: isViewFromObject compares it by
		// identity and destroyItem removes it.
		container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return photoView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Each page parses the whole banner list from its arguments with Gson and keeps only its own
 * entry. A missing list or an out-of-range page yields a blank image that ignores taps. The
 * picture loads through FrescoImageHelper, and a tap passes the banner's value and the banner
 * itself to WebViewActivity.
 */
package com.sollazo.business.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollazo.business.bean.SearchFriends.SearchBanner;

import java.util.List;

/**
 * One banner page: arguments "banner" (all banners as JSON), "page" (this one's index) and
 * "height" (pixels, 0 for the pager's). Shows the banner's picture; a tap opens its page.
 */
public class FirstImg extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments must be set when the fragment is created; without them this is null and
		// onCreateView fails.
		Bundle args = getArguments();
		List<SearchBanner> banners = new Gson().fromJson(args.getString("banner"),
				new TypeToken<List<SearchBanner>>() {
				}.getType());
		int page = args.getInt("page");
		int height = args.getInt("height");
		FrescoImageView image = new FrescoImageView(inflater.getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
		if (banners == null || page < 0 || page >= banners.size()) {
			return image;
		}
		final SearchBanner banner = banners.get(page);
		FrescoImageHelper.getImage(banner.url, image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Banners with an empty value still show but open nothing.
				if (!TextUtils.isEmpty(banner.value)) {
					WebViewActivity.start(v.getContext(), "BANER_SHARE", banner.value, banner);
				}
			}
		});
		return image;
	}
}

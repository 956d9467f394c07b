/*
 * Renders a detail header for an invitation post from one DynamicInfo object and turns taps on its
 * sections into screen launches. After inflation, findViews binds every child view and setupLayout
 * sizes the banner and registers click listeners, so both must run before setData. setData stores
 * the info and fills the banner, publisher, price, schedule, address, join summary, address types,
 * highlights and counters, and then rebuilds the mixed text and image content list. The stored
 * dynamicInfo is then read by the click handler, the image previews and the POI search listener,
 * which can overwrite its coordinates.
 */
package com.sollazo.business.ui.tryst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.discover.MeetingPublishActivity;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.ui.mine.LocationActivity;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.JYGallery;
import com.sollazo.business.widget.SlidingIndicator;
import com.sollazo.business.widget.TickerHeader;
import com.sollazo.business.widget.TickerheaderHandle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrystDetailHeader extends LinearLayout implements View.OnClickListener {

	public TrystDetailHeader(Context context) {
		super(context);
	}

	public TrystDetailHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Banner of post images; setupLayout gives it a height derived from the screen width.
	 */
	private TickerHeader bannerHeader;
	/**
	 * When true, setData hides the join section whatever the join count is.
	 */
	public boolean autoScroll = false;
	private JYGallery gallery;
	private SlidingIndicator indicator;
	private TextView nameText, postText, titleText;
	private SimpleDraweeView avatar;
	private RelativeLayout timeLayout, locationLayout, joinLayout;

	private TextView scheduleText, timeText, addressText, distanceText,
			priceText, addressTypeText, joinCountText, joinTipText,
			lightspotsText;
	private FrescoImageView joinAvatar;

	/**
	 * Last value passed to setData, possibly null; the click handlers and content views read it
	 * later.
	 */
	public DynamicInfo dynamicInfo;

	/**
	 * Banner height as a fraction of its width; imageWidth keeps its 720 default only when the
	 * screen width is not read.
	 */
	float imageRatio = 0.65f;
	int imageWidth = 720;
	int imageHeight = 200;

	/**
	 * Views are bound first because setupLayout dereferences them right away.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		setupLayout();
	}

	private void setupLayout() {
		// In edit mode the context is not cast to Activity, so the 720 default width is kept.
		if (!this.isInEditMode()) {

			imageWidth = DeviceInfoUtils.getScreenWidth((Activity) getContext());
		}

		// For example, a 1080 px wide screen gives 1080 * 0.65 = 702 px of banner height.
		imageHeight = (int) (imageWidth * imageRatio);
		ViewGroup.LayoutParams lp = bannerHeader.getLayoutParams();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = imageHeight;
		bannerHeader.setLayoutParams(lp);

		timeLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		joinLayout.setOnClickListener(this);
		addressTypeLayout.setOnClickListener(this);
		avatar.setOnClickListener(this);
	}

	/**
	 * Every later method dereferences these fields, so this must run before setupLayout or
	 * setData.
	 */
	public void findViews() {
		bannerHeader = (TickerHeader) findViewById(R.id.tryst_detail_ticks);
		gallery = (JYGallery) findViewById(R.id.tryst_detail_gallery);
		indicator = (SlidingIndicator) findViewById(R.id.tryst_detail_indicator);
		nameText = (TextView) findViewById(R.id.tryst_detail_name_text);
		postText = (TextView) findViewById(R.id.tryst_detail_post_text);
		titleText = (TextView) findViewById(R.id.tryst_detail_title_text);
		tagText = (TextView) findViewById(R.id.tryst_detail_type_text);
		avatar = (SimpleDraweeView) findViewById(R.id.tryst_detail_avatar);

		timeLayout = (RelativeLayout) findViewById(R.id.tryst_detail_time_layout);
		scheduleText = (TextView) findViewById(R.id.tryst_detail_time_layout_title);
		timeText = (TextView) findViewById(R.id.tryst_detail_time_layout_text);

		locationLayout = (RelativeLayout) findViewById(R.id.tryst_detail_location_layout);
		addressText = (TextView) findViewById(R.id.tryst_detail_address_text);
		distanceText = (TextView) findViewById(R.id.tryst_detail_distance_text);
		priceText = (TextView) findViewById(R.id.tryst_detail_price);

		addressTypeLayout = (RelativeLayout) findViewById(R.id.tryst_detail_address_type_layout);
		addressTypeText = (TextView) findViewById(R.id.tryst_detail_address_type_text);
		joinLayout = (RelativeLayout) findViewById(R.id.tryst_detail_join_number_layout);
		joinAvatar = (FrescoImageView) findViewById(R.id.tryst_detail_join_avatar);
		joinCountText = (TextView) findViewById(R.id.tryst_detail_join_count);
		joinTipText = (TextView) findViewById(R.id.tryst_detail_join_tip);

		lightspotsLayout = (LinearLayout) findViewById(R.id.tryst_detail_lightspots_layout);
		lightspotsText = (TextView) findViewById(R.id.tryst_detail_lightspots_text);

		descriptionLayout = (RelativeLayout) findViewById(R.id.tryst_detail_description_isummary_layout);
		contentLayout = (LinearLayout) findViewById(R.id.description_isummary_item_contents_layout);
		heatLayout = (RelativeLayout) findViewById(R.id.tryst_heat_layout);
		titleLabelText = (TextView) findViewById(R.id.item_text_title);
		statsLayout = (LinearLayout) findViewById(R.id.item_layout_extra);
		heatText = (TextView) findViewById(R.id.tryst_hot_text);
		heatValueText = (TextView) findViewById(R.id.item_text_hot);
		viewNumText = (TextView) findViewById(R.id.item_text_view);
		approvalNumText = (TextView) findViewById(R.id.item_text_approval);
		commentNumText = (TextView) findViewById(R.id.item_text_comment);
		repostsNumText = (TextView) findViewById(R.id.item_text_reposts);

	}

	/**
	 * Weekday values of the post, recomputed on each setData call.
	 */
	public ArrayList<Integer> timeList;
	private RelativeLayout addressTypeLayout;
	public TextView tagText;

	/**
	 * A null argument is stored and the method returns at once, so the views keep whatever they
	 * showed before.
	 */
	public void setData(DynamicInfo info) {

		this.dynamicInfo = info;
		if (info == null) {
			return;
		}

		timeList = TrystTimeActivity.weekdaysOf(info, false);
		ArrayList<Object> list = new ArrayList<Object>();
		// Blank or null logo entries are dropped so the banner shows no empty pages.
		for (String item : info.bannerLogos) {
			if (item != null && item.trim().length() > 0) {

				list.add(item);
			}
		}
		bannerHeader.setItems(list);
		// The handle builds and recycles the image view for each banner page.
		bannerHeader.setHandle(tickerHandle);

		String faceUrl = URLs.buildFaceUrl(info.topic_uid + "", "s");
		FrescoParam param = new FrescoParam(faceUrl);
		param.setDefaultImage(R.drawable.defaultavatar_120);
		param.setRoundAsCircle(true);
		param.setBorde(Color.WHITE,
				DeviceInfoUtils.dip2px(getContext(), 1.0f));
		FrescoImageHelper.getImage(param, avatar, null);

		String userName = (info.name);
		nameText.setText(userName);
		// Sex 1 shows the male badge, any other positive value shows the female badge, and zero or
		// below clears the drawable.
		if (info.sex > 0) {
			int resBg = info.sex == 1 ? R.drawable.senior_male_level
					: R.drawable.senior_female_level;
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, resBg, 0);
		} else {
			nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		// The company is prefixed only when the post does not already start with it; company "X"
		// with post "Manager" becomes "X Manager".
		String position = (info.post + "");
		if (!StringUtils.isEmpty(info.company)) {

			if (!position.trim().startsWith(info.company + "")) {

				position = info.company + " " + info.post;
			}
		}
		// The line is hidden when the combined text is blank.
		if (!StringUtils.isEmpty(position.trim())) {

			postText.setText(position);
			postText.setVisibility(View.VISIBLE);
		} else {
			postText.setVisibility(View.GONE);
		}

		String titleString = (info.title);
		titleText.setText(StringUtils.formatText(titleString));

		tagText.setVisibility(View.GONE);

		// Money is stored in hundredths, and integer division tests whether it is a whole amount:
		// 1500 shows "15", while 1550 is formatted as "15.50"; with pattern ".00", 50 shows ".50".
		if (info.money == ((info.money / 100) * 100)) {

			int show = (info.money / 100);
			priceText.setText(show + "元/次");
		} else {
			DecimalFormat df = new DecimalFormat(".00");
			String show = df.format(info.money / 100f);
			priceText.setText(show + "元/次");
		}

		String timeString = "";
		timeString = MeetingPublishActivity.formatWeekdays(TrystTimeActivity
				.weekdaysOf(info, false));
		timeText.setText(timeString);

		addressText.setText(info.address);
		distanceText.setText(info.distance);

		// A null join list counts as zero joiners.
		int len = info.join_uids != null ? info.join_uids.size() : 0;
		if (len == 0 || autoScroll) {

			joinLayout.setVisibility(View.GONE);
		} else {
			joinLayout.setVisibility(View.VISIBLE);
			String tip = info.join_tip;
			joinTipText.setText(tip);
			if (info.join_uids != null && info.join_uids.size() > 0) {
				String faceUrl2 = URLs.buildFaceUrl(
						String.valueOf(info.join_uids.get(0)), "s");
				FrescoImageHelper.getAvatar(faceUrl2, joinAvatar);
				joinAvatar.setVisibility(View.VISIBLE);

				// Only the first joiner's avatar is shown; the count is hidden for a single joiner
				// and gets a "+" above 99, so 120 shows "120+".
				if (info.join_num == 1) {

					joinCountText.setVisibility(View.GONE);
				} else {
					joinCountText.setVisibility(View.VISIBLE);
					joinCountText.setText(info.join_num
							+ (info.join_num > 99 ? "+" : ""));
				}
			} else {
				joinCountText.setVisibility(View.GONE);
				joinAvatar.setVisibility(View.GONE);
			}
		}

		// Address types are joined with commas and no trailing separator; ["a","b"] gives "a,b",
		// and an empty list gives "".
		StringBuilder sb = new StringBuilder();
		for (Iterator<String> iterator = info.address_type.iterator(); iterator
				.hasNext();) {
			String item = iterator.next();
			sb.append(item);
			if (iterator.hasNext()) {
				sb.append(",");
			}
		}

		addressTypeText.setText(sb.toString());

		StringBuilder sbLightSpots = new StringBuilder();

		// Non-blank highlights become bullet lines separated by newlines; ["x", " ", "y"] gives "·
		// x\n· y".
		if (info.lightspots != null) {
			for (String item : info.lightspots) {
				if (item != null) {
					if (item.trim().length() != 0) {
						if (sbLightSpots.length() > 0) {
							sbLightSpots.append("\n");
						}
						sbLightSpots.append("·").append(" ").append(item);
					}
				}
			}
		}
		lightspotsText.setText(sbLightSpots.toString());

		titleLabelText.setText(R.string.trysts);
		// The same heat value is written to both heat labels.
		heatText.setText(info.heat + "℃");
		heatValueText.setText(info.heat + "℃");
		viewNumText.setText((info.view_num) + "次");
		approvalNumText.setText(info.approval_num + "次");
		commentNumText.setText(info.comment_num + "次");
		repostsNumText.setText(info.reposts_num + "次");
		// Runs last because addContentViews reads the dynamicInfo field set above.
		addContentViews();
	}

	private LinearLayout lightspotsLayout;
	private LinearLayout contentLayout;
	private RelativeLayout descriptionLayout;
	private RelativeLayout heatLayout;
	private TextView titleLabelText;
	private LinearLayout statsLayout;
	private TextView heatText, heatValueText, viewNumText, approvalNumText,
			commentNumText, repostsNumText;

	/**
	 * 添加内容视图
	 */
	private void addContentViews() {

		// Old children are cleared first so repeated setData calls don't stack duplicate content.
		contentLayout.removeAllViews();

		if (dynamicInfo == null || dynamicInfo.content == null) {
			return;
		}
		// imageIndex counts only picture entries, so each image's position matches its index in
		// imageUrls for the preview.
		imageUrls = new ArrayList<String>();
		int imageIndex = 0;
		for (final PublishContentInfo info : dynamicInfo.content) {
			PublishContentInfoType typeto = PublishContentInfoType
					.getType(info.type);
			// Entries whose type code maps to no known type are skipped.
			if (typeto != null) {
				switch (typeto) {
				case TEXT:
					addTextView(getContext(), info.value.toString());
					break;
				case PIC:
					imageUrls.add(info.value.toString());
					addImageView(getContext(), info.value.toString(),
							imageIndex);
					imageIndex++;
					break;

				}
			}
		}
	}

	// Reads width and height from the third- and second-to-last path segments of the image URL
	private int[] parseSize(String src) {
		if (src != null && src.trim().length() > 0 && src.contains("/")) {
			// For ".../720/480/name.jpg" the segments read are "720" and "480".
			String[] arrays = src.split("/");
			if (arrays != null && arrays.length >= 3) {
				String strW = arrays[arrays.length - 3];
				String strH = arrays[arrays.length - 2];

				// Any parse failure returns null, and the caller then keeps a 1:1 ratio.
				try {
					int width = Integer.parseInt(strW);
					int height = Integer.parseInt(strH);
					return new int[] { width, height };
				} catch (Exception e) {
				}
			}
		}
		return null;
	}

	/**
	 * URLs of all content images in display order; every image click passes this list to the
	 * preview.
	 */
	List<String> imageUrls = new ArrayList<String>();

	/**
	 * Appends one image to the content list, sized by the URL's embedded width and height when
	 * present, and returns the view.
	 */
	protected SimpleDraweeView addImageView(final Context context,
			String value, final int position) {
		SimpleDraweeView imageView = FrescoImageHelper.createView(context);
		UIUtils.setImageStyle(imageView, false);

		float ratio = 1f;

		int[] wh = null;
		if (value != null) {

			wh = parseSize(value);
			if (wh != null) {

				// A 720/480 URL gives a ratio of 1.5; a zero height would give an infinite ratio.
				ratio = (float) wh[0] / wh[1] * 1f;
			}
		}
		imageView.setAspectRatio(ratio);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0,
				DeviceInfoUtils.dip2px(context, 15));
		contentLayout.addView(imageView, layoutParams);

		// An empty URL still adds a view to the layout, but it is hidden and gets no click
		// handler.
		if (StringUtils.isEmpty(value)) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);

			FrescoParam param = new FrescoParam(value);
			param.setDefaultImage(R.drawable.image_fail);

			// When the URL carries no size, a different helper loads the image instead of the
			// plain one.
			if (wh == null) {

				FrescoImageHelper.getImage_ChangeRatio(param, imageView);
			} else {

				FrescoImageHelper.getImage(param, imageView, null);
			}
			// Opens the picture preview at this image's index, with all image URLs and the post
			// id.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NavigationUtil.startPicturePreview(context, imageUrls,
							position, dynamicInfo.id + "");
				}
			});
		}
		return imageView;
	}

	/**
	 * Appends a selectable text block with a 15 dp bottom margin; empty text is added but hidden.
	 */
	protected TextView addTextView(final Context context, String txt) {
		TextView tv = new TextView(context);
		tv.setTextAppearance(context, R.style.textview_default);
		// getLineSpacingExtra is missing on older platform levels, so any error is ignored and the
		// default spacing stays.
		try {
			tv.setLineSpacing(tv.getLineSpacingExtra(), 1.3f);
		} catch (Throwable e) {
		}

		tv.setVisibility(StringUtils.isEmpty(txt) ? View.GONE : View.VISIBLE);

		tv.setText(txt);
		// setTextIsSelectable exists only from Honeycomb on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tv.setTextIsSelectable(true);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0,
				DeviceInfoUtils.dip2px(context, 15));

		contentLayout.addView(tv, layoutParams);
		return tv;
	}

	/**
	 * Supplies the banner's page views, sized imageWidth by imageHeight, so it relies on
	 * setupLayout having run.
	 */
	TickerheaderHandle tickerHandle = new TickerheaderHandle() {

		@Override
		public View createView(BaseAdapter adapter, int position,
				View convertView, ViewGroup parent) {
			View tmp = null;
			// Recycled views are reused, and only new ones get layout params.
			if (convertView == null) {

				SimpleDraweeView imageView = FrescoImageHelper
						.createView(getContext());
				tmp = imageView;
				imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth,
						imageHeight));
			} else {
				tmp = convertView;
			}

			String url = (String) adapter.getItem(position);
			FrescoParam param = new FrescoParam(url);
			param.setDefaultImage(R.drawable.image_fail);

			FrescoImageHelper.getImage(param, (SimpleDraweeView) tmp, null);

			return tmp;
		}

		// Tapping a banner page does nothing.
		@Override
		public void onItemClick(Object adapter, View view) {
		}

	};

	/**
	 * Each section tap does nothing until setData has stored a non-null dynamicInfo.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tryst_detail_time_layout:

			if (dynamicInfo != null) {
				// The schedule opens read-only when the viewer published the post or has a join
				// state other than -1.
				boolean justLook = dynamicInfo.topic_uid == AppContext.getInstance()
						.getLoginUid() || dynamicInfo.getJoin_state() != -1;
				ArrayList<Integer> hasTimes = TrystTimeActivity.weekdaysOf(
						dynamicInfo, false);

				Intent intent = new Intent(getContext(),
						SkillChooseTimeActivity.class);
				intent.putExtra("EXTRA_JUSTLOOK",
						justLook);
				intent.putIntegerArrayListExtra(
						"extra_datalist", hasTimes);
				intent.putExtra("EXTRA_FROM", 1);
				((Activity) getContext()).startActivity(intent);
			}

			break;

		case R.id.tryst_detail_location_layout:
			if (dynamicInfo != null) {
				Intent intent = new Intent(getContext(),
						LocationActivity.class);
				intent.putExtra("from", 0);
				// Coordinates are passed as a two-element array ordered latitude, longitude.
				intent.putExtra("lat", new double[] { dynamicInfo.lat,
						dynamicInfo.lng });
				intent.putExtra("name", dynamicInfo.address);
				getContext().startActivity(intent);
			}
			break;

		case R.id.tryst_detail_join_number_layout: {
			// The members screen opens only when the join list holds at least one entry.
			if (dynamicInfo != null && dynamicInfo.join_list != null
					&& dynamicInfo.join_list.size() > 0) {
				LogUtils.d("cccmax", "mInfo.join_list "
						+ dynamicInfo.join_list.size());
				Intent intent = new Intent(getContext(),
						TrystJoinMembersActivity.class);
				intent.putExtra("data", (ArrayList) dynamicInfo.join_list);
				NavigationUtil.startActivitySafely(getContext(), intent);
			}
			break;
		}
		case R.id.tryst_detail_address_type_layout:
			if (dynamicInfo != null) {
				NavigationUtil.startTrystSneceForResult(getContext(), 0,
						dynamicInfo.address_type, true);
			}
			break;

		case R.id.tryst_detail_avatar:

			// The publisher's card opens only for a positive user id.
			if (dynamicInfo != null && dynamicInfo.topic_uid > 0) {
				UIHelper.openSuperCard(getContext(),
						dynamicInfo.topic_uid + "");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the first POI search result's coordinates into dynamicInfo, so a later location tap
	 * uses them.
	 */
	OnPoiSearchListener poiListener = new OnPoiSearchListener() {

		@Override
		public void onPoiSearched(PoiResult poiResult, int rcode) {

			try {
				// A nonzero result code is ignored, and any exception below is swallowed.
				if (rcode != 0) {
					return;
				}

				if (poiResult == null || poiResult.getQuery() == null) {
					return;
				}

				List<PoiItem> poiItems = poiResult.getPois();
				poiResult.getSearchSuggestionCitys();
				if (poiItems != null && poiItems.size() > 0) {
					// Only the first result is used; the method returns early when there are no
					// results or no query.
					PoiItem poiItem = poiItems.get(0);

					LatLonPoint latLonPoint = poiItem.getLatLonPoint();
					dynamicInfo.lat = latLonPoint.getLatitude();
					dynamicInfo.lng = latLonPoint.getLongitude();
				}

			} catch (Exception e) {
			}
		}

		@Override
		public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		}

	};

}

/*
 * A feed header view that takes its child views once it is inflated and then, on each bind, fills
 * in a feed item's author, repost avatar, heat, address and picture count. It then rebuilds a
 * vertical content container from the item's content list. Each entry is handled by its type:
 * pictures become aspect-ratio image views, text becomes linkified text, and cards become inflated
 * link cards that open a web page. onFinishInflate must run before bind, because bind writes to
 * the views it looks up. Taps on the content container reach the empty onClick.
 */
package com.sollazo.business.ui.cell.feed;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.facebook.fresco.FrescoParam;
import com.sollazo.business.R;
import com.sollazo.business.adapter.DynamicListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.bean.SearchFriends;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.discover.PublishActivity;
import com.sollazo.business.ui.feedlist.cell.FeedListLinkHolder;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.DeviceInfoUtils;
import com.sollazo.business.utils.GsonUtils;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.PatternUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.LinkTextView;
import com.sollazo.business.widget.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkHeader extends RelativeLayout implements View.OnClickListener{

	/**
	 * Screen width in pixels, read once in the constructor; bind subtracts a 24dp margin from it
	 * before passing it to addImage.
	 */
	int screenWidth;

	public LinkHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public View repostLayer;
	public FrescoImageView repostAvatar; // 转发头像
	
	public FrescoImageView avatar;
	
	TextView nameText;
	TextView postText;
	
	public View heatLayer;
	public TextView heatText;
	
	LinearLayout contentContainer;

	TextView picCountText;
	View picCountLayer;
	
	TextView addressText;
	View addressLayer;

	/**
	 * Appends a bold title line; the negative 2dp bottom margin pulls the next child up toward it.
	 */
	private void addTitle(Context mContext, String text){
		TextView v = new TextView(mContext);
		v.setText(text);
		v.setTextAppearance(mContext, R.style.common_large_bold_666);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, DeviceInfoUtils.dip2px(mContext, 10), 0, -1 * DeviceInfoUtils.dip2px(mContext, 2));
		contentContainer.addView(v, p);
	}
	
	/**
	 * Holds the card parsed most recently in bind; each CARD entry overwrites it, so with several
	 * cards only the last one stays here.
	 */
	FeedListLinkHolder.CardInfo cardInfo;
	
	/**
	 * Inflates with a null parent, so the params below decide the layout: 4dp on each side and
	 * 15dp on top.
	 */
	private void addCard(final FeedListLinkHolder.CardInfo info){
		View v = LayoutInflater.from(getContext()).inflate(R.layout.linkinfo_card_layout, null);
		TextView title = (TextView) v.findViewById(R.id.item_title);
		TextView digest = (TextView) v.findViewById(R.id.item_digest);
		SimpleDraweeView avatar = (SimpleDraweeView) v.findViewById(R.id.item_img);
		FrescoParam param = new FrescoParam(info.img);
		param.setDefaultImage(R.drawable.default_load);
		FrescoImageHelper.getImage(param, avatar, null);
		title.setText(info.title);
		digest.setText(info.digest);
		android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(DeviceInfoUtils.dip2px(getContext(), 4.0f),
				DeviceInfoUtils.dip2px(getContext(), 15),
				DeviceInfoUtils.dip2px(getContext(), 4.0f), 0);
		contentContainer.addView(v, p);
		// The listener reads the info argument, so each card opens its own link.
		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(info != null){
					SearchFriends.SearchBanner banner = new SearchFriends.SearchBanner();
					banner.title = info.title;
					banner.value = info.url;
					WebViewActivity.start(getContext(), "BANER_SHARE", info.url, banner);
				}
			}
		});
	}
	
	// Reads width and height from the third- and second-to-last path segments of the image URL
	private int[] parseRatio(String url){
		// For example, ".../640/480/a.jpg" splits into [..., "640", "480", "a.jpg"] and gives
		// {640, 480}. Fewer than three segments, or segments that are not numbers, give null.
		if(url != null && url.trim().length() > 0 && url.contains("/")){
			String[] arr = url.split("/");
			if(arr != null && arr.length >= 3){
				String widthStr = arr[arr.length - 3];
				String heightStr = arr[arr.length - 2];
				try{
					int[] ratios = new int[] {Integer.parseInt(widthStr), Integer.parseInt(heightStr)};
					return ratios;
				}catch(Exception e){
					return null;
				}
			}
		}
		return null;
		
	}
	
	/**
	 * The aspect ratio is width over height, and it stays at 1 (square) when the URL gives no
	 * size.
	 */
	void addImage(final Context mContext, String url, int width, boolean clickable, 
			final int position, final List<String> images, final boolean noPreview, final String id) {
		float ratio = 1;
		int[] ratios = parseRatio(url);
		if(ratios != null){
			ratio = (ratios[0] * 1f / ratios[1] );
			// Only non-clickable images get a floor: a 300x600 image (0.5) is raised to 0.666, so
			// the view is at most about 1.5 times as tall as it is wide. The crop below then keeps
			// the top centre of the picture.
			if(clickable == false && ratio < 0.666f){
				ratio = 0.666f;
			}
		}
		SimpleDraweeView v = FrescoImageHelper.createView(mContext);
		UIUtils.setImageStyle(v, false);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(0, DeviceInfoUtils.dip2px(mContext, 15), 0, 0);
		contentContainer.addView(v, p);
		v.setAspectRatio(ratio);
		if(clickable){
			FrescoParam param = new FrescoParam(url);
			param.setDefaultImage(R.drawable.default_load);
			// When the URL gave no size, the ChangeRatio loader is used instead of the plain one,
			// and the view starts at ratio 1.
			if(ratios == null){
				FrescoImageHelper.getImage_ChangeRatio(param, v);
			}else{
				FrescoImageHelper.getImage(param, v, null);
			}
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// images is the same list bind keeps adding to, so at click time it holds
					// every picture of the item. position counts pictures only, not all content
					// entries.
					if(!noPreview)
						NavigationUtil.startPicturePreview(mContext, images, position, id);
				}
			});
		}else{
			FrescoParam param = new FrescoParam(url);
			param.setDefaultImage(R.drawable.default_load);
			param.setScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			param.setScaleFocusPoint(0.5f, 0);
			FrescoImageHelper.getImage(param, v, null);
		}
	}

	/**
	 * Text is made non-focusable and non-clickable, and the link movement method handles taps on
	 * the linkified spans.
	 */
	void addText(final Context mContext, String text, boolean markdown) {
		TextView v = (TextView) LayoutInflater.from(getContext()).inflate(
				R.layout.text_for_pinterest_item_layout, null);
		v.setMovementMethod(new LinkTextView.LocalLinkMovementMethod());
		v.clearFocus();
		v.setFocusable(false);
		v.setClickable(false);
		v.setLongClickable(false);
		SpannableString span = new SpannableString(text);
		v.setText(PatternUtil.linkify(mContext, span, new PatternUtil.OnUrlClickListener() {
			@Override
			public void onUrlClick(String url) {
				// Each linkified URL opens in the web view with a fixed title and content string;
				// only value and the start URL vary.
				SearchFriends.SearchBanner banner = new SearchFriends.SearchBanner();
				banner.title = "机遇";
				banner.content = "机遇";
				banner.url = "";
				banner.value = url;
				WebViewActivity.start(getContext(), "BANER_SHARE", url, banner);
			}
		}));
		// The view is added without params, so the container creates default LinearLayout params.
		// Those are then cast, given a 9dp top and -1dp bottom margin, and set back.
		contentContainer.addView(v);
		LinearLayout.LayoutParams p = (android.widget.LinearLayout.LayoutParams) v
				.getLayoutParams();
		p.setMargins(0, DeviceInfoUtils.dip2px(mContext, 9), 0, -1 * DeviceInfoUtils.dip2px(mContext, 1));
		v.setLayoutParams(p);
	}

	public void bind(final DynamicInfo info){
		// The view is reused across items, so the old content is cleared first; without this,
		// blocks from earlier items would pile up.
		contentContainer.removeAllViews();
		nameText.setText(StringUtils.nullToEmpty(info.getName()));
		postText.setText(StringUtils.nullToEmpty(info.getPost()));
		FrescoImageHelper.getAvatar(URLs.buildFaceUrl("" + info.getTopic_uid()), avatar);
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The source flag for the card screen is 26 for type 20001, 30 for type 20002, and
				// 0 for any other type.
				int flag = 0;
				if(info.type == 20001){
					flag = 26;
				}
				if(info.type == 20002){
					flag = 30;
				}
				UIHelper.openSuperCardFrom(getContext(), info.getTopic_uid()+"", flag);
			}
		});
		// Repost items also show the reposter's avatar, which opens that user's card with flag 35;
		// other items hide the repost layer.
		if(DynamicListAdapter.isRepostType(info.type)){
			repostLayer.setVisibility(View.VISIBLE);
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl("" + info.repost_uid), repostAvatar);
			repostAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.openSuperCardFrom(getContext(), info.repost_uid+"", 35);
				}
			});
		}else{
			repostLayer.setVisibility(View.GONE);
		}
		// Heat is shown as a number with a degree Celsius suffix.
		heatText.setText(info.heat + "℃");
		if(!StringUtils.isEmpty(info.title)){
			addTitle(getContext(), info.title);
		}
		if(!TextUtils.isEmpty(info.address)){
			addressText.setText(info.address);
			addressLayer.setVisibility(View.VISIBLE);
		}else{
			addressLayer.setVisibility(View.GONE);
		}
		// The picture-count views are looked up in onFinishInflate and are only used when the
		// inflated layout has them.
		if(picCountLayer != null){
			if(info.pic_num > 0){
				picCountLayer.setVisibility(View.VISIBLE);
				picCountText.setText(info.pic_num + "图");
			}else{
				picCountLayer.setVisibility(View.GONE);
			}
		}
		// With no content list, the container stays empty apart from a possible title.
		if (info.content != null) {
			int margin = DeviceInfoUtils.dip2px(getContext(), 24);
			int index = 0;
			List<String> images = new ArrayList<String>();
			// Entries are added in list order. index only advances on pictures, so [TEXT, PIC,
			// PIC] gives the pictures positions 0 and 1. Entries whose type does not resolve are
			// skipped.
			for (PublishActivity.PublishContentInfo contentInfo : info.content) {
				PublishActivity.PublishContentInfoType type = PublishActivity.PublishContentInfoType.getType(contentInfo.type);
				if(type != null){
					switch (type) {
					case PIC:
						images.add(contentInfo.value.toString());
						addImage(getContext(), contentInfo.value.toString(), (screenWidth - margin), true, index
								, images, false, info.id+"");
						index++;
						break;
					case TEXT:
						addText(getContext(), contentInfo.value.toString(), false);
						break;
					case CARD:
						// The card value is turned back into a JSON string and parsed into a
						// JSONObject; if parsing fails, the trace is printed and that card is
						// skipped.
						String content = GsonUtils.toJson(contentInfo.value);
						if(InfoMethod.isValidString(content)){
							JSONObject o;
							try {
								o = new JSONObject(content);
								cardInfo = new FeedListLinkHolder.CardInfo(o);
								addCard(cardInfo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the method returns early and leaves every field null, so bind
		// cannot be used there.
		if(isInEditMode())
			return;
		repostLayer = findViewById(R.id.item_repost_layer);
		repostAvatar = (FrescoImageView) findViewById(R.id.item_repost);
		heatLayer = findViewById(R.id.item_heat_layer);
		heatText = (TextView) findViewById(R.id.item_heat);
		avatar = (FrescoImageView) findViewById(R.id.item_avatar);
		nameText = (TextView) findViewById(R.id.item_name);
		postText = (TextView) findViewById(R.id.item_post);
		View contentContent = findViewById(R.id.item_content_container);
		// contentContainer is set, and given this view as its click listener, only when the layout
		// has the container id.
		if(contentContent != null){
			contentContainer = (LinearLayout) contentContent;
			contentContainer.setOnClickListener(this);
		}
		picCountText = (TextView) findViewById(R.id.item_pic_count);
		picCountLayer = findViewById(R.id.item_pic_count_layer);
		addressText = (TextView) findViewById(R.id.item_address);
		addressLayer = findViewById(R.id.item_address_layer);
	}

	/**
	 * Receives taps on the content container and does nothing with them.
	 */
	@Override
	public void onClick(View v) {

	}

}

/*
 * A custom RelativeLayout header that shows one DynamicInfo activity item. Once the layout is
 * inflated, onFinishInflate looks up the child views and stores them in fields; bind depends on
 * those fields, so it must run after inflation. bind fills in the author and repost avatars (each
 * with a click that opens a card), heat, title, optional cover, time range, address, launch time,
 * and the signup count with its avatar strip. It then rebuilds contentLayout from info.content,
 * using addText and addImage, which take an image's aspect ratio from its URL through parseRatio.
 */
package com.sollazo.business.ui.cell.feed;

import com.sollazo.business.utils.DeviceInfoUtils;
import android.content.Context;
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
import com.sollazo.business.adapter.DynamicHeadImageAdapter;
import com.sollazo.business.adapter.DynamicListAdapter;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.DynamicInfo;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfo;
import com.sollazo.business.ui.discover.PublishActivity.PublishContentInfoType;
import com.sollazo.business.utils.AppIconBadgeUtil;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.utils.StringUtils;
import com.sollazo.business.utils.TimeUtil;
import com.sollazo.business.utils.UIUtils;
import com.sollazo.business.widget.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

public class HuoDongHeader extends RelativeLayout
{
	
    View repostContainer;
    public FrescoImageView repostAvatar;
    public FrescoImageView avatar;
    TextView nameView;
    TextView postView;
    public View heatBar;
    public TextView heatView;
    
    LinearLayout contentLayout;
    
    TextView titleView;
    public FrescoImageView coverImage;
    
    TextView timeView;
    TextView addressView;
    TextView distanceView;
        
    View joinContainer;
    HorizontalListView joinList;    
    TextView joinText;
    View signupButton;
    
    TextView launchTimeView;
    
    /**
     * Read once in the constructor; bind subtracts a 24dp margin from it to get the width it
     * passes to addImage.
     */
    int screenWidth;

    public HuoDongHeader(Context context, AttributeSet atts) {
        super(context, atts);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}
	
    // Reads width and height from the third- and second-to-last path segments of the image URL
    private int[] parseRatio(String src)
    {
    	// Returns null for a blank source, for a source with no slash, for fewer than three
    	// segments, or when either segment is not an integer. For example, ".../640/480/a.jpg"
    	// yields [640, 480].
    	if(src != null && src.trim().length() > 0 && src.contains("/"))
    	{
    		String[] strings = src.split("/");
    		if(strings != null && strings.length >= 3)
    		{
    			String widthStr = strings[strings.length-3];
    			String heightStr = strings[strings.length-2];
    			try
    			{
    				return new int[]{ Integer.parseInt(widthStr), Integer.parseInt(heightStr) };
    			}
    			catch(Exception ee)
    			{
    			}
    		}
    	}
    	return null;
    }
    
    /**
     * Appends one image view to contentLayout. Callers pass resetRatio true to get a clickable
     * preview that keeps the URL's ratio as it is. With false, the ratio has a lower bound and the
     * image is cropped.
     */
    void addImage(Context context, String value, int width, boolean resetRatio, int index, List<String> imageList, boolean noPreview, String id)
    {
    	int[] ratio = parseRatio(value);
    	// A ratio of 1 makes the image square when the URL carries no size.
    	float ratioValue = 1;
    	if(ratio != null)
    	{
    		ratioValue = 1.0f * ratio[0] / ratio[1];
    		// A lower bound applies only when resetRatio is false. For example, 300x600 gives 0.5,
    		// which is raised to 0.666, and the image is then cropped.
    		if(!resetRatio && ratioValue < 0.666F )
    		{
    			ratioValue = 0.666F;
    		}    		
    	}
    	
		SimpleDraweeView image = FrescoImageHelper.createView(context);
		UIUtils.setImageStyle(image, false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Each image gets a 15dp top margin so that it sits apart from the block above it.
		lp.setMargins(0, DeviceInfoUtils.dip2px(context, 15), 0, 0);
		contentLayout.addView(image, lp);
		image.setAspectRatio(ratioValue);
		
		if(resetRatio)
		{
			FrescoParam param = new FrescoParam(value);
			param.setDefaultImage(R.drawable.def_image_bg);
			// When the URL gave no size, the ratio-changing loader is used instead of the fixed
			// square ratio.
			if(ratio == null)
			{
				FrescoImageHelper.getImage_ChangeRatio(param, image);
			}
			else
			{
				FrescoImageHelper.getImage(param, image, null);
			}
			image.setOnClickListener(new OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// imageList is the same list that bind keeps filling. By the time a click
					// happens it holds every picture of the item, and index is this image's
					// position in it.
					if(!noPreview) NavigationUtil.startPicturePreview(context, imageList, index, id);
				}
			});
		}
		else
		{
			FrescoParam param = new FrescoParam(value);
			param.setDefaultImage(R.drawable.def_image_bg);
			// The focus point sits at the horizontal center and the top, so cropping keeps the
			// upper part of tall images.
			param.setScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
			param.setScaleFocusPoint(0.5F, 0F);
			FrescoImageHelper.getImage(param, image, null);			
		}
    }
    
    void addText(Context context, String value, boolean drawableLink)
    {
    	// The view is inflated with no parent. contentLayout.addView then gives it LinearLayout
    	// params, and the cast below depends on that.
    	TextView textView = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.dynamic_textview, null);
    	textView.setText(value);    	
    	contentLayout.addView(textView);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)textView.getLayoutParams();
		// A 9dp top margin and a 1dp negative bottom margin tighten the spacing between stacked
		// text blocks.
		lp.setMargins(0, DeviceInfoUtils.dip2px(context, 9), 0, DeviceInfoUtils.dip2px(context, 1) * -1);
		textView.setLayoutParams(lp);
    }
        
    /**
     * Fills every child view from info. It relies on onFinishInflate having set the fields, and it
     * clears contentLayout first so that a reused header does not keep the previous item's blocks.
     */
    public void bind(final DynamicInfo info)
    {
    	contentLayout.removeAllViews();
    	
        nameView.setText(StringUtils.nullToEmpty(info.getName()));
        postView.setText(StringUtils.nullToEmpty(info.getPost()));
        
        FrescoImageHelper.getAvatar(URLs.buildFaceUrl(info.getTopic_uid()+""), avatar);
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int from = 0;
                // For example, type 20001 gives 26, type 20002 gives 30, and any other type gives
                // 0.
                from = info.type == 20001 ? 26 : from;
                from = info.type == 20002 ? 30 : from;
                UIHelper.openSuperCardFrom(getContext(), info.getTopic_uid()+"", from);
            }
        });
        
        // The repost avatar appears only for repost types. Otherwise the container is set to GONE
        // so it takes no space.
        if(DynamicListAdapter.isRepostType(info.type))
        {
        	repostContainer.setVisibility(View.VISIBLE);
        	FrescoImageHelper.getAvatar(URLs.buildFaceUrl(info.repost_uid+""), repostAvatar);
        	repostAvatar.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                UIHelper.openSuperCardFrom(getContext(), info.repost_uid+"", 35);
	            }
	        });
        }
        else
        {
        	repostContainer.setVisibility(View.GONE);
        }
        
        heatView.setText(info.heat + "℃");
                
		// 12 + 12 dp of horizontal margin, converted to pixels and subtracted from screenWidth for
		// image width.
		int lm = DeviceInfoUtils.dip2px(getContext(), 12 + 12);
		titleView.setText(StringUtils.nullToEmpty(info.getTitle()));
		// The cover is hidden for an empty URL. Otherwise it loads with the ratio-changing loader.
		if(StringUtils.isEmpty(info.cover))
		{
			coverImage.setVisibility(View.GONE);
		}
		else
		{
			coverImage.setVisibility(View.VISIBLE);
			FrescoParam param = new FrescoParam(info.cover);
			FrescoImageHelper.getImage_ChangeRatio(param, coverImage);
		}
		
		// The time row is hidden only when both begin and end are zero.
		if(0L == info.begintime && 0L == info.endtime)
		{
			timeView.setVisibility(View.GONE);
		}
		else
		{
			// On the same day the end shows as a clock time only. formatClockTime takes
			// milliseconds, hence the multiplication of the seconds value by 1000.
			if( TimeUtil.isSameDay(info.getBegintime(), info.getEndtime()) )
			{
				timeView.setText(TimeUtil.formatTime(info.getBegintime()+"", true) + "~" +  TimeUtil.formatClockTime(info.getEndtime() * 1000L));
			}
			else
			{
				timeView.setText(TimeUtil.formatTime(info.getBegintime()+"", true) + "~" + TimeUtil.formatTime(info.getEndtime()+"", true));
			}
			timeView.setVisibility(View.VISIBLE);
		}
		addressView.setText(StringUtils.isEmpty(info.address) ? StringUtils.nullToEmpty(info.address) :  StringUtils.nullToEmpty(info.address));
		distanceView.setText(StringUtils.nullToEmpty(info.distance));
		// The address row's parent is hidden for dynamic items and shown otherwise.
		if ( info.isDynamic() ) {
            ((View) addressView.getParent()).setVisibility(View.GONE);
        } else {
            ((View) addressView.getParent()).setVisibility(View.VISIBLE);
        }
		launchTimeView.setVisibility(View.VISIBLE);
		long launchtime = info.getTime();
        if(launchtime == 0){
            launchtime = info.getTime();
        }
		launchTimeView.setText(TimeUtil.getFriendlyTime(String.valueOf(launchtime), false) + "发起");
		
		
		
		// The signup area is shown only when there is at least one participant.
		joinContainer.setVisibility(info.getJoin_num() <= 0 ? View.GONE : View.VISIBLE);
		signupButton.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v) 
            {
            	NavigationUtil.startHuodongManagerType0(getContext(), info);
            }
        });
        
        ViewGroup.LayoutParams lp = joinList.getLayoutParams();
        // The strip is sized to fit all avatars. For example, three uids make it three avatar
        // sizes wide, converted from dp, and a null list makes it zero.
        lp.width = DeviceInfoUtils.dip2px(getContext(), DynamicHeadImageAdapter.avatarSize 
        		* (info.getJoin_uids() == null ? 0 : info.getJoin_uids().size()));
        joinList.setLayoutParams(lp);        
        
        if(info.getJoin_num() > 0)
        {
            // A friend count of zero selects the message with only the total. Otherwise the
            // message includes both the friend count and the total.
            if (info.getFriendCount()==0) {
                joinText.setText("有"+info.getJoin_num()+"人报名");
            }else{
                joinText.setText("你有"+info.getFriendCount()+"名机友已经报名，共"+info.getJoin_num()+"人");
            }

            joinList.bindAdapter(new DynamicHeadImageAdapter(getContext(), info.getJoin_uids()));
        }
        
      //添加文字图片列表信息
        if(contentLayout == null || info.content == null) return;
        contentLayout.removeAllViews();
        // Counts only PIC entries, so each image's index matches its position in imageList.
        int imageIndex = 0;
        
        List<String> imageList = new ArrayList<String>();
        for(PublishContentInfo model : info.content)
        {
        	PublishContentInfoType type = PublishContentInfoType.getType(model.type);
        	// Entries of unknown type or with an empty value are skipped and add no view.
        	if(type == null || StringUtils.isEmpty(model.value.toString())) continue;
        	
        	switch (type)
        	{
	        	case PIC: {
	        	    imageList.add(model.value.toString());
	        	    // resetRatio is true here, so content images keep their URL ratio and open the
	        	    // preview when tapped.
	        	    addImage(getContext(), model.value.toString(), screenWidth-lm, true, imageIndex, imageList, false, info.id+"");
	        	    imageIndex++;
	        	} break;
	        	case TEXT: {
	        		addText(getContext(), model.value.toString(), false);
	            } break;
        	}
        }
    }
    
    @Override
    protected void onFinishInflate() 
    {	
    	// Views are looked up only after the base class has finished inflating the children.
    	super.onFinishInflate();
    	
        repostContainer = findViewById(R.id.repostContainer);       
        
        repostAvatar = (FrescoImageView) findViewById(R.id.repostAvatar);
        
        avatar = (FrescoImageView) findViewById(R.id.avatar);
        nameView = (TextView) findViewById(R.id.name);
        postView = (TextView) findViewById(R.id.post);
        
        heatBar = findViewById(R.id.heatBar);
        heatView = (TextView) findViewById(R.id.heatText);
        
        View temp = findViewById(R.id.contentLayout);
        // contentLayout is assigned only when the layout contains it. bind checks for null before
        // it builds the content blocks.
        if(temp != null) { this.contentLayout = (LinearLayout)temp; }
        
        titleView = (TextView) findViewById(R.id.titleText);
        coverImage = (FrescoImageView) findViewById(R.id.coverImage);
        
        timeView = (TextView) findViewById(R.id.time);
        addressView = (TextView) findViewById(R.id.address);
        distanceView = (TextView)findViewById(R.id.distance);

        joinText = (TextView)findViewById(R.id.joinText);
        joinContainer = findViewById(R.id.joinContainer);
        signupButton = findViewById(R.id.signupButton);
         
        joinList = (HorizontalListView) findViewById(R.id.joinList);
        
        launchTimeView = (TextView) findViewById(R.id.launchTime);
    }
}

/*
 * Shows a tappable shortcut banner: a cover image sized to the screen width, with an optional
 * title and description strip over a coloured background. bindData takes the ShortCutObj out of a
 * SearchMainData item and keeps it in a field. onClick later reads that field to open the
 * shortcut's link, falling back to its default link. When the item or its obj is null, nothing is
 * bound and clicks do nothing.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.ui.supercard.InfoMethod;
import com.sollazo.business.utils.LinkUtil;
import com.sollazo.business.utils.StringUtils;

public class MainShortCut extends LinearLayout implements View.OnClickListener, ListCell {

	private FrescoImageView coverView;
	private RelativeLayout backgroundLayout;
	private TextView titleView;
	private TextView contentView;
	
	private SearchTagBean.ShortCutObj shortCut;
	
	public MainShortCut(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void findViews(){
		coverView=(FrescoImageView)findViewById(R.id.backimg);
		backgroundLayout=(RelativeLayout)findViewById(R.id.title_back);
		titleView=(TextView)findViewById(R.id.title);
		contentView=(TextView)findViewById(R.id.desc);
	}
	
	@Override
	public void bindData(Object item, int position,BaseAdapter adapter) {
		if(item!=null){
			SearchTagBean.SearchMainData data=(SearchTagBean.SearchMainData)item;
			shortCut=(SearchTagBean.ShortCutObj)data.obj;
			if(shortCut!=null){
				// The cover height is the screen width divided by the image's width-to-height
				// ratio, so a 720x360 image on a 1080px-wide screen gives ratio 2 and height 540;
				// the fixed ratio is used when either dimension is zero.
				float ratio=2.168f;
				if(shortCut.width!=0&&shortCut.height!=0){
					ratio=(float)shortCut.width/(float)shortCut.height;
				}
				ViewGroup.LayoutParams params=coverView.getLayoutParams();
				params.height=(int) (getResources().getDisplayMetrics().widthPixels/ratio);
				coverView.setLayoutParams(params);
				FrescoImageHelper.getImage(shortCut.url, coverView);
				titleView.setText(shortCut.title);
				contentView.setText(shortCut.content);
				String color=shortCut.color;
				// A missing colour uses the default, and a value without a leading hash gets one,
				// so "FF0000" becomes "#FF0000" before parsing.
				if(StringUtils.isEmpty(color)){
					color="#7F818808";
				}
				if(!color.startsWith("#")){
					color="#"+color;
				}
				try {
					// This parse is only a check; its result is dropped, and the colour is parsed
					// again below once it is known to be valid.
					Color.parseColor(color);
				} catch (Exception e) {
					// unparsable colours fall back to the default
					color="#7F818808";
				}
				backgroundLayout.setBackgroundColor(Color.parseColor(color));
				// The strip is hidden only when both title and content are invalid strings; a
				// title alone keeps it visible, with the description row hidden below.
				if(!(InfoMethod.isValidString(shortCut.title)||InfoMethod.isValidString(shortCut.content))){
					backgroundLayout.setVisibility(View.GONE);
				}else{
					backgroundLayout.setVisibility(View.VISIBLE);
				}
				if(InfoMethod.isValidString(shortCut.content)){
					contentView.setVisibility(View.VISIBLE);
				}else{
					contentView.setVisibility(View.GONE);
				}
			}
		}
		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v==this){
			if(shortCut!=null){
				// The rule link is tried first, and the default_rule link is opened only when
				// openLink reports failure or rule is empty; both values are trimmed before use.
				if(!StringUtils.isEmpty(shortCut.rule)){
					if(!LinkUtil.openLink(getContext(), shortCut.rule.trim())){
						if(!StringUtils.isEmpty(shortCut.default_rule)){
							LinkUtil.openLink(getContext(), shortCut.default_rule.trim());
						}
					}
				}else{
					if(!StringUtils.isEmpty(shortCut.default_rule)){
						LinkUtil.openLink(getContext(), shortCut.default_rule.trim());
					}
				}
			}
			
		}
	}
}

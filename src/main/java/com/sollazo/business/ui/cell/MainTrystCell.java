/*
 * Shows one tryst in a list row: cover, host avatar and name, title, price, address, join range
 * and the host's company and post. bindData takes the NewTryst out of a SearchMainData item and
 * keeps it in a field for onClick. A tap on the avatar opens the host's card by topic_uid, and a
 * tap on the row opens the tryst detail screen by numeric id. onFinishInflate finds the views and
 * registers both click targets.
 */
package com.sollazo.business.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.fresco.FrescoImageHelper;
import com.facebook.fresco.FrescoImageView;
import com.sollazo.business.R;
import com.sollazo.business.api.URLs;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.NavigationUtil;
import com.sollazo.business.widget.TitleTextView;

public class MainTrystCell extends RelativeLayout implements View.OnClickListener, ListCell{

	private FrescoImageView coverView;
	private FrescoImageView avatarView;
	private TextView nameView;
	private TextView moneyView;
	private TitleTextView titleView;
	private TextView addressView;
	private TextView joinNumView;
	
	private View infoView;
	private TextView companyView;
	private TextView postView;
	
	SearchTagBean.NewTryst tryst;
	
	public MainTrystCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void findViews(){
		coverView=(FrescoImageView)findViewById(R.id.backimg);
		avatarView=(FrescoImageView)findViewById(R.id.face);
		nameView=(TextView)findViewById(R.id.name);
		moneyView=(TextView)findViewById(R.id.text1);
		titleView=(TitleTextView)findViewById(R.id.title);
		addressView=(TextView)findViewById(R.id.tv_address);
		joinNumView=(TextView)findViewById(R.id.record);
		
		infoView=findViewById(R.id.companyarea);
		companyView=(TextView)findViewById(R.id.company);
		postView=(TextView)findViewById(R.id.post);
	}

	@Override
	public void bindData(Object item, int position,BaseAdapter adapter) {
		if(item!=null){
			SearchTagBean.SearchMainData data=(SearchTagBean.SearchMainData)item;
			tryst=(SearchTagBean.NewTryst)data.obj;
			FrescoImageHelper.getImage(tryst.cover, coverView);
			FrescoImageHelper.getAvatar(URLs.buildFaceUrl(tryst.topic_uid+"", "s"), avatarView);
			nameView.setText(tryst.name);
			titleView.setWrapped(false);
			titleView.setText(tryst.title);
			// money is given in cents
			int money=tryst.money;
			String moneyString="";
			// Amounts of zero or less show the free label. Otherwise the cents become yuan with
			// two decimals unless they are whole: 1200 gives "12元", 1205 gives "12.05元" through
			// the zero-padding branch, and 1250 gives "12.50元".
			if(money<=0){
				moneyString="免费";
			}else{
				if(money%100==0){
					moneyString+=(money/100)+"元";
				}else if(money%100<10){
					moneyString=(money/100)+".0"+(money%100)+"元";
				}else{
					moneyString=(money/100)+"."+(money%100)+"元";
				}
			}
			moneyView.setText(moneyString);
			addressView.setText(tryst.address);
			// The join range always starts at 1, so a max_join_num of 6 shows "1-6人".
			joinNumView.setText("1-"+tryst.max_join_num+"人");
			companyView.setText(tryst.company);
			postView.setText(tryst.post);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findViews();
		// Both the avatar and the whole row send clicks here, and onClick tells them apart by the
		// view.
		avatarView.setOnClickListener(this);
		this.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.face:
			if(tryst!=null){
				UIHelper.openSuperCard(getContext(), tryst.topic_uid);
			}
			break;
		default:
			break;
		}
		// A row tap needs tryst.id to parse as an int; a non-numeric id, or a tap before any bind,
		// throws inside the try and the exception is swallowed, so no screen opens.
		if(v==this){
			try {
				int trystId=Integer.parseInt(tryst.id);
				NavigationUtil.startTrystDetailById(getContext(), trystId);
			} catch (Exception e) {
			}
		}
	}
}

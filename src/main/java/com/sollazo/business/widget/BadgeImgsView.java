/*
 * Builds a strip of badge images inside a horizontal LinearLayout that fills its parent's width.
 * Each constructor passes to an initView overload, which creates one ImageView per slot up to num.
 * Slots that have a URL go to PicassoUtils.withDefault, and the rest show bundled drawables. The
 * sized overload puts a weighted spacer after every image so the badges spread across the width,
 * while the other overload packs them at their natural size.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.utils.PicassoUtils;

public class BadgeImgsView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Holds the slot views; num must not exceed the array length of 8.
	 */
	ImageView[] imgs = new ImageView[8];
	private int size1;
	private int size2;
	
	private static final String TAG = "BadgeImgsView";

	public BadgeImgsView(Context context, String[] imgurls, int num)
	{
		super(context);
		initView(context, imgurls, num);
	}

	public BadgeImgsView(Context context, String[] imgurls, int num,int size1,int size2)
	{
		super(context);
		initView(context, imgurls, num,size1,size2);
		
	}

	private void initView(Context context, String[] imgurls, int num,int size1,int size2)
	{
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// size1 and size2 become each badge's width and height in pixels, and every image in this
		// overload shares them.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size1,size2);
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		// Example: num 5 with three URLs gives three URL images and two default badges, each
		// followed by a spacer.
		for (int i = 0; i < num; i++)
		{
			imgs[i] = new ImageView(context);
			if (imgurls == null || i >= imgurls.length)
			{
				if (i < num)
				{
					addView(imgs[i], lp);
					addEmptyView(context);
					imgs[i].setImageResource(R.drawable.super_card_badge_default);
				}
			}
			else
			{
				addView(imgs[i], lp);
				addEmptyView(context);
				PicassoUtils.withDefault(imgs[i], imgurls[i]);
			}
		}
	}
	
	private void initView(Context context, String[] imgurls, int num)
	{
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 5;
		lp.bottomMargin = 5;
		for (int i = 0; i < num; i++)
		{
			imgs[i] = new ImageView(context);
			// Slots without a URL show the default badge, except the final slot, which holds an
			// arrow only when num is 7 and is otherwise never added. For example, num 7 with four
			// URLs gives four URL images, two default badges and the arrow.
			if (imgurls == null || i >= imgurls.length)
			{
				if (i < num - 1)
				{
					addView(imgs[i], lp);
					imgs[i].setImageResource(R.drawable.super_card_badge_default);
				}
				else
				{
					if(i == num - 1 && num == 7)
					{
						// The arrow has a fixed 50 by 50 pixel size and is centred, with larger
						// margins than the badges.
						LayoutParams lp_next = new LayoutParams(50, 50);
						lp_next.topMargin = 10;
						lp_next.bottomMargin = 10;
						lp_next.gravity = Gravity.CENTER;
						addView(imgs[i], lp_next);
						imgs[i].setImageResource(R.drawable.arrow);
					}
				}
			}
			else
			{
				addView(imgs[i], lp);
				PicassoUtils.withDefault(imgs[i], imgurls[i]);
			}
		}
	}

	/**
	 * 给每个徽章和里面添加一个灵活的View
	 */
	public View addEmptyView(Context context)
	{
		// Each spacer is 1 pixel high with weight 1, so all the spacers split the leftover
		// horizontal width equally and the badges end up evenly spaced.
		View view = new View(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		lp.weight = (float) 1.0;
		addView(view, lp);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		default:
			break;
		}

	}

}

/*
 * Floats a tag bubble around an anchor point in a looping drift. The owner sets the anchor with
 * setItemInfo and then calls startMoving, which chains four constant-speed moves built from the
 * shuffled offsets and plays them in order. When the chain ends, the cell starts a new one as long
 * as it is still attached to a window. The most recent AnimatorSet is kept so that pauseAnimation
 * and resumeAnimation act on the running chain. Horizontal padding is picked at random once after
 * inflation, and the owner sets the text and the alpha values.
 */
package com.sollazo.business.widget.randomtag;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.AppContext;
import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class RandomTagCell extends RelativeLayout {

	/**
	 * Horizontal padding bounds, converted from dp once per process; onFinishInflate picks a value
	 * between them.
	 */
	private static final int largePadding = DeviceInfoUtils.dip2px(AppContext.getInstance(), 40.0F);
	private static final int smallPadding = DeviceInfoUtils.dip2px(AppContext.getInstance(), 20.0F);
	private int index = 0;
	private int row = 0;
	private FrameLayout contentLayout;
	private int originX = 0;
	private int originY = 0;
	private float scale = 1f;
	/**
	 * The four offsets sum to (0,0), since -15+15+5-5 and 20-20-10+10 both give 0, so a full chain
	 * ends back at the origin and the next loop starts without a jump.
	 */
	private Point offsetLeftDown = new Point(-15, 20);
	private Point offsetSmallLeftDown = new Point(-5, 10);
	private Point offsetRightUp = new Point(15, -20);
	private Point offsetSmallRightUp = new Point(5, -10);
	private TextView textView;
	private String text;
	/**
	 * The most recently started chain, replaced on each loop so that pause and resume reach the
	 * current one.
	 */
	private AnimatorSet animatorSet = null;


	public RandomTagCell(Context context) {
		super(context);
	}

	public RandomTagCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RandomTagCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RandomTagCell(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Each leg lasts 1500 ms at constant speed and writes X and Y on every frame, so one loop of
	 * four legs takes 6000 ms.
	 */
	private ValueAnimator createMoveAnimator(PointF startPointF,PointF endPointF){
		ValueAnimator va = ValueAnimator.ofObject(new PointFloatEvaluator(),startPointF,endPointF);
		va.setInterpolator(new LinearInterpolator());
		va.setDuration(1500);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				PointF point = (PointF) animation.getAnimatedValue();
				setX(point.x);
				setY(point.y);
			}
		});
		return va;
	}


	/**
	 * Plays the legs one after another, then starts a fresh loop with a new order only while the
	 * cell is attached, so a detached cell stops looping.
	 */
	private void playAnimators(final List<Animator> animators) {
		AnimatorSet set = new AnimatorSet();
		set.playSequentially(animators);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Keep drifting while the cell is still attached
				if (attached) {
					startMoving();
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		set.start();
		animatorSet = set;

	}

	/**
	 * Draws the four offsets in random order without repeats: each pass picks one of the remaining
	 * indices and removes it, so the result is a permutation of all four.
	 */
	private Point[] shuffleOffsets(){
		List<Integer> orderIndexes = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			orderIndexes.add(i);
		}
		Point[] ps = new Point[4];
		for (int i = 0; i < 4; i++) {
			int index = (int) (Math.random()*orderIndexes.size());
			int num = orderIndexes.get(index);
			orderIndexes.remove(index);
			switch (num) {
				case 0:
					ps[i] = offsetLeftDown;
					break;
				case 1:
					ps[i] = offsetRightUp;
					break;
				case 2:
					ps[i] = offsetSmallRightUp;
					break;
				case 3:
					ps[i] = offsetSmallLeftDown;
					break;
			}
		}
		return ps;
	}

	/**
	 * Tracks window attachment; the chain's end listener reads it to decide whether to loop again.
	 */
	boolean attached = false;

	/**
	 * Each leg starts where the previous one ended, and the first starts at the origin. For
	 * example, the order LeftDown, RightUp moves from (ox,oy) to (ox-15,oy+20) and then back to
	 * (ox,oy).
	 */
	public void startMoving(){
		List<Animator> animators = new ArrayList<>();
		Point[] ps = shuffleOffsets();
		int sourceX = 0,sourceY = 0,destX = 0,destY = 0;
		for (int i = 0; i < ps.length; i++) {
			if (i == 0) {
				sourceX = originX;
				sourceY = originY;
				destX = originX + ps[i].x ;
				destY = originY + ps[i].y;
			} else {
				sourceX = destX;
				sourceY = destY;
				destX = sourceX + ps[i].x ;
				destY = sourceY + ps[i].y ;
			}
			ValueAnimator animator = createMoveAnimator(new PointF(sourceX, sourceY), new PointF(destX, destY));
			animators.add(animator);
		}
		playAnimators(animators);
	}

	/**
	 * Maps alpha from 0..1 onto 0..255, so 0.4 gives 102.
	 */
	public void setBackgroundAlpha(float alpha){
		Drawable drawable = getResources().getDrawable(R.drawable.bg_random_cell);
		drawable.setAlpha((int) (255 * alpha));
		contentLayout.setBackgroundDrawable(drawable);
	}

	/**
	 * The origin becomes the anchor that startMoving drifts around, so it must be set before
	 * startMoving is called.
	 */
	public void setItemInfo(int index, int row, int orignX, int orignY, float scale) {
		this.index = index;
		this.row = row;
		this.originX = orignX;
		this.originY = orignY;
		this.scale = scale;
	}

	public void setText(String text){
		this.text = text;
		textView.setText(text);
	}

	/**
	 * Pauses only a running chain; resumeAnimation resumes only a paused one.
	 */
	public void pauseAnimation() {
		try {
			if (animatorSet != null && animatorSet.isRunning()) {
				animatorSet.pause();
			}
		} catch (Throwable e) {

		}
	}

	public void setTextAlpha(float alpha) {
		textView.setAlpha(alpha);
	}

	public void resumeAnimation() {
		try {
			if (animatorSet != null && animatorSet.isPaused()) {
				animatorSet.resume();
			}
		} catch (Throwable e) {

		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These children come from the inflated layout, so setText, setBackgroundAlpha and
		// setTextAlpha rely on this having run first.
		contentLayout = (FrameLayout) findViewById(R.id.ll_random_cell);
		textView = (TextView) findViewById(R.id.tv_tag);

		// Math.random() lies in [0,1), so the padding runs from largePadding down to just above
		// smallPadding; it is applied to the left and right sides only.
		int randomPadding = (int) (Math.random() * (smallPadding - largePadding) + largePadding);
		contentLayout.setPadding(randomPadding, 0, randomPadding, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			super.onLayout(changed, l, t, r, b);
		} catch (Exception e) {
		}
	}

}

/*
 * Provides a three-part selector built from an inflated layout. Each of the left, middle and right
 * containers holds a name, a number and an icon text view. Touches on a container are routed by
 * view id to a handler that reacts only to ACTION_UP. That handler calls the matching select
 * method, which marks that segment chosen, resets the other two and reports the choice to an
 * optional listener. setChecked runs the same select methods, so choosing a segment from code also
 * notifies the listener. The remaining setters change the text or icon visibility of one segment
 * without touching selection.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollazo.business.R;

public class SegmentedGroupByDMOnly3 extends LinearLayout implements View.OnTouchListener {

    private RelativeLayout mRlLeft;
    private RelativeLayout mRlMiddle;
    private RelativeLayout mRlRight;
    private TextView mTvLeftName;
    private TextView mTvMiddleName;
    private TextView mTvRightName;
    private TextView mTvLeftNumber;
    private TextView mTvMiddleNumber;
    private TextView mTvRightNumber;
    private TextView mTvLeftIcon;
    private TextView mTvMiddleIcon;
    private TextView mTvRightIcon;
    /**
     * Each segment keeps a background resource pair: the P variant is applied when it is selected
     * and the N variant otherwise. All three pairs point at the same drawables.
     */
    private int resLeftBgN;
    private int resLeftBgP;
    private int resMiddleBgN;
    private int resMiddleBgP;
    private int resRightBgN;
    private int resRightBgP;
    /**
     * Resolved colour values, not resource ids, because they are passed straight to setTextColor.
     */
    private int resTvN;
    private int resTvP;
    /**
     * Optional; a null listener only skips the callback.
     */
    private OnPageSelected mOnPageSelected;

    public SegmentedGroupByDMOnly3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SegmentedGroupByDMOnly3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SegmentedGroupByDMOnly3(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // The inflated layout must be added before the findViewById calls below, because those
        // lookups search only this group's own children.
        this.addView(View.inflate(context, R.layout.view_segmented_only_3, null));

        mRlLeft = (RelativeLayout) this.findViewById(R.id.rl_left);
        mRlMiddle = (RelativeLayout) this.findViewById(R.id.rl_middle);
        mRlRight = (RelativeLayout) this.findViewById(R.id.rl_right);

        // All three containers share this listener and onTouch tells them apart by id.
        mRlLeft.setOnTouchListener(this);
        mRlMiddle.setOnTouchListener(this);
        mRlRight.setOnTouchListener(this);

        mTvLeftName = (TextView) this.findViewById(R.id.tv_name_left);
        mTvMiddleName = (TextView) this.findViewById(R.id.tv_name_middle);
        mTvRightName = (TextView) this.findViewById(R.id.tv_name_right);

        mTvLeftNumber = (TextView) this.findViewById(R.id.tv_number_left);
        mTvMiddleNumber = (TextView) this.findViewById(R.id.tv_number_middle);
        mTvRightNumber = (TextView) this.findViewById(R.id.tv_number_right);

        mTvLeftIcon = (TextView) this.findViewById(R.id.tv_icon_left);
        mTvMiddleIcon = (TextView) this.findViewById(R.id.tv_icon_middle);
        mTvRightIcon = (TextView) this.findViewById(R.id.tv_icon_right);

        resLeftBgN = R.drawable.common_sg;
        resLeftBgP = R.drawable.common_sg_p;

        resMiddleBgN = R.drawable.common_sg;
        resMiddleBgP = R.drawable.common_sg_p;

        resRightBgN = R.drawable.common_sg;
        resRightBgP = R.drawable.common_sg_p;

        // Read once here, so later changes to the colour resources at runtime are not picked up.
        resTvN = getResources().getColor(R.color.sg_n);
        resTvP = getResources().getColor(R.color.sg_p);

    }

    /**
     * GONE, unlike INVISIBLE, also removes the right segment from layout. Its state fields remain,
     * so setChecked can still select it while hidden.
     */
    public void setRightVisibility(boolean isVisibility) {
        if (isVisibility)
            mRlRight.setVisibility(View.VISIBLE);
        else
            mRlRight.setVisibility(View.GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ids other than the three containers are ignored but still consumed by the return below.
        switch (v.getId()) {
            case R.id.rl_left:
                eventLeft(event);
                break;
            case R.id.rl_middle:
                eventMiddle(event);
                break;
            case R.id.rl_right:
                eventRight(event);
                break;
        }
        // Returning true for ACTION_DOWN is what makes the container receive the later ACTION_UP.
        // Without it no segment would ever be selected by touch.
        return true;
    }

    private void eventLeft(MotionEvent event) {
        // No bounds check is made, so a press that slides off the segment and lifts elsewhere
        // still selects it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                selectLeft();
                break;
        }
    }

    private void eventMiddle(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                selectMiddle();
                break;
        }
    }

    private void eventRight(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                selectRight();
                break;
        }
    }

    /**
     * Sets all three segments in one pass, so exactly one appears selected afterwards. Icons are
     * left as they were.
     */
    private void selectLeft() {
        try {
            mRlLeft.setBackgroundResource(resLeftBgP);
            mTvLeftName.setTextColor(resTvP);
            mTvLeftNumber.setTextColor(resTvP);
            mRlMiddle.setBackgroundResource(resMiddleBgN);
            mTvMiddleName.setTextColor(resTvN);
            mTvMiddleNumber.setTextColor(resTvN);
            mRlRight.setBackgroundResource(resRightBgN);
            mTvRightName.setTextColor(resTvN);
            mTvRightNumber.setTextColor(resTvN);
            // Fires even when the left segment was already selected, so listeners may receive
            // repeated states.
            if (mOnPageSelected != null) mOnPageSelected.onPageSelected(SegmentedState.LELT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectMiddle() {
        try {
            mRlLeft.setBackgroundResource(resLeftBgN);
            mTvLeftName.setTextColor(resTvN);
            mTvLeftNumber.setTextColor(resTvN);
            mRlMiddle.setBackgroundResource(resMiddleBgP);
            mTvMiddleName.setTextColor(resTvP);
            mTvMiddleNumber.setTextColor(resTvP);
            mRlRight.setBackgroundResource(resRightBgN);
            mTvRightName.setTextColor(resTvN);
            mTvRightNumber.setTextColor(resTvN);
            if (mOnPageSelected != null) mOnPageSelected.onPageSelected(SegmentedState.MIDDLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectRight() {
        try {
            mRlLeft.setBackgroundResource(resLeftBgN);
            mTvLeftName.setTextColor(resTvN);
            mTvLeftNumber.setTextColor(resTvN);
            mRlMiddle.setBackgroundResource(resMiddleBgN);
            mTvMiddleName.setTextColor(resTvN);
            mTvMiddleNumber.setTextColor(resTvN);
            mRlRight.setBackgroundResource(resRightBgP);
            mTvRightName.setTextColor(resTvP);
            mTvRightNumber.setTextColor(resTvP);
            if (mOnPageSelected != null) mOnPageSelected.onPageSelected(SegmentedState.RIGHT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes text only and does not alter which segment is selected.
     */
    public void setTitle(SegmentedState state, String text) {
        switch (state) {
            case LELT:
                mTvLeftName.setText(text);
                break;
            case MIDDLE:
                mTvMiddleName.setText(text);
                break;
            case RIGHT:
                mTvRightName.setText(text);
                break;
        }
    }

    public void setNumber(SegmentedState state, String text) {
        switch (state) {
            case LELT:
                mTvLeftNumber.setText(text);
                break;
            case MIDDLE:
                mTvMiddleNumber.setText(text);
                break;
            case RIGHT:
                mTvRightNumber.setText(text);
                break;
        }
    }

    /**
     * Behaves like a tap on the segment and therefore also calls the listener.
     */
    public void setChecked(SegmentedState state) {
        switch (state) {
            case LELT:
                selectLeft();
                break;
            case MIDDLE:
                selectMiddle();
                break;
            case RIGHT:
                selectRight();
                break;
        }
    }

    /**
     * For the chosen segment, V makes its icon view VISIBLE and G makes it GONE.
     */
    public void setIconChecked(SegmentedState state, SegmentedIconState iconState) {
        switch (state) {
            case LELT:
                switch (iconState) {
                    case V:
                        mTvLeftIcon.setVisibility(View.VISIBLE);
                        break;
                    case G:
                        mTvLeftIcon.setVisibility(View.GONE);
                        break;
                }
                break;
            case MIDDLE:
                switch (iconState) {
                    case V:
                        mTvMiddleIcon.setVisibility(View.VISIBLE);
                        break;
                    case G:
                        mTvMiddleIcon.setVisibility(View.GONE);
                        break;
                }
                break;
            case RIGHT:
                switch (iconState) {
                    case V:
                        mTvRightIcon.setVisibility(View.VISIBLE);
                        break;
                    case G:
                        mTvRightIcon.setVisibility(View.GONE);
                        break;
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops callbacks.
     */
    public void setOnPageSelected(OnPageSelected onPageSelected) {
        mOnPageSelected = onPageSelected;
    }

    public interface OnPageSelected {
        void onPageSelected(SegmentedState state);
    }

    /**
     * Spelling LELT is used throughout this class, so callers must refer to it as written.
     */
    public enum SegmentedState {
        LELT, MIDDLE, RIGHT
    }

    public enum SegmentedIconState {
        V, G
    }
}

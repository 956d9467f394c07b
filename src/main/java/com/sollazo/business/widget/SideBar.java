/*
 * Draws a vertical strip of index letters, A to Z by default, and reports which letter the finger
 * is over. onMeasure sizes the strip at 20dp per letter when its height is not fixed. onDraw
 * divides the measured height evenly among the letters and highlights selectedIndex. onTouchEvent
 * maps the touch y to the same slots, updates selectedIndex and calls the listener. The touched
 * flag, set by touch and read by drawing, shows the background only while a finger is down.
 */
package com.sollazo.business.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sollazo.business.R;
import com.sollazo.business.utils.DeviceInfoUtils;

public class SideBar extends View {
    private final int defaultBackgroundColor = 0x33000000;
    private final int defaultTextColor = 0xFF7D7D7D;
    private final int defaultSelectedColor = 0xFFF44F89;

    private String[] letters;

    private int backgroundColor = defaultBackgroundColor;
    private int textColor = defaultTextColor;
    private int selectedTextColor = defaultSelectedColor;
    private int selectedIndex = 0;
    private boolean showBackground = true;

    private OnIndexSelectListener indexSelectListener;

    public SideBar(Context context, AttributeSet attrs) {
	super(context, attrs);
	initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
	letters = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U",
		"V", "W", "X", "Y", "Z" };
	// Attribute indexes 0 to 2 give the background, text and selected text colours, each falling
	// back to the defaults above.
	TypedArray ta = getResources().obtainAttributes(attrs, R.styleable.sidebar);
	backgroundColor = ta.getColor(0, defaultBackgroundColor);
	textColor = ta.getColor(1, defaultTextColor);
	selectedTextColor = ta.getColor(2, defaultSelectedColor);
	ta.recycle();
    }

    /**
     * Rounds to the nearest pixel; for example, 12dp at density 2 gives (int) 24.5 = 24. The
     * layout editor assumes density 1.5.
     */
    public int dpToPx(float dp) {
	float density = isInEditMode() ? 1.5f : getContext().getResources().getDisplayMetrics().density;
	return (int) (density * dp + 0.5f);
    }

    public void setOnIndexSelectListener(OnIndexSelectListener listener) {
	indexSelectListener = listener;
    }


    /**
     * Null or empty arrays are ignored, so letters is never empty; onDraw and onTouchEvent divide
     * by its length.
     */
    public void setLetters(String[] letters) {
	if (letters != null && letters.length > 0) {
	    this.letters = letters;
	    requestLayout();
	    invalidate();
	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
	int paddingTop = getPaddingTop();
	int paddingBottom = getPaddingBottom();
	float dp0 = dpToPx(0f);
	float dp12 = dpToPx(12f);
	// Each letter gets an equal slot, and the text size equals the slot height capped at 12dp.
	// Example: 520 px tall, no padding and 26 letters give 20 px slots; at density 2 the cap is 24
	// px, so the text is 20 px.
	float itemHeight = (float) (getMeasuredHeight() - paddingTop - paddingBottom) / letters.length;
	float textSize = itemHeight;
	if (itemHeight >= dp12) {
	    textSize = dp12;
	}

	float pointY = (itemHeight - textSize) * .5f;
	if (touched && showBackground) {
	    Paint bp = new Paint();
	    bp.setColor(backgroundColor);

	    Rect r = new Rect(0, 0, getMeasuredWidth(), getMeasuredHeight());
	    canvas.drawRect(r, bp);
	}

	Paint p = new Paint();
	p.setAntiAlias(true);
	p.setTextSize(textSize);
	p.setTextAlign(Paint.Align.CENTER);
	// dp0 is zero, so this is the horizontal centre minus one pixel; centred alignment draws each
	// letter around it.
	float posX = (getMeasuredWidth() - dp0) * .5f - 1;
	for (int i = 0; i < letters.length; i++) {
	    if (i == selectedIndex) {
		p.setColor(selectedTextColor);
		p.setTextSize(textSize);
	    } else {
		p.setColor(textColor);
		p.setTextSize(textSize);
	    }

	    // The baseline sits half of (slot height plus text size) below the slot top, which places
	    // the glyph in the middle of its slot.
	    float posY = (itemHeight + textSize) * 0.5f + (paddingTop + i * itemHeight);
	    String item = letters[i];
	    // Only the first character of a longer entry is drawn.
	    if (item.length() > 1)
		item = item.substring(0, 1);
	    canvas.drawText(item, posX, posY, p);
	}
	super.onDraw(canvas);
    }

    boolean touched = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	if (letters != null && letters.length > 0) {
	    int textCount = letters.length;
	    int width = MeasureSpec.getSize(widthMeasureSpec);

	    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
	    // An exact height is kept. Otherwise the height is built from 20dp per letter plus
	    // vertical padding, and the width is taken from the spec size whatever its mode.
	    if (heightMode == MeasureSpec.EXACTLY) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    } else if (heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.AT_MOST) {
		int itemHeight = DeviceInfoUtils.dip2px(getContext(), 20.0f);
		int height = textCount * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	    }
	} else {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
	int paddingTop = getPaddingTop();
	int paddingBottom = getPaddingBottom();
	super.onTouchEvent(event);
	int y = (int) event.getY();
	// Uses the same slot height as onDraw, truncated to an int and at least 1, then clamps the
	// result to the letter range. Example: 20 px slots, no padding and y = 95 give 95 / 20 = 4,
	// which is 'E'.
	int index = (y - paddingTop) / Math.max(1, (getMeasuredHeight() - paddingTop - paddingBottom) / letters.length);

	if (index >= letters.length) {
	    index = letters.length - 1;
	} else if (index < 0) {
	    index = 0;
	}

	// On release the listener gets select=false with the letter selected before this event's index
	// is applied.
	if (event.getAction() == MotionEvent.ACTION_UP || event.getAction()== MotionEvent.ACTION_CANCEL) {
	    touched = false;
	    if (indexSelectListener != null) {
		indexSelectListener.onIndexSelected(false, letters[selectedIndex], selectedIndex);
	    }
	} else {
	    touched = true;
	}

	if (selectedIndex != index) {
	    selectedIndex = index;
	    // A newly selected letter is reported with select=true only while pressing or moving.
	    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
		if (indexSelectListener != null) {
		    indexSelectListener.onIndexSelected(true, letters[selectedIndex], selectedIndex);
		}
	    }
	}

	invalidate();
	// Returns true to keep receiving the whole gesture.
	return true;
    }

    public interface OnIndexSelectListener {
	void onIndexSelected(boolean select, String str, int selectIndex);
    }

}

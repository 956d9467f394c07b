/*
 * A vertical stack of horizontal rows that wraps text tags from one row to the next, with optional
 * selection. Tags arrive as TagObj lists or plain strings. layoutTags measures each label with a
 * Paint and starts a new row when the label would pass availableWidth. That width is only known
 * after onLayout, which re-runs refreshLayout after layoutDelay ms, so tags set before the first
 * layout are just stored. Each TagObj holds a weak reference to its TextView, and each view
 * carries its TagObj as its tag; onClick uses that tag to toggle selection. In multi-choice mode
 * tagClickListener can refuse a selection, while single choice clears the other tags and notifies
 * onItemSelectListener.
 */
package com.sollazo.business.widget.tagcells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.R;

import java.util.ArrayList;
import java.util.List;

public class TagCells extends LinearLayout implements View.OnClickListener {
	public static interface OnItemSelectListener {
		public void onItemSelect(TagCells cells, View tagView, int index,
				TagObj obj);
	}

	/**
	 * Inner width in pixels, minus padding. It stays zero until the first changed layout (480 in
	 * edit mode), and while it is zero refreshLayout builds nothing.
	 */
	private int availableWidth = 0;
	/**
	 * Pixel gaps between tags in a row and between rows; attributes can override them.
	 */
	int horizontalSpacing = 6;
	int verticalSpacing = 6;
	int itemLayoutRes = 0;
	boolean centered = false;
	boolean singleLine = false;
	boolean singleChoice = false;
	GradientDrawable defaultBackground = null;
	private LayoutInflater inflater;

	private OnItemSelectListener onItemSelectListener;

	public void setOnItemSelectListener(
	        OnItemSelectListener onItemSelectListener) {
		this.onItemSelectListener = onItemSelectListener;
	}

	ArrayList<TagObj> tags = null;

	public void setOnTagClickListener(TagOnClickListener l) {
		this.tagClickListener = l;
	}

	/**
	 * By default every selection is accepted.
	 */
	TagOnClickListener tagClickListener = new TagOnClickListener() {

		public boolean onTagClick(TagObj Obj, TextView v, int index) {

			return true;
		}
	};

	public void setTags(ArrayList<TagObj> tags) {
		this.tags = tags;
		refreshLayout();
	}

	/**
	 * Each string becomes an unselected tag of type 0; a null list gives an empty tag list and
	 * clears the view once the width is known.
	 */
	public void setTagTexts(List<String> txts) {
		tags = new ArrayList<TagObj>();
		if (txts != null) {
			for (int i = 0; i < txts.size(); i++) {
				Object txt = txts.get(i);
				tags.add(new TagObj(0, txt.toString(), false));
			}
		}
		refreshLayout();
	}

	public void setSingleChoice(boolean isSingle) {
		this.singleChoice = isSingle;
	}

	/**
	 * Requires tags to have been set, because the list is iterated directly. No listener is
	 * notified.
	 */
	public void clearSelection() {
		for (TagObj obj : tags) {
			obj.selected = false;
			if (obj.getView() != null)
				obj.getView().setSelected(false);
		}
	}

	/**
	 * Delay in ms between a layout change and the re-layout of the tags.
	 */
	int layoutDelay = 100;
	boolean firstLayoutPending = true;

	@SuppressLint("NewApi")
	public TagCells(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(getContext());
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagCells,
				defStyle, 0);
		loadAttributes(typedArray);
	}

	public TagCells(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOrientation(LinearLayout.VERTICAL);
		inflater = LayoutInflater.from(getContext());
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagCells);
		loadAttributes(typedArray);
	}
	/**
	 * This constructor creates no inflater and reads no attributes, so itemLayoutRes stays 0 and
	 * createTagView only builds default views.
	 */
	public TagCells(Context context) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
	}
	/**
	 * Used to drop the trailing horizontal spacing of the last tag in a row. The cast relies on
	 * the row being a LinearLayout.
	 */
	private void clearMargins(View v) {
		if (v != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v
					.getLayoutParams();
			if (lp != null) {
				lp.setMargins(0, 0, 0, 0);
				v.setLayoutParams(lp);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		boolean changedWidth = changed;
		// The re-layout is posted instead of run here because layoutTags removes and re-adds
		// children and calls requestLayout, which must not happen inside this layout pass.
		if (changedWidth) {
			availableWidth = r - l - this.getPaddingLeft()
					- this.getPaddingRight();
			if (tags != null) {
				this.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout();
					}
				}, layoutDelay);
			}
		}
	}

	/**
	 * Both branches do the same thing: lay out only when the width is known. The first call also
	 * clears firstLayoutPending.
	 */
	final void refreshLayout() {
		if (firstLayoutPending) {
			firstLayoutPending = false;
			if (availableWidth > 0)
				layoutTags(tags);
		} else {
			if (availableWidth > 0)
				layoutTags(tags);
		}
	}

	private LinearLayout createRowLayout() {
		LinearLayout tempTags;
		tempTags = new LinearLayout(getContext());
		tempTags.setOrientation(LinearLayout.HORIZONTAL);
		if (centered) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			tempTags.setLayoutParams(lp);
		}
		return tempTags;
	}

	/**
	 * An item layout must have a TextView as its root; if it is missing or fails to inflate, a
	 * default pill view is built instead. All default views made by this instance share one
	 * background drawable.
	 */
	private TextView createTagView() {
		TextView tv;
		tv = null;
		try {
			if (itemLayoutRes != 0) {
				tv = (TextView) inflater.inflate(itemLayoutRes, null);
			}
		} catch (Exception e) {

		}
		if (tv == null) {
			if (defaultBackground == null) {
				defaultBackground = new GradientDrawable();
				defaultBackground.setColor(0xff2eb089);
				defaultBackground.setCornerRadius(100);
			}
			tv = new TextView(getContext());

			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tv.setTextColor(0xffffffff);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundDrawable(defaultBackground);
			tv.setPadding(20, 0, 20, 0);
			tv.setMinHeight(40);
		}
		return tv;
	}

	/**
	 * Returns a new list, which is empty when no tags are set.
	 */
	public ArrayList<TagObj> getSelectedTags() {
		ArrayList<TagObj> result = new ArrayList<TagObj>();
		if (tags != null) {
			for (TagObj tag : tags) {
				if (tag.selected) {
					result.add(tag);
				}
			}
			return result;
		} else {
			return result;
		}
	}

	/**
	 * An exception stops reading at that attribute, and the remaining fields keep their defaults.
	 */
	protected void loadAttributes(TypedArray typedArray) {
		try {
			horizontalSpacing = typedArray
					.getDimensionPixelSize(
							R.styleable.TagCells_tags_horizontalSpacing,
							horizontalSpacing);

			verticalSpacing = typedArray
					.getDimensionPixelSize(
							R.styleable.TagCells_tags_verticalSpacing,
							verticalSpacing);

			itemLayoutRes = typedArray.getResourceId(
					R.styleable.TagCells_tags_itemLayoutRes, itemLayoutRes);

			centered = typedArray.getBoolean(R.styleable.TagCells_tags_centered,
					centered);

			singleLine = typedArray.getBoolean(R.styleable.TagCells_tags_singleLine,
					singleLine);

			// In edit mode, 15 sample tags at a fixed width of 480 px show the wrapping in the
			// layout editor.
			if (isInEditMode()) {

				availableWidth = 480;
				ArrayList<String> tags = new ArrayList<String>();
				for (int i = 0; i < 15; i++) {
					String tag = i % 2 == 0 ? "测试" : "InEditMode";
					tags.add(tag);
				}
				this.setTagTexts(tags);
			}
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	protected void layoutTags(ArrayList<TagObj> tags) {
		// The Paint, given each view's text size, measures the label width before the view itself
		// has been measured.
		Paint p = new Paint();
		this.removeAllViews();

		if (tags != null) {
			LinearLayout tempTags;
			TextView lastTV;
			int currentWidth;
			tempTags = createRowLayout();
			// a negative index appends the row at the end
			this.addView(tempTags, -3);

			lastTV = null;
			currentWidth = 0;
			for (TagObj tag : tags) {
				int tagLen;
				int tagLenWithSpacing;
				String tagText;
				TextView tv = createTagView();
				tv.setOnClickListener(this);
				tv.setTag(tag);
				p.setTextSize(tv.getTextSize());
				tagText = tag.text;

				// Example: text 50 px plus padding 20 + 20 plus compound padding 0 gives tagLen
				// 90, and 96 with a spacing of 6.
				tagLen = tv.getCompoundDrawablePadding()
						+ (int) (p.measureText(tagText)
						+ tv.getPaddingLeft()
						+ tv.getPaddingRight()) + 0;
				tagLenWithSpacing = tagLen + horizontalSpacing;
				tv.setText(tagText);
				tv.setSelected(tag.selected);
				tag.setView(tv);
				// Example with availableWidth 300 and currentWidth 210: a 90 px tag gives 210 + 96
				// > 300, so addNewLine is true, but 210 + 90 = 300 is not too wide. The tag goes
				// into this row without a margin and the row is then full, so the next tag opens a
				// new row.
				boolean addNewLine = currentWidth + tagLenWithSpacing > availableWidth;
				boolean tooWidth = currentWidth + tagLen > availableWidth;
				if (addNewLine) {
					if (!tooWidth) {
						// fits only without the trailing spacing: add without margin
						tempTags.addView(tv, LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						lastTV = tv;
						currentWidth += tagLen;
						continue;
					} else {
						// In single-line mode layout stops at the first tag that does not fit, and
						// no later tag is shown.
						if (singleLine) {
							break;
						}
						tempTags = createRowLayout();
						LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT);
						// Only rows after the first get verticalSpacing as a top gap.
						llp.setMargins(0, verticalSpacing, 0, 0);
						this.addView(tempTags, llp);

						// When centred, the row shrinks to its content so that the horizontal
						// gravity can centre it.
						if (centered && llp != null) {
							llp.width = LayoutParams.WRAP_CONTENT;
							llp.gravity = Gravity.CENTER_HORIZONTAL;
						}

						// The finished row's last tag loses its trailing margin so it can sit
						// flush against the right edge.
						if (lastTV != null) {
							clearMargins(lastTV);
							lastTV = null;
						}

						currentWidth = 0;
					}
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, horizontalSpacing, 0);
				tempTags.addView(tv, lp);
				lastTV = tv;
				currentWidth += tagLenWithSpacing;
			}

			// The last row gets the same trailing-margin cleanup.
			if (lastTV != null) {
				clearMargins(lastTV);
			}
			requestLayout();
		}
	}

	private boolean tagClickable = true;

	public void setTagClickable(boolean clickable) {
		tagClickable = clickable;
	}

	/**
	 * In multi-choice mode, deselecting is always allowed, and selecting happens only if
	 * tagClickListener returns true; with a null listener nothing toggles. Any exception, such as
	 * a view without a TagObj, is swallowed.
	 */
	public void onClick(View v) {
		if (tagClickable) {
			TagObj obj = null;
			try {
				obj = (TagObj) v.getTag();
			} catch (Exception e) {
			}
			try {
				if (!singleChoice) {
					if (tagClickListener != null) {
						if (v != null) {
							if (obj.selected
									|| (!obj.selected && tagClickListener
											.onTagClick(obj, (TextView) v,
													tags.indexOf(obj)))) {
								obj.selected = !obj.selected;
								v.setSelected(obj.selected);
							}
						}
					}
				} else {
					// In single-choice mode, clicking the selected tag deselects it. The other
					// tags are still cleared and the listener is still notified.
					obj.selected = !obj.selected ? true : false;
					v.setSelected(obj.selected);
					for (TagObj n : tags) {
						// equals compares text, so another tag with the same text as the clicked
						// one keeps its state, and indexOf reports the first tag with that text.
						if (!n.equals(obj)) {
							n.selected = false;
							if (n.getView() != null)
								n.getView().setSelected(false);
						}
					}
					if (onItemSelectListener != null)
						onItemSelectListener.onItemSelect(this, v,
								tags.indexOf(obj), obj);
				}
			} catch (Exception e) {
			}
		}
	}
}

/*
 * Builds a vertical, bottom-aligned menu whose last child is a round add button; tapping it
 * toggles every other child between visible and gone. The button is created in onFinishInflate, so
 * setupMenuImage needs inflation to have finished first, because mainButton is null before then.
 * The expanded flag guards both transitions, so repeated expand or collapse calls do nothing and
 * the listener hears each real change once.
 */
package com.sollazo.business.widget.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollazo.business.component.OpportunityRandomController.OpportunityTYPE;

/**
 * A main button that, when tapped, shows the action buttons placed in this layout above it, and
 * hides them again.
 */
public class FloatingActionsMenu extends LinearLayout {

	private FloatingActionButton mainButton;
	private boolean expanded;
	private OnFloatingActionsMenuUpdateListener listener;

	public FloatingActionsMenu(Context context) {
		super(context);
	}

	public FloatingActionsMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mainButton = new FloatingActionButton(getContext());
		mainButton.setImageResource(android.R.drawable.ic_input_add);
		// 56 dp converted to pixels: at density 2.0 the button is 112 px square.
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		addView(mainButton, new LayoutParams(size, size));
		mainButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (expanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
		// Starts collapsed, so the XML children are hidden to match expanded being false.
		showActions(false);
	}

	/**
	 * Every child other than the main button counts as an action, including any added later; GONE
	 * rather than INVISIBLE means the collapsed menu takes only the button's space.
	 */
	private void showActions(boolean show) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != mainButton) {
				child.setVisibility(show ? VISIBLE : GONE);
			}
		}
	}

	public void expand() {
		if (!expanded) {
			expanded = true;
			showActions(true);
			if (listener != null) {
				listener.onMenuExpanded();
			}
		}
	}

	public void collapse() {
		if (expanded) {
			expanded = false;
			showActions(false);
			if (listener != null) {
				listener.onMenuCollapsed();
			}
		}
	}

	public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
		this.listener = listener;
	}

	/** The main button shows the icon of the chosen kind (drawable opportunity_random_<kind>) in place of its title. */
	public void setupMenuImage(OpportunityTYPE type, TextView title) {
		// The drawable is looked up by name at run time, e.g. a kind named FOO gives
		// opportunity_random_foo; getIdentifier returns 0 when no such drawable exists, and then
		// the default icon and the title both stay.
		int icon = getResources().getIdentifier("opportunity_random_" + type.name().toLowerCase(), "drawable",
				getContext().getPackageName());
		if (icon != 0) {
			mainButton.setIcon(icon);
			title.setVisibility(GONE);
		}
	}

	public interface OnFloatingActionsMenuUpdateListener {
		void onMenuExpanded();

		void onMenuCollapsed();
	}
}

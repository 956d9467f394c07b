package com.sollazo.business.ui.messages;

import android.graphics.Color;
import android.view.Gravity;

import com.sollazo.business.R;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuCreator;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuItem;

class MessagesFragment$3 implements SwipeMenuCreator {

	final MessagesFragment fragment;

	MessagesFragment$3(MessagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu) {
		switch (menu.getViewType()) {
		case 0:
			addPinnedMenuItems(menu);
			break;
		case 1:
			addUnpinnedMenuItems(menu);
			break;
		}
	}

	private void addPinnedMenuItems(SwipeMenu menu) {

		SwipeMenuItem topItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		topItem.d(R.drawable.message_menu_pinned_not_pressed);
		topItem.e(DemaiDensityUtils.dpToPx(fragment.context3, 75.0F));
		topItem.c(R.string.cancel_swipe_menu_top);
		topItem.a(Gravity.CENTER);
		topItem.b(Color.WHITE);
		menu.a(topItem);

		SwipeMenuItem deleteItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		deleteItem.d(R.drawable.message_menu_delete_not_pressed);
		deleteItem.e(DemaiDensityUtils.dpToPx(fragment.context3, 75.0F));
		deleteItem.c(R.string.delete_one_chat);
		deleteItem.a(Gravity.CENTER);
		deleteItem.b(Color.WHITE);
		menu.a(deleteItem);
	}

	private void addUnpinnedMenuItems(SwipeMenu menu) {
		SwipeMenuItem topItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		topItem.d(R.drawable.message_menu_pinned_not_pressed);
		topItem.e(DemaiDensityUtils.dpToPx(fragment.context3, 75.0F));
		topItem.c(R.string.top_swipe_menu_top);
		topItem.a(Gravity.CENTER);
		topItem.b(Color.WHITE);
		menu.a(topItem);

		SwipeMenuItem deleteItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		deleteItem.d(R.drawable.message_menu_delete_not_pressed);
		deleteItem.e(DemaiDensityUtils.dpToPx(fragment.context3, 75.0F));
		deleteItem.c(R.string.delete_one_chat);
		deleteItem.a(Gravity.CENTER);
		deleteItem.b(Color.WHITE);
		menu.a(deleteItem);
	}

}

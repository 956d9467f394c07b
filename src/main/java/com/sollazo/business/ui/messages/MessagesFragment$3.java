package com.sollazo.business.ui.messages;

import android.graphics.Color;
import android.view.Gravity;

import com.sollazo.business.R;
import com.sollazo.business.utils.DemaiDensityUtils;
import com.sollazo.business.widget.swipemenulistview.SwipeMenu;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuCreator;
import com.sollazo.business.widget.swipemenulistview.SwipeMenuItem;

import com.sollazo.business.utils.DeviceInfoUtils;
class MessagesFragment$3 implements SwipeMenuCreator {

	final MessagesFragment fragment;

	MessagesFragment$3(MessagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void create(SwipeMenu menu) {
		switch (menu.getViewType()) {
		case 0:
			addUnpinnedMenuItems(menu);
			break;
		case 1:
			addPinnedMenuItems(menu);
			break;
		}
	}

	private void addPinnedMenuItems(SwipeMenu menu) {

		SwipeMenuItem topItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		topItem.setBackground(R.drawable.message_menu_pinned_not_pressed);
		topItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
		topItem.setTitle(R.string.cancel_swipe_menu_top);
		topItem.setGravity(Gravity.CENTER);
		topItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(topItem);

		SwipeMenuItem deleteItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		deleteItem.setBackground(R.drawable.message_menu_delete_not_pressed);
		deleteItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
		deleteItem.setTitle(R.string.delete_one_chat);
		deleteItem.setGravity(Gravity.CENTER);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	private void addUnpinnedMenuItems(SwipeMenu menu) {
		SwipeMenuItem topItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		topItem.setBackground(R.drawable.message_menu_pinned_not_pressed);
		topItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
		topItem.setTitle(R.string.top_swipe_menu_top);
		topItem.setGravity(Gravity.CENTER);
		topItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(topItem);

		SwipeMenuItem deleteItem = new SwipeMenuItem(
				fragment.context3.getApplicationContext());
		deleteItem.setBackground(R.drawable.message_menu_delete_not_pressed);
		deleteItem.setWidth(DeviceInfoUtils.dip2px(fragment.context3, 75.0F));
		deleteItem.setTitle(R.string.delete_one_chat);
		deleteItem.setGravity(Gravity.CENTER);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

}

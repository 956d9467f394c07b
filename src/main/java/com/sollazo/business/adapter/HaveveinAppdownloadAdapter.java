package com.sollazo.business.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.bean.AppDownInfo;

/**
 * Adapter typed on AppDownInfo items through ModeBaseAdapter.
 */
public class HaveveinAppdownloadAdapter extends ModeBaseAdapter<AppDownInfo> {

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}

/*
 * Adapter over AppDownInfo items built on ModeBaseAdapter, which gets the context and list; its
 * loadView returns null for every position.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sollazo.business.bean.AppDownInfo;

import java.util.List;

public class HaveveinAppdownloadAdapter extends ModeBaseAdapter<AppDownInfo> {

	public HaveveinAppdownloadAdapter(Context context, List<AppDownInfo> list) {
		super(context, list);
	}

	@Override
	public View loadView(int position, View convertView, ViewGroup parent) {
		return null;
	}
}

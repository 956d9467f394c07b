/*
 * Extends the chat adapter for a secretary conversation. It reports three more view types than
 * ChatAdapter and leaves item type and view building to the parent. Its own database field is
 * opened on the file demaiThree.db, separate from the database passed to the parent.
 */
package com.sollazo.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sollazo.business.db.afinal.FinalDBDemai;
import com.sollazo.business.utils.SharedPreferencesUtil;

import java.util.List;

public class SecretaryChatAdapter extends ChatAdapter {

	/* 逻辑层 */
	private FinalDBDemai database;
	/**
	 * Field initializers run after the ChatAdapter constructor returns, so this sees context as
	 * that constructor set it.
	 */
	private SharedPreferencesUtil preferences = new SharedPreferencesUtil(context);

	/* ViewType */
	public final int secretaryType = 3;

	public SecretaryChatAdapter(List<Object> msgList, Context context,
			FinalDBDemai database, String target, ListView listview) {
		super(msgList, context, database, target, listview);

		// The passed database goes only to ChatAdapter; this class's field points at a new
		// instance on demaiThree.db.
		this.database = new FinalDBDemai(context, "demaiThree.db");
	}

	@Override
	public int getViewTypeCount() {
		// Adds three slots so type values beyond the parent's count stay within range for the
		// list's recycler.
		return super.getViewTypeCount() + 3;
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

}

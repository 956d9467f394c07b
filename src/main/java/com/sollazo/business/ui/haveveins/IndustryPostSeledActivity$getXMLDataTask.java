/*
 * Loads the profession category map on a background thread and hands it to the owning activity on
 * the UI thread. doInBackground parses the XML into a map of string lists. onPostExecute stores
 * that map and its "first_category" list on the activity, then appends one row per entry to the
 * root_view layout. A null result leaves the screen unchanged.
 */
package com.sollazo.business.ui.haveveins;

import android.os.AsyncTask;
import android.widget.LinearLayout;

import com.sollazo.business.R;
import com.sollazo.business.config.Constants;
import com.sollazo.business.utils.LogUtils;
import com.sollazo.business.utils.XmlPullParserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

/**
 * 读取职业分类xml数据，并生成分类列表
 */

 class IndustryPostSeledActivity$getXMLDataTask extends AsyncTask<Void, Void, Map<String,ArrayList<String>>> {
	final IndustryPostSeledActivity activity;
	IndustryPostSeledActivity$getXMLDataTask(IndustryPostSeledActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	protected void onPostExecute(Map<String,ArrayList<String>> result) {
		// readProfessionMap returns null when opening or parsing throws, so no rows are added in
		// that case.
		if (result == null) {
			return;
		}
		activity.categoryMap = result;
		LinearLayout rootView = (LinearLayout) activity.findViewById(R.id.root_view);

		// createCategoryRow reads firstCategories, so it must be assigned before the loop; its
		// size sets how many rows are built.
		activity.firstCategories = activity.categoryMap.get("first_category");
		for (int i = 0; i < activity.firstCategories.size(); i++) {
			rootView.addView(activity.createCategoryRow(i));
		}
	}

	@Override
	protected Map<String,ArrayList<String>> doInBackground(Void... params) {
		return readProfessionMap();
	}

	 /**
	  * A professionlist.xml in Constants.GFile.xmlDir takes precedence over the copy bundled in
	  * assets.
	  */
	 protected Map<String, ArrayList<String>> readProfessionMap() {
		Map<String, ArrayList<String>> categoryMap = null;
		try {
			InputStream stream;
			File locaFile = new File(Constants.GFile.xmlDir, "professionlist.xml");
			if (locaFile.exists()) {
				stream = new FileInputStream(locaFile);
				LogUtils.d("IndustryPostSeledActivity", "获取SDcard数据...");
			} else {
				stream = this.activity.context.getResources().getAssets().open("professionlist.xml");
				LogUtils.d("IndustryPostSeledActivity", "获取安装包里面xml数据...");
			}
			categoryMap = XmlPullParserUtils.parseMap(stream, "utf-8");
		} catch (Exception e) {
			LogUtils.e("IndustryPostSeledActivity", "行业错误选择:" + e.getMessage());
		}
		return categoryMap;
	}
}

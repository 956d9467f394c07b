package com.sollazo.business.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollazo.business.R;
import com.sollazo.business.adapter.RecyclerAdapter;
import com.sollazo.business.adapter.SearchGridAdapter;
import com.sollazo.business.bean.SearchTagBean;
import com.sollazo.business.common.UIHelper;
import com.sollazo.business.utils.GsonUtils;

/**
 * 首页的人物分组(type 1): 标题加一行横向滚动的头像, 点头像打开名片
 */
public class SearchMainAdapterController {

	public static View createView(LayoutInflater inflater, Context context, SearchTagBean.SearchMainData data) {
		View v = inflater.inflate(R.layout.search_main_professor_list_layout, null);
		RecyclerView gridView = (RecyclerView) v.findViewById(R.id.search_main_grid);
		gridView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		bindView(context, v, data);
		return v;
	}

	/**
	 * 视图的tag记下数据的json, HomeAdapter据此判断复用的视图是否需要重新绑定
	 */
	public static void bindView(final Context context, View v, SearchTagBean.SearchMainData data) {
		((TextView) v.findViewById(R.id.search_main_tag_title)).setText(data.name);
		RecyclerView gridView = (RecyclerView) v.findViewById(R.id.search_main_grid);
		final SearchGridAdapter adapter = new SearchGridAdapter(data.data, context, false);
		adapter.setItemClickListener(new RecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				SearchTagBean.HotPeoper peoper = GsonUtils.fromJson(GsonUtils.toJson(adapter.getItemAt(position)),
						SearchTagBean.HotPeoper.class);
				UIHelper.openSuperCard(context, (peoper.uid == 0 ? peoper.id : peoper.uid) + "");
			}
		});
		gridView.setAdapter(adapter);
		v.setTag(GsonUtils.toJson(data.data));
	}
}
